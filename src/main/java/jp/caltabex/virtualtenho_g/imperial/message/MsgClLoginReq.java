/*
 * Login request whose body is three length-prefixed strings and two shorts, in the order init
 * appends them.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgClLoginReq extends MsgValueBase {

	public MsgClLoginReq(int sequence) {
		super(ProtocolMessage.MSG_CL_LOGIN_REQ, sequence);
		init();
	}

	public MsgClLoginReq(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * Called from the constructor body, after the field initializers have run, so every field
	 * below exists when it is appended.
	 */
	protected void init() {
		mElementList.add(mUserName);
		mElementList.add(mTwitterName);
		mElementList.add(mAvatarId);
		mElementList.add(mKeyword);
		mElementList.add(mVersion);
		// Each new request carries the protocol version constant unless it is changed later.
		mVersion.mValue = ProtocolMessage.PROTOCOL_VERSION;
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementString mUserName = new ElementString(LENGTH.SHORT);
	public ElementString mTwitterName = new ElementString(LENGTH.SHORT);
	public ElementShort mAvatarId = new ElementShort();
	public ElementString mKeyword = new ElementString(LENGTH.SHORT);
	public ElementShort mVersion = new ElementShort();

}
