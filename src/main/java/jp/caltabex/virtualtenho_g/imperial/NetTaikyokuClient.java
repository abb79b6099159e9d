/*
 * Drives the client end of a networked match over one socket. Each send method builds a protocol
 * message, stamps it with the next mMsgSeqNo and writes it with sendTLV, and many of them also
 * move mState. onReceive reads replies by mState and tag, stores what they carry (user lists,
 * settings, DataVS) and passes them to whichever callback handler is set. Play moves in order
 * through login, activity inquiry, connection selection, match settings and then game messages. A
 * login timeout runnable on mHandler fails the login and closes the socket unless a reply removes
 * it first.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.imperial.message.MsgClLoginReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSendClientStateMsg;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSetConnectionTypeReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataAbort;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataDoFuurou;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataFuurouResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataGround;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataHaipai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataInqSutehaiResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSeisan;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSutehai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataTsumo;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataWin;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoClientStateMsgList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoUserList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvLoginResult;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvVSMemberInfoList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgValueBase;
import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagConnectionListElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagVSSettingElement;

public class NetTaikyokuClient extends NetTaikyokuImpl {
	/**
	 * mState groups by its high nibble: 0x0000 and 0x1000 cover connection and login, 0x2000
	 * covers setup, and 0x3000 covers play; onReceive branches on it first.
	 */
	int mState = STATE_NOT_LOGIN;
	int mSubState = SUB_STATE_NONE;
	boolean mLogin = false;
	/**
	 * mCurrentSutehaiAction, mCurrentFuurouAction, mCurrentWin and mAbort hold values from the
	 * latest sutehai, fuurou, win and abort messages that onReceive analyzed.
	 */
	int mCurrentSutehaiAction = 0;
	int mCurrentFuurouAction = 0;
	MsgDataWin mCurrentWin = null;
	byte mAbort = 0;
	/**
	 * Set by sendConnectionTypeUpdate together with mAdviceUserName.
	 */
	int mConnectionType = ProtocolMessage.CONNECTION_TYPE_UNKNOWN;
	String mAdviceUserName = "";
	VSPreferencesBase mVSPreferences = null;
	DataVS mDataVS = null;
	String mUserName = "";
	/**
	 * Access id from a successful login result; sendStateMsg sends it as the user id, so it stays
	 * 0 until login succeeds.
	 */
	int mAccessId = 0;

	SocketBase mClientSocket = null;

	public static final int STATE_NOT_CONNCT = 0x0000;
	public static final int STATE_NOT_LOGIN = 0x1000;
	public static final int STATE_LOGIN_UNKNOWN_ACTIVITY = 0x1001;
	public static final int STATE_LOGIN_INQ_ACTIVITY = 0x1002;
	public static final int STATE_CONNECTION_SELECT = 0x2000;
	public static final int STATE_COMMIT_CONNECTION_LIST_WAIT = 0x2001;
	public static final int STATE_VS_SETTINGS = 0x2002;
	public static final int STATE_NETVS_NONE = 0x3000;
	public static final int STATE_NETVS_DRAW_MEMBER_WT_GROUND = 0x3001;
	public static final int STATE_NETVS_RESP_GROUND = 0x3002;
	public static final int STATE_NETVS_DRAW_GROUND_WT_HAIPAI = 0x3003;
	public static final int STATE_NETVS_RESP_HAIPAI = 0x3004;
	public static final int STATE_NETVS_DRAW_HAIPAI_WT_NEXT = 0x3005;
	/**
	 * For the tsumo, sutehai, fuurou, ryuukyoku, win and seisan pairs, the waiting state is one
	 * above the state entered on the server message, e.g. TSUMO 0x3006 and TSUMO_SUTE_RESP_WT_NEXT
	 * 0x3007.
	 */
	public static final int STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT = 0x3007;
	public static final int STATE_NETVS_TSUMO = 0x3006;
	public static final int STATE_NETVS_INQ_SUTEHAI_RESP_WT_NEXT = 0x3009;
	public static final int STATE_NETVS_INQ_SUTEHAI_RESP = 0x3008;
	public static final int STATE_NETVS_INQ_FUUROU_SUTEHAI_RESP_WT_NEXT = 0x300B;
	public static final int STATE_NETVS_INQ_FUUROU_RESP = 0x300A;
	public static final int STATE_NETVS_RYUURYOKU_RESP_WT_NEXT = 0x301D;
	public static final int STATE_NETVS_RYUUKYOKU = 0x301C;
	public static final int STATE_NETVS_INQ_WIN_WT_NEXT = 0x301F;
	public static final int STATE_NETVS_INQ_WIN = 0x301E;
	public static final int STATE_NETVS_INQ_SEISAN_WT_NEXT = 0x30FF;
	public static final int STATE_NETVS_INQ_SEISAN = 0x30FE;

	public static final int SUB_STATE_NONE = 0;
	public static final int SUB_STATE_ACCEPT_PENDING_SETTINGS = 0x2003;
	public static final int SUB_STATE_ACCEPT_SETTINGS = 0x2004;

	Handler mHandler = null;
	/**
	 * Posted 15000 ms ahead by sendLoginInfo and sendInqActivity; onReceive removes it when a
	 * reply arrives, so it only runs if none came in time. It reports -1 as the failure code and
	 * clears the login handler so no further login result is delivered through it.
	 */
	Runnable mLoginTimeoutHandler = new Runnable() {
		@Override
		public void run() {
			if (mOnLoginResultHandler != null) {
				mOnLoginResultHandler.onLoginFailed(-1);
				mOnLoginResultHandler = null;
			}
			try {
				mClientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    };

    // Callback interface
    public interface OnLoginResultHandler {
    	/**
    	 * onLogin receives the access id from the login result, and onLoginFailed receives the
    	 * server result code, the unexpected tag, or -1 on timeout.
    	 */
    	void onLogin(int userId);
    	void onLoginFailed(int resultCode);
    	void onActivityResultConnectList(MsgSvInfoUserList msgSvInfoUserList);
    	void onActivityResultSettings(MsgCmnVSSettings msgCmnVSSettings);
    }

    /**
     * Called while choosing connections: onStateChange with each new user list, onStateCommit once
     * the server commits the list.
     */
    public interface OnClientConnectionStateChangeHandler {
    	void onStateChange(ArrayList<SubTagConnectionListElement> elements);
    	void onStateCommit(MsgCmnVSSettings msgCmnVSSettings);
    }

    /**
     * Called during settings negotiation; onNextActivity follows the server's accept message,
     * after mDataVS has been built.
     */
    public interface OnVSSettingsChangeHandler {
    	void onSettingsChange(ArrayList<SubTagVSSettingElement> elements);
    	void onCommitSettings(ArrayList<SubTagVSSettingElement> elements);
    	void onSettingsPending();
    	void onNextActivity();
    }

    /**
     * Each method is called after the matching game message has been analyzed and mDataVS updated,
     * except onAbort, which only sets mAbort.
     */
    public interface OnVSMsgHandler {
    	void onGroundData();
    	void onHaipai();
    	void onTsumo();
    	void onSutehaiInfo();
    	void onFuurou();
    	void onWin();
    	void onAbort();
    	void onSeisan();
    }
    /**
     * Receives the whole merged list, not just the changed entries.
     */
    public interface OnClientStateMsgChangeHandler {
    	void onStateChange(ArrayList<SubTagClientStateMsgElement> elements);
    }
    OnLoginResultHandler mOnLoginResultHandler = null;
    OnClientConnectionStateChangeHandler mOnClientConnectionStateChangeHandler = null;
    OnVSSettingsChangeHandler mOnVSSettingsChangeHandler = null;
    OnVSMsgHandler mOnVSMsgHandler = null;
    OnClientStateMsgChangeHandler mOnClientStateMsgChangeHandler = null;

    ArrayList<SubTagConnectionListElement> mUserListInfo = null;
    /**
     * Guarded by locking on the list itself in onReceive; entries are merged by user name in
     * addClientStateMsg.
     */
    ArrayList<SubTagClientStateMsgElement> mClientStateMsgInfo = new ArrayList<SubTagClientStateMsgElement>();
    /**
     * Lock for replacing mUserListInfo.
     */
    Object mMutexUserListInfo = new Object();

	NetTaikyokuClient(OutputStream outputStream, Context context, SocketBase socket, Handler handler) {
		super(outputStream, context);
		// Keeps the stream given here as mOutputStream, which every send method writes to.
		this.mOutputStream = outputStream;
		this.mClientSocket = socket;
		this.mHandler = handler;
	}

	public void sendLoginInfo(
			String userName,
			String keyword, String twitterName,
			short avatorId, OnLoginResultHandler h
			) throws IOException {
		// The sequence number is taken and incremented before the message is filled in, as in
		// every send method here.
		MsgClLoginReq msg = new MsgClLoginReq(mMsgSeqNo++);
		mUserName  = userName;
		msg.mUserName.setValue(userName);
		msg.mTwitterName.setValue(twitterName);
		msg.mAvatarId.mValue = avatorId;
		msg.mKeyword.setValue(keyword);
		msg.sendTLV(mOutputStream);
		// The timeout is posted before the handler is stored; if it fires, it reports the failure
		// through whatever handler is stored by then.
		mHandler.postDelayed(mLoginTimeoutHandler, 15 * 1000);
		mOnLoginResultHandler = h;
	}
	public void sendInqActivity() throws IOException {
		// Uses the state constant itself as the message tag and enters the inquiry state, so
		// onReceive's activity branch handles the reply.
		MsgValueBase msg = new MsgValueBase(STATE_LOGIN_INQ_ACTIVITY, mMsgSeqNo++);
		this.mState = STATE_LOGIN_INQ_ACTIVITY;
		msg.sendTLV(mOutputStream);
		mHandler.postDelayed(mLoginTimeoutHandler, 15 * 1000);
	}
	public void sendConnectionTypeUpdate(int type, boolean IamParent, String sendToName) throws IOException {
		mConnectionType = type;
		mAdviceUserName = sendToName;
		MsgClSetConnectionTypeReq msg = new MsgClSetConnectionTypeReq(mMsgSeqNo++);
		// Any type other than VS, advice or watch, including CONNECTION_TYPE_UNKNOWN, is sent as a
		// cancel.
		if (type == ProtocolMessage.CONNECTION_TYPE_VS) {
			msg.mElement.setVS(IamParent);
		} else if (type == ProtocolMessage.CONNECTION_TYPE_ADVICE) {
			msg.mElement.setAdvice(sendToName);
		} else if (type == ProtocolMessage.CONNECTION_TYPE_WATCH) {
			msg.mElement.setWatch();
		} else {
			msg.mElement.setCancel();
		}
		msg.sendTLV(mOutputStream);
	}
	public void sendConnectionCommit(int playerNum, Context context) throws IOException {
		// The state is set before the send, so the commit reply is handled by the commit-wait
		// branch, which keeps the preferences created below.
		mState = STATE_COMMIT_CONNECTION_LIST_WAIT;
		MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_CL_OWNER_USER_COMMIT, mMsgSeqNo++);
		mVSPreferences = generateVSPreferencesInstance(context, playerNum);
		msg.setPlayerNum(playerNum);
		mVSPreferences.generateNetElement(msg.mSettingList.mElementList);
		msg.sendTLV(mOutputStream);
	}
	public void sendOwnerUpdateVSSetting(VSPreferencesBase.PrefElement e) throws IOException {
		MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_CL_OWNER_SET_VSSETTINGS, mMsgSeqNo++);
		// Requires sendConnectionCommit or a commit reply to have set mVSPreferences, as the
		// player count is read from it.
		msg.setPlayerNum(mVSPreferences.mPlayerNum);
		msg.mSettingList.mElementList.add(e.generateNetElement());
		msg.sendTLV(mOutputStream);
	}
	public void sendOwnerCommitVSSetting() throws IOException {
		MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_CL_OWNER_COMMIT_VSSETTINGS, mMsgSeqNo++);
		msg.setPlayerNum(mVSPreferences.mPlayerNum);
		// In a two-player match with vs_pref_duo_YakumanShibari true, vs_pref_duo_usetile is set
		// to "0" in the local preferences before the whole list is sent, so the committed settings
		// always carry that value.
		if (mVSPreferences.mPlayerNum == 2 && mVSPreferences.getBoolean("vs_pref_duo_YakumanShibari", false)) {
			VSPreferencesBase.PrefElement e = mVSPreferences.getElement("vs_pref_duo_usetile");
			if (e != null) {
				e.set("0");
			}
		}
		mVSPreferences.generateNetElement(msg.mSettingList.mElementList);
		msg.sendTLV(mOutputStream);
	}
	public void sendAcceptVSSetting() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_ACCEPT_VSSETTINGS, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
	}
	/**
	 * Unlike the other send methods, this one catches the IOException and only prints it, so
	 * callers get no failure signal.
	 */
	public void sendStateMsg(String msg) {
		MsgClSendClientStateMsg msgObj = new MsgClSendClientStateMsg(mMsgSeqNo++);
		msgObj.mMsg.mMessage.setValue(msg);
		msgObj.mMsg.setUpdateFlg(true);
		msgObj.mMsg.mUserID.mValue = mAccessId;
		msgObj.mMsg.mUserName.setValue(mUserName);
		try {
			msgObj.sendTLV(mOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each acknowledgement below sends first and then moves mState to the waiting state; if
	 * sendTLV throws, the state is left unchanged.
	 */
	public void sendDrawMemberOk() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_DRAW_MEMBER_OK, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_DRAW_MEMBER_WT_GROUND;
	}
	public void sendDrawGroundOk() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_DRAW_GROUND_OK, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_DRAW_GROUND_WT_HAIPAI;
	}
	public void sendDrawHaipaiOk() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_DRAW_HAIPAI_OK, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_DRAW_HAIPAI_WT_NEXT;
	}
	public void sendOthTsumoDrawOK() throws IOException {
		// A sutehai message with no action acknowledges another player's draw.
		MsgDataSutehai msg = new MsgDataSutehai(mMsgSeqNo++);
		msg.none();
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT;
	}
	public void sendTsumoSutehai(int sutehai, boolean riichi, boolean tsumogiri) throws IOException {
		MsgDataSutehai msg = new MsgDataSutehai(mMsgSeqNo++);
		msg.sutehai(sutehai, riichi, tsumogiri);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT;
	}
	public void sendAbortResp() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_INFO_ABORT_RESP, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_RYUURYOKU_RESP_WT_NEXT;
	}
	public void sendWinResp() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_INFO_WIN_RESP, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_INQ_WIN_WT_NEXT;
	}
	public void sendSeisanContinueResp() throws IOException {
		MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_CL_INFO_SEISAN_RESP, mMsgSeqNo++);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_INQ_SEISAN_WT_NEXT;
	}
	public void sendKyuusyuKyuuhai() throws IOException {
		MsgDataSutehai msg = new MsgDataSutehai(mMsgSeqNo++);
		msg.kyuusyu();
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT;
	}
	public void sendAgari() throws IOException {
		MsgDataSutehai msg = new MsgDataSutehai(mMsgSeqNo++);
		msg.win();
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT;
	}
	public void sendTsumoKong(int action) throws IOException {
		MsgDataSutehai msg = new MsgDataSutehai(mMsgSeqNo++);
		msg.kong(action);
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_TSUMO_SUTE_RESP_WT_NEXT;
	}
	public void sendFuurouStatusNone() throws IOException {
		MsgDataFuurouResp msg = new MsgDataFuurouResp(mMsgSeqNo++);
		msg.mAction.mValue = MsgDataFuurouResp.ACTION_NONE;
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_INQ_SUTEHAI_RESP_WT_NEXT;
	}
	/**
	 * fuurouBase is narrowed to a byte, so values above 127 wrap, e.g. 200 is sent as -56.
	 */
	public void sendFuurouStatus(byte playerIdx, byte action, int fuurouBase) throws IOException {
		MsgDataFuurouResp msg = new MsgDataFuurouResp(mMsgSeqNo++);
		msg.mAction.mValue = action;
		msg.mFuurouBase.mValue = (byte)fuurouBase;
		msg.mPlayerIdx.mValue = playerIdx;
		msg.sendTLV(mOutputStream);
		mState = STATE_NETVS_INQ_SUTEHAI_RESP_WT_NEXT;
	}
	@Override
	public void onError(Exception e) {
	}

	/**
	 * Merges one incoming entry into mClientStateMsgInfo by exact user name; the loop stops at the
	 * first match. A matching entry with the update flag set takes the new message, icon and flag;
	 * without it, only its flag is cleared and the old message stays. With no match, the incoming
	 * object itself is appended, e.g. an entry for "B" added to a list holding only "A" grows it
	 * to two entries.
	 */
	void addClientStateMsg(SubTagClientStateMsgElement element) {
		boolean targetFound = false;
		for(int i = 0; i < mClientStateMsgInfo.size() && targetFound == false; i++) {
			if (mClientStateMsgInfo.get(i).mUserName.mStrValue.equals(
					element.mUserName.mStrValue)) {
				if (element.getUpdateFlg()) {
					mClientStateMsgInfo.get(i).mMessage.setValue(element.mMessage.mStrValue);
					mClientStateMsgInfo.get(i).mIconType.mValue = element.mIconType.mValue;
					mClientStateMsgInfo.get(i).setUpdateFlg(true);
				} else {
					mClientStateMsgInfo.get(i).setUpdateFlg(false);
				}
				targetFound = true;
			}
		}
		if (targetFound == false) {
			mClientStateMsgInfo.add(element);
		}
	}
	@Override
	public void onReceive(ProtocolMessage msg) {
		try {
			// Any message in this state cancels the login timeout, whether or not it is a login
			// result.
			if (mState == STATE_NOT_LOGIN) {
				mHandler.removeCallbacks(mLoginTimeoutHandler);
				if (msg.getTag() == ProtocolMessage.MSG_SV_LOGIN_RESULT) {
					MsgSvLoginResult rsp = new MsgSvLoginResult(msg);
					rsp.analyze();
					if (rsp.mResultCode.mValue == MsgSvLoginResult.RESULT_OK) {
						mState = STATE_LOGIN_UNKNOWN_ACTIVITY;
						mLogin = true;
						mAccessId = rsp.mAccessID.mValue;
						if (mOnLoginResultHandler != null) {
							mOnLoginResultHandler.onLogin(rsp.mAccessID.mValue);
						}
					} else {
						mState = STATE_NOT_CONNCT;
						if (mOnLoginResultHandler != null) {
							mOnLoginResultHandler.onLoginFailed(rsp.mResultCode.mValue);
							mOnLoginResultHandler = null;
						}
						mClientSocket.close();
					}
				} else {
					mState = STATE_NOT_CONNCT;
					if (mOnLoginResultHandler != null) {
						mOnLoginResultHandler.onLoginFailed(msg.getTag());
						mOnLoginResultHandler = null;
					}
					mClientSocket.close();
				}
			} else if (mState == STATE_LOGIN_INQ_ACTIVITY) {
				// The activity inquiry reply picks the next phase: a user list leads to connection
				// selection, a settings message leads to VS settings. A taikyoku reply only
				// cancels the timeout and keeps the state.
				if (msg.getTag() == ProtocolMessage.MSG_SV_NOTIFY_ACTIVITY_USER_LIST) {
					mState = STATE_CONNECTION_SELECT;
					mHandler.removeCallbacks(mLoginTimeoutHandler);
					MsgSvInfoUserList rsp = new MsgSvInfoUserList(msg);
					rsp.analyze();
					synchronized(mMutexUserListInfo) {
						// The reference is replaced under the lock rather than copied.
						mUserListInfo = rsp.mConnectionList.mElementList;
					}
					if (mOnLoginResultHandler != null) {
						mOnLoginResultHandler.onActivityResultConnectList(rsp);
						mOnLoginResultHandler = null;
					}
				} else
				if (msg.getTag() == ProtocolMessage.MSG_SV_NOTIFY_ACTIVITY_SETTINGS) {
					mState = STATE_VS_SETTINGS;
					mHandler.removeCallbacks(mLoginTimeoutHandler);
					MsgCmnVSSettings rsp = new MsgCmnVSSettings(msg);
					rsp.analyze();
					if (mOnLoginResultHandler != null) {
						mOnLoginResultHandler.onActivityResultSettings(rsp);
						mOnLoginResultHandler = null;
					}
				} else
				if (msg.getTag() == ProtocolMessage.MSG_SV_NOTIFY_ACTIVITY_TAIKYOKU) {
					mHandler.removeCallbacks(mLoginTimeoutHandler);
				}
			} else if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_CLIENT_STATE_MSG_LIST){
				MsgSvInfoClientStateMsgList rsp = new MsgSvInfoClientStateMsgList(msg);
				rsp.analyze();
				synchronized(
						mClientStateMsgInfo) {
					for(SubTagClientStateMsgElement e : rsp.mMsgList.mElementList) {
						addClientStateMsg(e);
					}
					if (mOnClientStateMsgChangeHandler != null) {
						mOnClientStateMsgChangeHandler.onStateChange(mClientStateMsgInfo);
					}
				}
			} else if (mState == STATE_CONNECTION_SELECT) {
				if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_USER_LIST) {
					MsgSvInfoUserList rsp = new MsgSvInfoUserList(msg);
					rsp.analyze();
					synchronized(mMutexUserListInfo) {
						mUserListInfo = rsp.mConnectionList.mElementList;
					}
					if (mOnClientConnectionStateChangeHandler != null) {
						mOnClientConnectionStateChangeHandler.onStateChange(rsp.mConnectionList.mElementList);
					}
				} else if (msg.getTag() == ProtocolMessage.MSG_SV_COMMIT_USER_LIST) {
					mState = STATE_VS_SETTINGS;
					MsgCmnVSSettings rsp = new MsgCmnVSSettings(msg);
					rsp.analyze();
					// A client that did not commit builds its preferences from the server's player
					// count and setting list.
					mVSPreferences = generateVSPreferencesInstance(mContext, rsp.mPlayerNum.mValue);
					mVSPreferences.setNetElement(rsp.mSettingList.mElementList);
					if (mOnClientConnectionStateChangeHandler != null) {
						mOnClientConnectionStateChangeHandler.onStateCommit(rsp);
					}
				}
				// unknown message
			/*  Commit Wait   */
			} else if (mState == STATE_COMMIT_CONNECTION_LIST_WAIT) {
				if (msg.getTag() == ProtocolMessage.MSG_SV_COMMIT_USER_LIST) {
					mState = STATE_VS_SETTINGS;
					MsgCmnVSSettings rsp = new MsgCmnVSSettings(msg);
					rsp.analyze();
					// The committing client already built mVSPreferences in sendConnectionCommit,
					// so it is rebuilt from the server data only if still null.
					if (mVSPreferences == null) {
						mVSPreferences = generateVSPreferencesInstance(mContext, rsp.mPlayerNum.mValue);
						mVSPreferences.setNetElement(rsp.mSettingList.mElementList);
					}
					if (mOnClientConnectionStateChangeHandler != null) {
						mOnClientConnectionStateChangeHandler.onStateCommit(rsp);
					}
				}
			} else if (mState == STATE_VS_SETTINGS) {
				if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_CURRENT_VSSETTINGS) {
					MsgCmnVSSettings M = new MsgCmnVSSettings(msg);
					M.analyze();
					if (mOnVSSettingsChangeHandler != null) {
						mOnVSSettingsChangeHandler.onSettingsChange(
								M.mSettingList.mElementList);
					}
				} else if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_COMMIT_VSSETTINGS) {
					MsgCmnVSSettings M = new MsgCmnVSSettings(msg);
					M.analyze();
					{
						// Applies the committed settings to mVSPreferences, which the commit path
						// or the settings activity reply must have set.
						mVSPreferences.setNetElement(M.mSettingList.mElementList);
					}
					if (mOnVSSettingsChangeHandler != null) {
						mOnVSSettingsChangeHandler.onCommitSettings(
								M.mSettingList.mElementList);
					}
				} else if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_ACCEPT_PENDING_VSSETTINGS) {
					if (mOnVSSettingsChangeHandler != null) {
						mOnVSSettingsChangeHandler.onSettingsPending();
					}
				} else if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_ACCEPT_VSSETTINGS) {
										// Builds the shared match data from the agreed preferences
										// and the member list before telling the UI to move on.
										mState = STATE_NETVS_NONE;
										MsgSvVSMemberInfoList M = new MsgSvVSMemberInfoList(msg);
										M.analyze();
										mDataVS = new DataVS(mVSPreferences);
										mDataVS.update(M);
										if (mOnVSSettingsChangeHandler != null) {
											mOnVSSettingsChangeHandler.onNextActivity();
										}
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_GROUND_DATA) {
				mState = STATE_NETVS_RESP_GROUND;
				MsgDataGround ground = new MsgDataGround(msg);
				ground.analyze();
				mDataVS.update(ground);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onGroundData();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_NEXT_DATA) {
				mState = STATE_NETVS_RESP_GROUND;
				MsgDataGround ground = new MsgDataGround(msg);
				ground.analyze();
				mDataVS.update(ground);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onGroundData();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_HAIPAI_DATA) {
				mState = STATE_NETVS_RESP_HAIPAI;
				MsgDataHaipai haipai = new MsgDataHaipai(msg);
				haipai.analyze();
				mDataVS.update(haipai);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onHaipai();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_TSUMO_DATA) {
				mState = STATE_NETVS_TSUMO;
				MsgDataTsumo tsumo = new MsgDataTsumo(msg);
				tsumo.analyze();
				mDataVS.update(tsumo);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onTsumo();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_SUTEHAI_DATA) {
				mState = STATE_NETVS_INQ_SUTEHAI_RESP;
				MsgDataInqSutehaiResp inq = new MsgDataInqSutehaiResp(msg);
				inq.analyze();
				mDataVS.update(inq);
				// The action codes are kept so callbacks can act on the latest inquiry after the
				// data update.
				mCurrentSutehaiAction = inq.mAction.mValue;
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onSutehaiInfo();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_DO_FUUROU) {
				mState = STATE_NETVS_INQ_FUUROU_RESP;
				MsgDataDoFuurou fuurou = new MsgDataDoFuurou(msg);
				fuurou.analyze();
				mDataVS.update(fuurou);
				mCurrentFuurouAction = fuurou.mAction.mValue;
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onFuurou();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_WIN_DATA) {
				mState = STATE_NETVS_INQ_WIN;
				// The whole win message is kept, not just a value from it.
				mCurrentWin = new MsgDataWin(msg);
				mCurrentWin.analyze();
				mDataVS.update(mCurrentWin);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onWin();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_ABORT) {
				mState = STATE_NETVS_RYUUKYOKU;
				MsgDataAbort abort = new MsgDataAbort(msg);
				abort.analyze();
				// Abort data is not passed to mDataVS; only its code is stored.
				mAbort = abort.mAbort.mValue;
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onAbort();
				}
			} else
			if (msg.getTag() == ProtocolMessage.MSG_SV_INFO_SEISAN) {
				mState = STATE_NETVS_INQ_SEISAN;
				MsgDataSeisan seisan = new MsgDataSeisan(msg);
				seisan.analyze();
				mDataVS.update(seisan);
				if (mOnVSMsgHandler != null) {
					mOnVSMsgHandler.onSeisan();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void close() {
		// Clears the login, connection-state and state-message handlers before the base class
		// closes.
		mOnLoginResultHandler = null;
		mOnClientConnectionStateChangeHandler = null;
		mOnClientStateMsgChangeHandler = null;
		super.close();
	}
}
