/*
 * Plain field holder for a player's agari summary values, with no behaviour.
 */
package jp.caltabex.virtualtenho_g.database.dto;

public class DtoHistoryAgariMaster {
	public int player_id;
	public int agari_num;
	public int dora_sum;
	public int current;
}
