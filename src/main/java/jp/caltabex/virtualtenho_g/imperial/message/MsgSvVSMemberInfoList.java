/*
 * Holds a player-count byte followed by two separate counted lists of SubTagConnectionListElement
 * entries, mPlayerUser and mVisitor. The caller supplies the tag.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgSvVSMemberInfoList extends MsgValueBase {
	public ElementByte mPlayerNum = new ElementByte();
	public ElementSumTags<SubTagConnectionListElement> mPlayerUser = null;
	public ElementSumTags<SubTagConnectionListElement> mVisitor = null;
	public MsgSvVSMemberInfoList(int tag, int msgSeqNo) {
		super(tag, msgSeqNo);
		init();
	}
	public MsgSvVSMemberInfoList(ProtocolMessage header) {
		super(header);
		init();
	}
	/**
	 * Each list gets its own ElementSumTags and factory instance, so their entries are kept apart.
	 * The count byte is added first, ahead of both lists.
	 */
	void init() {
		mPlayerUser = new ElementSumTags<SubTagConnectionListElement>(
				new SubTagConnectionListElement.CreateBuffer());
		mVisitor = new ElementSumTags<SubTagConnectionListElement>(
				new SubTagConnectionListElement.CreateBuffer());
		mElementList.add(mPlayerNum);
		mElementList.add(mPlayerUser);
		mElementList.add(mVisitor);
	}
}
