/*
 * Plain field holder for a player's per-yaku count; also starts null.
 */
package jp.caltabex.virtualtenho_g.database.dto;

public class DtoHistoryYaku {
	public int player_id;
	public int yaku_id;
	public int number;
	public String also;

}
