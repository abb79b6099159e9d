/*
 * Plain field holder for a player's agari history; agari_set starts empty, not null.
 */
package jp.caltabex.virtualtenho_g.database.dto;

public class DtoHistoryAgari {
	public int player_id;
	public int num;
	public int agari_all_num;
	public String agari_set = "";
}
