/*
 * Message whose only body field is one client-state sub-element, built in init.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgClSendClientStateMsg extends MsgValueBase {

	public MsgClSendClientStateMsg(int sequence) {
		super(ProtocolMessage.MSG_CL_SEND_CLIENT_STATE_MSG, sequence);
		init();
	}

	public MsgClSendClientStateMsg(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}

	/**
	 * The field's null initializer runs before the constructor body, so the object made here is
	 * the one kept.
	 */
	void init() {
		mMsg = new SubTagClientStateMsgElement();
		mElementList.add(mMsg);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public SubTagClientStateMsgElement mMsg = null;
	
}
