/*
 * Holds two byte indexes followed by a nested SubTagWinElement, added in that order. When built
 * from a sequence number, it uses the MSG_SV_INFO_WIN_DATA tag.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataWin extends MsgValueBase {
	public ElementByte mWinIdx = new ElementByte();
	public ElementByte mFurikomiIdx = new ElementByte();
	public SubTagWinElement mYaku = new SubTagWinElement();

	public MsgDataWin(int msgSeqNo) {
		super(ProtocolMessage.MSG_SV_INFO_WIN_DATA, msgSeqNo);
		init();
	}
	public MsgDataWin(ProtocolMessage header) {
		super(header);
		init();
	}
	protected void init() {
		mElementList.add(mWinIdx);
		mElementList.add(mFurikomiIdx);
		mElementList.add(mYaku);
	}
}
