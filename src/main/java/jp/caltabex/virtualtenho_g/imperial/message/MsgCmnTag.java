package jp.caltabex.virtualtenho_g.imperial.message;

/**
 * Message with no body fields of its own; the sequence constructor uses tag 0x1001.
 */
public class MsgCmnTag extends MsgValueBase {
	public MsgCmnTag(ProtocolMessage anotherMessage) {
		super(anotherMessage);
	}
	public MsgCmnTag(int sequence) {
		super(0x1001, sequence);
	}
}
