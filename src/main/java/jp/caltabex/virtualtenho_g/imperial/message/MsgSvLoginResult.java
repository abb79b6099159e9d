/*
 * Carries a one-byte result code and an int access ID under MSG_SV_LOGIN_RESULT.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgSvLoginResult extends MsgValueBase {
	/**
	 * RESULT_OK is 0 and the NG codes run from 1 to 4. All of them fit in the byte that setResult
	 * narrows them into.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NG_EXIST_USER_NAME = 1;
	public static final int RESULT_NG_INVALID_ENTRY_CODE = 2;
	public static final int RESULT_NG_PROTOCOL_VERSION = 3;
	public static final int RESULT_NG_OVER_CPCITY = 4;

	public ElementByte mResultCode = new ElementByte();
	public ElementInt mAccessID = new ElementInt();

	public MsgSvLoginResult(int msgSeqNo) {
		super(ProtocolMessage.MSG_SV_LOGIN_RESULT, msgSeqNo);
		init();
	}
	public MsgSvLoginResult(ProtocolMessage header) {
		super(header);
		init();
	}
	void init() {
		mElementList.add(mResultCode);
		mElementList.add(mAccessID);
	}
	/**
	 * resultCode is cast to byte, so values outside -128..127 wrap; for example, 256 is stored as
	 * 0. accessID is stored as a full int.
	 */
	public void setResult(int resultCode, int accessID) {
		mResultCode.mValue = (byte)resultCode;
		mAccessID.mValue = accessID;
	}
}
