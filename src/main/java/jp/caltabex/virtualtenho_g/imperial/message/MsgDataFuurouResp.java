/*
 * Three-byte message of player index, action code and one more byte, with action codes 0x00 to
 * 0x04.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataFuurouResp extends MsgValueBase {

	public static final byte ACTION_NONE = 0x00;
	public static final byte ACTION_CH = 0x01;
	public static final byte ACTION_PO = 0x02;
	public static final byte ACTION_KO = 0x03;
	public static final byte ACTION_WIN = 0x04;
	
	public MsgDataFuurouResp(int sequence) {
		super(ProtocolMessage.MSG_CL_DO_FUUROU_RESP, sequence);
		init();
	}

	public MsgDataFuurouResp(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * Wire order is player index, then action, then mFuurouBase, one byte each.
	 */
	protected void init() {
		mElementList.add(mPlayerIdx);
		mElementList.add(mAction);
		mElementList.add(mFuurouBase);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mPlayerIdx = new ElementByte();
	public ElementByte mAction = new ElementByte();
	public ElementByte mFuurouBase = new ElementByte();	
}
