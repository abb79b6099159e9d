/*
 * Plain holder of player_id, base_aku_id, yaku_id and number values.
 */
package jp.caltabex.virtualtenho_g.database.dto;

public class DtoHistoryYakuAlso {
	public int player_id;
	public int base_aku_id;
	public int yaku_id;
	public int number;

}
