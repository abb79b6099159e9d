/*
 * Builds and reads a message of five byte fields: an action code, a hai value, an rch flag, a
 * tehaigiri flag and a player index. Each action method (sutehai, kong, none, win, kyuusyu) writes
 * its own action code and sets or zeroes the fields it concerns. The getters read the values back,
 * either from a locally built message or from one filled from a received header.
 */
package jp.caltabex.virtualtenho_g.imperial.message;

public class MsgDataSutehai extends MsgValueBase {
	public static final byte ACTION_NONE = 0;
	public static final byte ACTION_SUTEHAI = 1;
	public static final byte ACTION_KONG = 2;
	public static final byte ACTION_WIN = 3;
	public static final byte ACTION_KYUUSYU = 4;

	public ElementByte mAction = new ElementByte();
	public ElementByte mSutehai = new ElementByte();
	public ElementByte mRchFlg = new ElementByte();
	public ElementByte mTehaigiriFlg = new ElementByte();
	public ElementByte mPlayerIdx = new ElementByte();

	/**
	 * Used when building an outgoing message: the tag is fixed to MSG_CL_DO_SUTEHAI_RESP and only
	 * the sequence number is chosen by the caller.
	 */
	public MsgDataSutehai(int msgSeqNo) {
		super(ProtocolMessage.MSG_CL_DO_SUTEHAI_RESP, msgSeqNo);
		init();
	}
	/**
	 * Used when receiving: wraps a header whose body bytes the inherited analyze later parses.
	 */
	public MsgDataSutehai(ProtocolMessage header) {
		super(header);
		init();
	}
	protected void init() {
		mElementList.add(mAction);
		mElementList.add(mSutehai);
		mElementList.add(mRchFlg);
		mElementList.add(mTehaigiriFlg);
		mElementList.add(mPlayerIdx);
	}

	public boolean getRchFlg() {
		return (mRchFlg.mValue != 0);
	}

	public int getAction() {
		return mAction.mValue;
	}

	public int getSutehai() {
		return mSutehai.mValue;
	}

	/**
	 * The flags are stored as 1 or 0. hai is cast to byte, so only its low eight bits are kept;
	 * for example, 300 becomes 44.
	 */
	public void sutehai(int hai, boolean rchFlg, boolean isTehaigiri) {
		mAction.mValue = ACTION_SUTEHAI;
		mSutehai.mValue = (byte)hai;
		if (rchFlg) {
			mRchFlg.mValue = 1;
		} else {
			mRchFlg.mValue = 0;
		}
		if (isTehaigiri) {
			mTehaigiriFlg.mValue = 1;
		} else {
			mTehaigiriFlg.mValue = 0;
		}
	}
	public void kong(int hai) {
		mAction.mValue = ACTION_KONG;
		mSutehai.mValue = (byte)hai;
		mRchFlg.mValue = 0;
	}
	/**
	 * none, win and kyuusyu differ only in the action code they store, and each one zeroes the hai
	 * value and the rch flag.
	 */
	public void none() {
		mAction.mValue = ACTION_NONE;
		mSutehai.mValue = 0;
		mRchFlg.mValue = 0;
	}
	public void win() {
		mAction.mValue = ACTION_WIN;
		mSutehai.mValue = 0;
		mRchFlg.mValue = 0;
	}
	public void kyuusyu() {
		mAction.mValue = ACTION_KYUUSYU;
		mSutehai.mValue = 0;
		mRchFlg.mValue = 0;
	}
}
