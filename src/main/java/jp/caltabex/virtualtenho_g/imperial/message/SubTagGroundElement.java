/*
 * Groups two int counters, three byte fields and a fixed-size byte array into one block. Unlike
 * the list-entry classes in this package, it has no CreateBuffer factory.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class SubTagGroundElement extends ElementListBase {
	public ElementInt mHonba = new ElementInt();
	public ElementInt mRchBo = new ElementInt();
	public ElementByte mKyoku = new ElementByte();
	public ElementByte mBakaze = new ElementByte();
	public ElementByte mZyun = new ElementByte();
	/**
	 * Declared with a fixed size of 14, set at construction.
	 */
	public ElementFixedByteArray mWanpai = new ElementFixedByteArray(14);
	public SubTagGroundElement() {
		mElementList.add(mHonba);
		mElementList.add(mRchBo);
		mElementList.add(mKyoku);
		mElementList.add(mBakaze);
		mElementList.add(mZyun);
		mElementList.add(mWanpai);
	}
}
