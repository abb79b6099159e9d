/*
 * One nested block holding a player index, a hai value, a count byte followed by a fixed 3-byte
 * mKongHai array, a count byte followed by a fixed 13-byte mRchSuteHai array, an int mPlayerFlg
 * and a short mNokori. Each count byte is added directly before the array it accompanies.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class SubTagTsumoElement extends ElementListBase {
	public ElementByte mPlayerIdx = new ElementByte();
	public ElementByte mTsumoHai = new ElementByte();
	public ElementByte mKongNum = new ElementByte();
	public ElementFixedByteArray mKongHai = new ElementFixedByteArray(3);
	public ElementByte mRchSuteNum = new ElementByte();
	public ElementFixedByteArray mRchSuteHai = new ElementFixedByteArray(13);
	public ElementInt mPlayerFlg = new ElementInt();
	public ElementShort mNokori = new ElementShort();
	public SubTagTsumoElement() {
		mElementList.add(mPlayerIdx);
		mElementList.add(mTsumoHai);
		mElementList.add(mKongNum);
		mElementList.add(mKongHai);
		mElementList.add(mRchSuteNum);
		mElementList.add(mRchSuteHai);
		mElementList.add(mPlayerFlg);
		mElementList.add(mNokori);
	}
}
