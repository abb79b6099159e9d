/*
 * Message with a one-byte player count, a counted list of player-info sub-elements and a trailing
 * ground sub-element, in that wire order.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataGround extends MsgValueBase {

	public MsgDataGround(int tag, int sequence) {
		super(tag, sequence);
		init();
	}

	public MsgDataGround(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * The byte count and the list's own short count are separate fields and are not kept in step.
	 */
	protected void init() {
		mPlayerList = new ElementSumTags<SubTagPlayerInfoElement>(new SubTagPlayerInfoElement.CreateBuffer());
		mElementList.add(mPlayerNum);
		mElementList.add(mPlayerList);
		mElementList.add(mGround);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerNum = new ElementByte();
	public ElementSumTags<SubTagPlayerInfoElement> mPlayerList = null;
	public SubTagGroundElement mGround = new SubTagGroundElement();
}
