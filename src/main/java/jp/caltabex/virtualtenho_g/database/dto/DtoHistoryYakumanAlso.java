/*
 * Field holder shaped like yakuman_also's columns, with base_aku_id for base_yaku_id.
 */
package jp.caltabex.virtualtenho_g.database.dto;

public class DtoHistoryYakumanAlso {
	public int player_id;
	public int base_aku_id;
	public int yaku_id;
	public int number;

}
