/*
 * Message with five single bytes, a fixed 13-byte array and a 4-byte little-endian int, 22 body
 * bytes in all.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataDoFuurou extends MsgValueBase {

	public static final byte ACTION_CH = 0x01;
	public static final byte ACTION_PO = 0x02;
	public static final byte ACTION_KO = 0x03;
	
	public MsgDataDoFuurou(int sequence) {
		super(ProtocolMessage.MSG_SV_INFO_DO_FUUROU, sequence);
		init();
	}

	public MsgDataDoFuurou(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * Append order is the wire order; mTempaiSuteHai always takes 13 bytes whatever mTempaiSuteNum
	 * says.
	 */
	protected void init() {
		mElementList.add(mPlayerIdx);
		mElementList.add(mAction);
		mElementList.add(mBase);
		mElementList.add(mRotate);
		mElementList.add(mTempaiSuteNum);
		mElementList.add(mTempaiSuteHai);
		mElementList.add(mPlayerFlg);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerIdx = new ElementByte();
	public ElementByte mAction = new ElementByte();
	public ElementByte mBase = new ElementByte();
	public ElementByte mRotate = new ElementByte();
	public ElementByte mTempaiSuteNum = new ElementByte();
	public ElementFixedByteArray mTempaiSuteHai = new ElementFixedByteArray(13);
	public ElementInt mPlayerFlg = new ElementInt();
}
