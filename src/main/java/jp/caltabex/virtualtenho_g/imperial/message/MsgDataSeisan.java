/*
 * Message with a one-byte player count followed by a counted list of player-info sub-elements.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataSeisan extends MsgValueBase {

	public MsgDataSeisan(int sequence) {
		super(ProtocolMessage.MSG_SV_INFO_SEISAN, sequence);
		init();
	}

	public MsgDataSeisan(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * The list is made in init, so it exists before the constructor returns; its count is separate
	 * from mPlayerNum.
	 */
	protected void init() {
		mPlayerList = new ElementSumTags<SubTagPlayerInfoElement>(new SubTagPlayerInfoElement.CreateBuffer());
		mElementList.add(mPlayerNum);
		mElementList.add(mPlayerList);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerNum = new ElementByte();
	public ElementSumTags<SubTagPlayerInfoElement> mPlayerList = null;
}
