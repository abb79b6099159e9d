/*
 * Turns a character number into a new CPU player object. Numbers 1 to 16 and 100 each map to their
 * own class. Any other value, including 0 and negative numbers, falls back to CPUPlayer_1_Maiko,
 * so every call returns a fresh, non-null player.
 */
package jp.caltabex.virtualtenho_g;

public class OthPlayerFactory
{
	/**
	 * Example: charaNo 17 matches no branch and yields the same player class as charaNo 1.
	 */
	public static OthPlayerBase createOthPlayer(int charaNo)
	{
		// レイアウトセット用Obj生成
		if (charaNo == 1) {
			return new CPUPlayer_1_Maiko();
		} else if (charaNo == 2) {
			return new CPUPlayer_2_Eiko();
		} else if  (charaNo == 3) {
			return new CPUPlayer_3_Syouko();
		} else if  (charaNo == 4) {
			return new CPUPlayer_4_Usagi();
		} else if  (charaNo == 5) {
			return new CPUPlayer_5_Neko();
		} else if  (charaNo == 6) {
			return new CPUPlayer_6_Tori();
		} else if  (charaNo == 7) {
			return new CPUPlayer_7_Mifuyu();
		} else if  (charaNo == 8) {
			return new CPUPlayer_8_Miki();
		} else if  (charaNo == 9) {
			return new CPUPlayer_9_Sasaki();
		} else if  (charaNo == 10) {
			return new CPUPlayer_10_Harumi();
		} else if  (charaNo == 11) {
			return new CPUPlayer_11_Ayane();
		} else if  (charaNo == 12) {
			return new CPUPlayer_12_Saeko();
		} else if  (charaNo == 13) {
			return new CPUPlayer_13_ryo();
		} else if  (charaNo == 14) {
			return new CPUPlayer_14_Yukihiro();
		} else if  (charaNo == 15) {
			return new CPUPlayer_15_Yurie();
		} else if  (charaNo == 16) {
			return new CPUPlayer_16_Asako();
		} else if (charaNo == 100) {
			return new CPUPlayer_100_MissionDummy();
		} else {
			// charaNo==0も含む
			return new CPUPlayer_1_Maiko();
		}
	}
}
