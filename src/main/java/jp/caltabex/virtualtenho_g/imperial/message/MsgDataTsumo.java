/*
 * Pairs a one-byte action code with a nested SubTagTsumoElement block. When built from a sequence
 * number, it carries the MSG_SV_INFO_TSUMO_DATA tag.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataTsumo extends MsgValueBase {
	public static final byte ACTION_TSUMO = 0;
	public static final byte ACTION_AKRTSUMO = 1;
	public static final byte ACTION_MKRTSUMO = 2;
	public ElementByte mAction = new ElementByte();
	public SubTagTsumoElement mTsumo = new SubTagTsumoElement();

	public MsgDataTsumo(int msgSeqNo) {
		super(ProtocolMessage.MSG_SV_INFO_TSUMO_DATA, msgSeqNo);
		init();
	}
	public MsgDataTsumo(ProtocolMessage header) {
		super(header);
		init();
	}
	/**
	 * The action byte is added before the nested block, so it comes first in the element list.
	 */
	protected void init() {
		mElementList.add(mAction);
		mElementList.add(mTsumo);
	}
}
