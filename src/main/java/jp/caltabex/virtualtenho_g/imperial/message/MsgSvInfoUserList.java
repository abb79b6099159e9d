/*
 * The body is one counted list of SubTagConnectionListElement entries. The caller picks the tag,
 * so the same layout can be sent under different message types.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgSvInfoUserList extends MsgValueBase {
	public ElementSumTags<SubTagConnectionListElement> mConnectionList = null;
	public MsgSvInfoUserList(int tag, int msgSeqNo) {
		super(tag, msgSeqNo);
		init();
	}
	public MsgSvInfoUserList(ProtocolMessage header) {
		super(header);
		init();
	}
	void init() {
		mConnectionList = new ElementSumTags<SubTagConnectionListElement>(
				new SubTagConnectionListElement.CreateBuffer());
		mElementList.add(mConnectionList);
	}
}
