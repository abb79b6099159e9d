package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgClSetConnectionTypeReq extends MsgValueBase {

	public MsgClSetConnectionTypeReq(int sequence) {
		super(0x1012, sequence);
		init();
	}

	public MsgClSetConnectionTypeReq(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	protected void init() {
		mElementList.add(mElement);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public SubTagConnectionListElement mElement = new SubTagConnectionListElement(); 

}
