/*
 * Keeps a game's progress state: honba and riichi-stick counts, hand number, field wind, turn
 * count, and the draw and dead-wall objects. resetAll starts a game, start begins each hand, tsumo
 * draws a tile and counts the turn, and next moves on to the following hand.
 */
package jp.caltabex.virtualtenhoengine;

// 進行情報クラス
public class GroundData {

	// 場風の意味付け
	public static final int KAZE_TONG = HanteiData.KAZE_TON-HanteiData.KAZE_TON; // 東場
	/**
	 * Winds are stored as offsets from the east tile ID 27, so east is 0 and north is 3; isFanpai
	 * adds KAZE_TON back to get a tile ID.
	 */
	public static final int KAZE_NAN  = HanteiData.KAZE_NAN-HanteiData.KAZE_TON;  // 南場
	public static final int KAZE_SHA  = HanteiData.KAZE_SHA-HanteiData.KAZE_TON;  // 西場
	public static final int KAZE_PEI  = HanteiData.KAZE_PEI-HanteiData.KAZE_TON;  // 北場
	
	public int mHonba          = 0;    // 本場数
	public int mRchBou         = 0;    // 立直棒
	public int mKyoku          = 1;    // 現在の局(1-人数)
	public int mBaKaze         = 0;    // 場の流れ
	public boolean mRinshan    = false;// 嶺上牌をツモッたら、trueにする
	public int mPlayerNum      = 4;    // 人数(三麻か四麻かを表す)
	/**
	 * Starts null and must be set before clear, resetAll, start or tsumo, since each of them calls
	 * it directly.
	 */
	public PeeHai mPeeHai      = null; // ピー牌
	public int mZyun           = 0;    // 現在の巡目
	public boolean mOnceNaki   = false;// 誰かが1回でも鳴いたらtrueにする
	public Wanpai mWanpai      = new Wanpai(); // 王牌
	
	public GroundData() {
	}
	
	// 局面データをクリアする(ピー牌と王牌の情報をクリアする)
	public void clear() {
		mPeeHai.reset();
		mWanpai.reset();
	}
	
	// 進行データをクリアする（全クリア）
	public void resetAll() {
		mHonba    = 0;
		mRchBou   = 0;
		mKyoku    = 1;
		mBaKaze   = KAZE_TONG;
		mRinshan  = false;
		mPeeHai.reset();
		mZyun     = 0;
		mOnceNaki = false;
		mWanpai.reset();
	}
	
	// 次の局に進む
	public void next() {
		mWanpai.reset();
		mKyoku++;
		// With 4 players, hand 4 of east (0) becomes hand 1 of south (1). With 3 players the wrap
		// comes after hand 3.
		if (mKyoku > mPlayerNum) {
			mKyoku = 1;
			mBaKaze++; // 東から南等へ
			// 最後に北が終わった場合は無条件にループ
			if (mBaKaze > 3) mBaKaze = 0;
		}
	}
	
	// 役牌かどうか
	public boolean isFanpai(int hai, int jikaze) {
		// Dragons are IDs 31 to 33, at or above 27 + 4. Example: with field south (1) and seat
		// east (0), tiles 28, 27 and 31 to 33 give true.
		if ((hai==HanteiData.KAZE_TON+mBaKaze) ||
			(hai==HanteiData.KAZE_TON+jikaze)  ||
			(hai>=HanteiData.HID_KAZE_BASE+HanteiData.JIHAI)) return true;
		return false;
	}
	
	// 局開始
	public void start() {
		mWanpai.reset();
		mRinshan        = false;
		mPeeHai.reset();
		mZyun           = 0;
		mOnceNaki       = false;
	}
	
	// 牌を一枚ツモる
	public int tsumo() {
		mZyun++;
		return mPeeHai.get();
	}
	
	// 立直棒を1加える
	public void addRchBou() {
		mRchBou++;
	}
	
	// 立直棒の値を取得する
	public int getRchBou() {
		return mRchBou;
	}
	
	// 立直棒の値を0に戻す
	public int resetRchBou() {
		int rchBou = mRchBou;
		mRchBou = 0;
		return rchBou;
	}
	
	// 本場数を加える
	public void addHonba() {
		mHonba++;
	}
	
	// 本場数を取得する
	public int getHonba() {
		return mHonba;
	}
	
	// 本場数をゼロクリアする
	public int clearHonba() {
		int honba = mHonba; 
		mHonba = 0;
		return honba;
	}
}
