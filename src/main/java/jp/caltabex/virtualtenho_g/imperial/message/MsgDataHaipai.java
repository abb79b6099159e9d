/*
 * Message with a one-byte player count followed by a counted list of per-player sub-elements
 * created through their callback when read.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataHaipai extends MsgValueBase {

	public MsgDataHaipai(int sequence) {
		super(ProtocolMessage.MSG_SV_INFO_HAIPAI_DATA, sequence);
		init();
	}

	public MsgDataHaipai(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * The list is built in init so the callback is in place before any read.
	 */
	protected void init() {
		mPlayerHaipaiList = new ElementSumTags<SubTagPlayerHaipaiElement>(new SubTagPlayerHaipaiElement.CreateBuffer());
		mElementList.add(mPlayerNum);
		mElementList.add(mPlayerHaipaiList);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerNum = new ElementByte();
	public ElementSumTags<SubTagPlayerHaipaiElement> mPlayerHaipaiList = null;
}
