/*
 * Message carrying a single byte code, with named codes from 0x00 to 0x05.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataAbort extends MsgValueBase {
	public static byte ABORT_KYUUSYU = 0x01;
	public static byte ABORT_4WIND = 0x02;
	public static byte ABORT_4KO = 0x03;
	public static byte ABORT_3WIN = 0x04;
	public static byte ABORT_4RCH = 0x05;
	public static byte ABORT_KOUHAI = 0x00;

	public MsgDataAbort(int sequence) {
		super(ProtocolMessage.MSG_SV_INFO_ABORT, sequence);
		init();
	}

	public MsgDataAbort(ProtocolMessage anotherMessage) {
		super(anotherMessage);
		init();
	}
	
	/**
	 * The body is exactly one byte.
	 */
	protected void init() {
		mElementList.add(mAbort);
	}
	
	////////////////////////////////////////////
	// Val
	////////////////////////////////////////////
	public ElementByte mAbort = new ElementByte();
}
