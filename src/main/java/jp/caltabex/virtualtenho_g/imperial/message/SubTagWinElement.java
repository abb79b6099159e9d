/*
 * Holds the values sent when a hand is won: wind, tsumo and yakuman flags, yaku IDs, fu, han,
 * dora, the ron and tsumo payments, riichi sticks, honba and the total. Each value is a public
 * element field, and the constructor registers all fifteen in the inherited mElementList.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

/**
 * あがった時に送出されるデータ用のクラス
 */
public class SubTagWinElement extends ElementListBase{
	/** 場風 0~3:東南西北*/
	public ElementByte mKaze = new ElementByte();
	/** ツモフラグ*/
	public ElementByte mTsumoFlg = new ElementByte();
	/** 役満フラグ*/
	public ElementByte mYakumanFlg = new ElementByte();
	/** 役ID*/
	public ElementValData mYakuID = new ElementValData(ElementBase.LENGTH.BYTE);
	/** 符数*/
	public ElementByte mFu = new ElementByte();
	/** 元の符 七対子あわせなどで計算によって２の位が出ない場合の值 2で割り切れる場合は0、そうでなければ1をセットして渡す*/
	public ElementByte mOrgFu = new ElementByte();
	/** 飜数*/
	public ElementByte mHan = new ElementByte();
	/** 役満の場合の数。通常は0*/
	public ElementByte mYakuman = new ElementByte();
	/** ドラ数 赤と裏も含んでトータルのドラ数*/
	public ElementByte mDora = new ElementByte();
	/** ロンの場合の点数*/
	public ElementInt mTenRon = new ElementInt();
	/** ツモの場合の親が払う点数*/
	public ElementInt mTenTsumoOya = new ElementInt();
	/** ツモの場合の子が払う点数*/
	public ElementInt mTenTsumoKo = new ElementInt();
	/** リーチ棒の数*/
	public ElementByte mRchBo = new ElementByte();
	/** 本場の数*/
	public ElementByte mHonba = new ElementByte();
	/** 合計の点数*/
	public ElementInt mTensuu = new ElementInt();

	/**
	 * The order of these add calls fixes the order of the elements in mElementList. Any code that
	 * walks the list sees them in this order, so adding, removing or reordering a field changes
	 * that sequence.
	 */
	public SubTagWinElement(){
		mElementList.add(mKaze);
		mElementList.add(mTsumoFlg);
		mElementList.add(mYakumanFlg);
		mElementList.add(mYakuID);
		mElementList.add(mFu);
		mElementList.add(mOrgFu);
		mElementList.add(mHan);
		mElementList.add(mYakuman);
		mElementList.add(mDora);
		mElementList.add(mTenRon);
		mElementList.add(mTenTsumoOya);
		mElementList.add(mTenTsumoKo);
		mElementList.add(mRchBo);
		mElementList.add(mHonba);
		mElementList.add(mTensuu);
	}
}
