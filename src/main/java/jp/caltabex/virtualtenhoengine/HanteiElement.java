/*
 * For one start tile, lists in order the indices of the first nine HANTEI_LIST patterns that the
 * hand's inner counts satisfy. Example: counts 3,1,1 on tiles 0-2 give indices 3, 4, 6 and 7.
 */
package jp.caltabex.virtualtenhoengine;

// 牌別判定ID管理クラス
// 指定した牌を起点として適合する判定パターンIDを保持する
class HanteiElement {

	int[] mHanteiId = null;
	int mHaiId;
	int mCount;
	int mNowIndex;

	public HanteiElement(TehaiData tehai, int haiId) {
		mHanteiId = new int[10]; // 最大10個
		mCount = 0;
		mNowIndex = 0;

		mHaiId = haiId;
		for (int i = 0; i < 9; i++) {
			if (chkPtn(tehai, haiId, i) == true) {
				mHanteiId[mCount++] = i;
			}
		}
	}

	/**
	 * 判定パターンに適合するか返す
	 */
	public static boolean chkPtn(TehaiData line, int haiId, int id) {
		// Only suit tiles 1 to 7 take this branch, so haiId + 2 stays in the same suit. Elsewhere
		// PR_AA is 0, so only AAA and AA can match.
		if (HanteiData.HAI_PTN_TYPE[haiId] == HanteiData.P_NUM) {
			// 順子の起点になれる牌の場合
			return ((line.mHaiMaisuuInner[haiId] >= HanteiData.HANTEI_LIST[id].mPtn[0])
					&& (line.mHaiMaisuuInner[haiId + 1] >= HanteiData.HANTEI_LIST[id].mPtn[1]) 
					&& (line.mHaiMaisuuInner[haiId + 2] >= HanteiData.HANTEI_LIST[id].mPtn[2]));
		} else {
			// 順子の起点になれない牌の場合、単独の牌だけで成立するパターンのみ判定する
			return ((HanteiData.HANTEI_LIST[id].mPtn[1] == HanteiData.PR_AA)
					&& (HanteiData.HANTEI_LIST[id].mPtn[2] == HanteiData.PR_AA) && (line.mHaiMaisuuInner[haiId] >= HanteiData.HANTEI_LIST[id].mPtn[0]));
		}
	}
}
