/*
 * Message whose body is a single connection-list sub-element, appended by init.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgClSetConnectionTypeReq extends MsgValueBase {

	public MsgClSetConnectionTypeReq(int sequence) {
		super(ProtocolMessage.MSG_CL_SET_CONNTCTION_TYPE_REQ, sequence);
		init();
	}

	public MsgClSetConnectionTypeReq(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * Runs after the field initializers, so mElement is already built when it is appended.
	 */
	protected void init() {
		mElementList.add(mElement);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public SubTagConnectionListElement mElement = new SubTagConnectionListElement(); 

}
