/*
 * Message of five single bytes, a 4-byte array, one byte, a 13-byte array and a 4-byte
 * little-endian int, 27 body bytes in all.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataInqSutehaiResp extends MsgValueBase {

	public static final byte ACTION_SUTEHAI = 0x00;
	public static final byte ACTION_SELF_AKONG = 0x01;
	public static final byte ACTION_SELF_MKONG = 0x02;
	
	/**
	 * Each FLG_ constant is a single bit, so they can be combined with OR, for example 0x01 | 0x10
	 * = 0x11.
	 */
	public static final byte FLG_EN_CH = 0x01;
	public static final byte FLG_EN_PO = 0x02;
	public static final byte FLG_EN_KO = 0x04;
	public static final byte FLG_EN_WIN = 0x10;
	public static final byte FLG_FURITEN = 0x40;
	
	public MsgDataInqSutehaiResp(int sequence) {
		super(ProtocolMessage.MSG_SV_INFO_SUTEHAI_DATA, sequence);
		init();
	}

	public MsgDataInqSutehaiResp(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}

	/**
	 * Append order is the wire order; the two arrays are fixed at 4 and 13 bytes.
	 */
	protected void init() {
		mElementList.add(mPlayerIdx);
		mElementList.add(mAction);
		mElementList.add(mSutehai);
		mElementList.add(mRchFlg);
		mElementList.add(mTehaigiriFlg);
		mElementList.add(mEnFlg);
		mElementList.add(mAtariHaiNum);
		mElementList.add(mAtariHai);
		mElementList.add(mPlayerFlg);
	}

	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerIdx = new ElementByte();
	public ElementByte mAction = new ElementByte();
	public ElementByte mSutehai = new ElementByte();
	public ElementByte mRchFlg = new ElementByte();
	public ElementByte mTehaigiriFlg = new ElementByte();
	public ElementFixedByteArray mEnFlg = new ElementFixedByteArray(4);
	public ElementByte mAtariHaiNum = new ElementByte();
	public ElementFixedByteArray mAtariHai = new ElementFixedByteArray(13);
	public ElementInt mPlayerFlg = new ElementInt();

	/**
	 * Any nonzero byte counts as set, not only 0x01.
	 */
	public boolean getRchFlg() {
		return mRchFlg.mValue != 0;
	}
	/**
	 * Fills only the action, tile and two flag bytes, writing 1 or 0 for each flag; the index,
	 * arrays and int keep their earlier values, and hai keeps only its low 8 bits.
	 */
	public void sutehai(int hai, boolean isRich, boolean isTehaigiri) {
		mAction.mValue = ACTION_SUTEHAI; //捨牌
		mSutehai.mValue = (byte)hai;
		mRchFlg.mValue = isRich ? (byte)0x01 : 0;
		mTehaigiriFlg.mValue = isTehaigiri ? (byte)0x01 : 0;
	}
}
