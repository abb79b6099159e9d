/*
 * The whole body is one counted list of SubTagClientStateMsgElement entries. When built locally,
 * it is tagged MSG_SV_INFO_CLIENT_STATE_MSG_LIST.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgSvInfoClientStateMsgList extends MsgValueBase {
	public ElementSumTags<SubTagClientStateMsgElement> mMsgList = null;

	public MsgSvInfoClientStateMsgList(int msgSeqNo) {
		super(ProtocolMessage.MSG_SV_INFO_CLIENT_STATE_MSG_LIST, msgSeqNo);
		init();
	}
	public MsgSvInfoClientStateMsgList(ProtocolMessage header) {
		super(header);
		init();
	}
	/**
	 * The CreateBuffer factory given here replaces the list's entries with elementNum fresh ones
	 * whenever it is asked.
	 */
	void init() {
		mMsgList = new ElementSumTags<SubTagClientStateMsgElement>(
				new SubTagClientStateMsgElement.CreateBuffer());
		mElementList.add(mMsgList);
	}
}
