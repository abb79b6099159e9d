/*
 * Server-side handler for one connected client: onReceive decodes each incoming message by tag,
 * accepts only the tags allowed by mLogin and the current mState, and passes the decoded message
 * to the server with mClientInfo.postSVHandler. The send methods build outgoing messages stamped
 * with the last received sequence number, and several of them move mState and mSubState and clear
 * mResponsed, which isMsgResponsed later checks. setServerInfo must run before the first message
 * arrives, since onReceive uses mServer and mClientInfo and the 30-second login timer starts
 * there.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.imperial.message.MsgClLoginReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSendClientStateMsg;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSetConnectionTypeReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataFuurouResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataGround;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataHaipai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSeisan;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSutehai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoClientStateMsgList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoUserList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvVSMemberInfoList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgValueBase;
import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagConnectionListElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagVSSettingElement;

/**
 * Each instance tracks one client's protocol phase in mState and mSubState; the phase both limits
 * which incoming tags onReceive accepts and records which server message was sent last.
 */
public class NetTaikyokuClientState extends NetMsgReceiver {
	static final int STATE_LOGIN  = 0x0001;

	/**
	 * Phase entered once the match begins; each SUB_STATE_VS value below is this base plus an
	 * offset, so for example SUB_STATE_VS_SEISAN is 0x5000 + 255 = 0x50FF.
	 */
	public static final int STATE_VS   	= 0x5000;

	public static final int SUB_STATE_VS_DRAW_MEMBER_STS	= STATE_VS + 1;
	public static final int SUB_STATE_VS_DRAW_GROUND_STS   = STATE_VS + 2;
	public static final int SUB_STATE_VS_DRAW_HAIPAI_STS   = STATE_VS + 3;
	public static final int SUB_STATE_VS_TSUMO		= STATE_VS + 4;
	public static final int SUB_STATE_VS_SUTEHAI	= STATE_VS + 5;
	public static final int SUB_STATE_VS_AKONG		= STATE_VS + 6;
	public static final int SUB_STATE_VS_ADD_KONG     = STATE_VS + 7;
	public static final int SUB_STATE_VS_AKTSUMO   = STATE_VS + 8;
	public static final int SUB_STATE_VS_MKTSUMO   = STATE_VS + 9;
	public static final int SUB_STATE_VS_FUUROURESP_SUTE	= STATE_VS + 10;
	public static final int SUB_STATE_VS_FUUROURESP_KO	= STATE_VS + 11;
	public static final int SUB_STATE_VS_WIN	= STATE_VS + 31;
	public static final int SUB_STATE_VS_ABORT	= STATE_VS + 30;
	public static final int SUB_STATE_VS_SEISAN		= STATE_VS + 255;

	// 4096: waiting for the login request
	int mState = 4096;
	/**
	 * Sub-phase within mState; sendCommitVSSettings and onReceive use the value 8196 as a latch
	 * that stops further commit messages to this client.
	 */
	int mSubState = 0;
	boolean mLogin = false;
	/**
	 * Cleared by each send that starts a match phase; isMsgResponsed reports true only when this
	 * is set and both phase values match.
	 */
	boolean mResponsed = false;

	ServiceNetTaikyokuServer mServer = null;
	ServiceNetTaikyokuServer.ClientInfo mClientInfo = null;

	/**
	 * A client counts as usable only when it has a state task, has a socket that reports
	 * connected, and that task has completed login; any missing piece returns false before mLogin
	 * is read.
	 */
	static boolean isClientEnable(ServiceNetTaikyokuServer.ClientInfo clientInfo) {
		if ((clientInfo.mClientStateTask == null)
			|| (clientInfo.mSocket == null)
			|| clientInfo.mSocket.isConnected() == false) {
			return false;
		}
		return clientInfo.mClientStateTask.mLogin;
	}

	/**
	 * Lets a caller confirm that this client acknowledged the exact phase it was last sent, e.g.
	 * the pair (STATE_VS, SUB_STATE_VS_DRAW_GROUND_STS) after sendDrawGroundData.
	 */
	public boolean isMsgResponsed(int state, int subState) {
		return ((mState == state) && (mSubState == subState) && mResponsed);
	}

    public NetTaikyokuClientState(Context context) {
    	super(context);
    }

    public NetTaikyokuClientState(OutputStream outputStream, Context context) {
    	super(outputStream, context);
    }

    /**
     * Builds a user list from the clients that pass isClientEnable and sends it under the caller's
     * tag; clients that are disconnected or not logged in are left out, and an empty list is still
     * sent.
     */
    public void sendClientConnectionInfo(int tagID, ArrayList<ServiceNetTaikyokuServer.ClientInfo> clientList, ArrayList<String> staticUserName) {
    	MsgSvInfoUserList msg = new MsgSvInfoUserList(tagID, mMsgSeqNo);

        for(ServiceNetTaikyokuServer.ClientInfo clientInfo : clientList) {
        	if (isClientEnable(clientInfo)) {
            	SubTagConnectionListElement element = new SubTagConnectionListElement();
            	element.mUserID.mValue = clientInfo.mUserId;
            	element.mUserName.setValue(clientInfo.mUserName);
            	element.mTwitterName.setValue(clientInfo.mTwitterName);
            	element.mAvatarId.mValue = clientInfo.mAvatarId;
            	// Only the low byte of the connection type is kept, so a value of 0x0102 is sent
            	// as 0x02.
            	element.mConnectionType.mValue = (byte)(clientInfo.mConnectionType & 0x00ff);
            	element.mAdviceUserName.setValue(clientInfo.mAdviceUserName);
            	element.setAdviceAccept(clientInfo.mAdviceAccept);
            	element.setUpdateFlg(false);

            	// The update flag marks entries whose user name appears in staticUserName; a null
            	// list leaves every flag false.
            	if (staticUserName != null) {
            		for (int i = 0; i < staticUserName.size(); i++) {
            			if (staticUserName.get(i).equals(element.mUserName.mStrValue)) {
            				// Setting i to the list size ends the loop at the first match, so
            				// duplicate names in the list have no further effect.
            				i = staticUserName.size();
            				element.setUpdateFlg(true);
            			}
            		}
            	}
            	msg.mConnectionList.mElementList.add(element);
        	}
        }

        try {
        	// A failed write is only printed; the caller gets no error and the message is not
        	// retried.
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Moves this client to state 8194, the state in which onReceive accepts the owner's setting
     * and commit tags and the accept tag, and sends the player count plus the settings taken from
     * preferences.
     */
    public void sendCommitClientConnectionInfo(VSPreferencesBase preferences) {
    	mState = 8194;

    	MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_SV_COMMIT_USER_LIST, mMsgSeqNo);

    	msg.mPlayerNum.mValue = (byte)preferences.mPlayerNum;
        preferences.generateNetElement(msg.mSettingList.mElementList);

        try {
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Forwards the settings of a received message to this client under another tag; the same
     * element objects are added to the new list, so both messages refer to them.
     */
    public void sendVSSettings(MsgCmnVSSettings msgFrom) {
    	MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_SV_INFO_CURRENT_VSSETTINGS, mMsgSeqNo);

    	for (SubTagVSSettingElement element : msgFrom.mSettingList.mElementList) {
        	msg.mSettingList.mElementList.add(element);
    	}
    	msg.mPlayerNum.mValue = msgFrom.mPlayerNum.mValue;

        try {
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void sendCommitVSSettings(VSPreferencesBase preferences) {
    	// Once mSubState is 8196, which onReceive sets when this client commits or accepts
    	// settings, no further commit is sent; otherwise the sub-state becomes 8195 before
    	// sending.
    	if (mSubState != 8196) {
    		mSubState = 8195;

    		MsgCmnVSSettings msg = new MsgCmnVSSettings(ProtocolMessage.MSG_SV_INFO_COMMIT_VSSETTINGS, mMsgSeqNo);

        	preferences.generateNetElement(msg.mSettingList.mElementList);

            try {
            	msg.sendTLV(mOutputStream);
            } catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

    public void sendAcceptPendingVSSettings() {
    	MsgValueBase msg = new MsgValueBase(ProtocolMessage.MSG_SV_INFO_ACCEPT_PENDING_VSSETTINGS, mMsgSeqNo);

        try {
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Sends the seated players as one element per seat; mServer.mVSPlayerList must hold at least
     * mPlayerNum entries for the loop to complete.
     */
    public void sendAcceptVSSettings() {
    	MsgSvVSMemberInfoList msg = new MsgSvVSMemberInfoList(ProtocolMessage.MSG_SV_INFO_ACCEPT_VSSETTINGS, mMsgSeqNo);

    	msg.mPlayerNum.mValue = (byte)mServer.mVSPreferences.mPlayerNum;
    	for (int i = 0; i < mServer.mVSPreferences.mPlayerNum; i++) {
    		SubTagConnectionListElement element = new SubTagConnectionListElement();

    		element.setAdviceAccept(mServer.mVSPlayerList[i].mAdviceAccept);
    		element.mAdviceUserName.setValue(mServer.mVSPlayerList[i].mAdviceUserName);
        	element.mConnectionType.mValue = (byte)mServer.mVSPlayerList[i].mConnectionType;
    		element.setUpdateFlg(true);
        	element.mUserID.mValue = mServer.mVSPlayerList[i].mUserId;
        	element.mUserName.setValue(mServer.mVSPlayerList[i].mUserName);
        	element.mTwitterName.setValue(mServer.mVSPlayerList[i].mTwitterName);
        	element.mAvatarId.mValue = mServer.mVSPlayerList[i].mAvatarId;

    		msg.mPlayerUser.mElementList.add(element);
    	}

        try {
	    	// The phase is set before the write, so it changes even when sendTLV throws and the
	    	// message never reaches the client.
	    	mState = STATE_VS;
			mSubState = SUB_STATE_VS_DRAW_MEMBER_STS;
			mResponsed = false;

        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Fills the message from mServer.mVSData and records the phase that isMsgResponsed compares
     * against; the matching MSG_CL_DRAW_GROUND_OK is forwarded as EVTMSG_CL_DRAW_GROUND.
     */
    public void sendDrawGroundData(int tagID) {
    	MsgDataGround msg = new MsgDataGround(tagID, mMsgSeqNo);

    	mServer.mVSData.setMsgDataGround(msg);

        try {
	    	mState = STATE_VS;
			mSubState = SUB_STATE_VS_DRAW_GROUND_STS;
			mResponsed = false;

			msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Same pattern as sendDrawGroundData for the dealt hands, with a fixed message type instead of
     * a caller-given tag.
     */
    public void sendDrawHaipaiData() {
    	MsgDataHaipai msg = new MsgDataHaipai(mMsgSeqNo);

    	mServer.mVSData.setMsgDataHaipai(msg);

        try {
	    	mState = STATE_VS;
			mSubState = SUB_STATE_VS_DRAW_HAIPAI_STS;
			mResponsed = false;

			msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Generic sender: stamps the last received sequence number on a prepared message and records
     * the given phase, so callers can check isMsgResponsed with the same pair afterwards.
     */
    public void sendMessage(MsgValueBase msg, int State, int SubState) {
    	msg.setMsgSeq(mMsgSeqNo);

    	mState = State;
    	mSubState = SubState;
    	mResponsed = false;

        try {
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Like sendClientConnectionInfo, but sends each enabled client's state message text, with the
     * update flag set for names found in staticUserName.
     */
    public void sendClientStateMessage(ArrayList<ServiceNetTaikyokuServer.ClientInfo> clientList, ArrayList<String> staticUserName) {
    	MsgSvInfoClientStateMsgList msg = new MsgSvInfoClientStateMsgList(mMsgSeqNo);

        for(ServiceNetTaikyokuServer.ClientInfo clientInfo : clientList) {
        	if (isClientEnable(clientInfo)) {
        		SubTagClientStateMsgElement element = new SubTagClientStateMsgElement();

        		element.mUserID.mValue = clientInfo.mUserId;
        		element.mUserName.setValue(clientInfo.mUserName);
        		element.mMessage.setValue(clientInfo.mStateMsg);

        		if (staticUserName != null) {
            		for (int i = 0; i < staticUserName.size(); i++) {
            			if (staticUserName.get(i).equals(element.mUserName.mStrValue)) {
            				i = staticUserName.size();
            				element.setUpdateFlg(true);
            			}
            		}
        		}
            	msg.mMsgList.mElementList.add(element);
        	}
        }

        try {
        	msg.sendTLV(mOutputStream);
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void setServerInfo(ServiceNetTaikyokuServer server, ServiceNetTaikyokuServer.ClientInfo clientInfo) {
    	mServer = server;
    	mClientInfo = clientInfo;

    	// If no login request arrives within 30000 ms, mLoginTImeout disconnects the client;
    	// onReceive removes this callback only when the login request arrives in state 4096.
    	server.mHandler.postDelayed(mLoginTImeout, 30000L);  //Login Timeout 30s
    }

    Runnable mLoginTImeout = new Runnable() {
	    @Override
	    public void run() {
			mServer.disconnectClient(mClientInfo);
	    }
	};

    @Override
	public void onReceive(ProtocolMessage msg) {
    	try {
    		// Each incoming sequence number is kept so that later replies carry it.
    		mMsgSeqNo = msg.mMsgSeqNo.mValue;
    		if (mState == 4096) {
    			if (msg.getTag() == ProtocolMessage.MSG_CL_LOGIN_REQ) {
    				ServiceNetTaikyokuServer server = (ServiceNetTaikyokuServer)mServer;
    				// The login request cancels the timeout before the server handler processes
    				// the login.
    				server.mHandler.removeCallbacks(mLoginTImeout);
    				MsgClLoginReq msgLogin = new MsgClLoginReq(msg);
    				msgLogin.analyze();
    				mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_LOGIN, 0, 0, msgLogin);
    			} else {
        			// Any other tag before login sets state 0, which matches none of the state
        			// branches below, and disconnects the client.
        			mState = 0;
        			mServer.disconnectClient(mClientInfo);
    			}
    		} else if (mLogin == true) {
    			// Once logged in, activity inquiries and state-message updates are forwarded in
    			// every state; all other tags depend on mState.
    			if (msg.getTag() == ProtocolMessage.MSG_CL_INQ_ACTIVITY) {
    				MsgValueBase Req = new MsgValueBase(msg);
    				Req.analyze();
    				mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_INQ_ACTIVITY, 0, 0, Req);
    			}

    			if (msg.getTag() == ProtocolMessage.MSG_CL_SEND_CLIENT_STATE_MSG) {
    				MsgClSendClientStateMsg Req = new MsgClSendClientStateMsg(msg);
    				Req.analyze();
    				mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_CHSTSMSG, 0, 0, Req);
    			} else if (mState == 8192) {
    				if (msg.getTag() == ProtocolMessage.MSG_CL_SET_CONNTCTION_TYPE_REQ) {
    					MsgClSetConnectionTypeReq Req = new MsgClSetConnectionTypeReq(msg);
    					Req.analyze();
    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_CHCNNCT_TYPE, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_OWNER_USER_COMMIT) {
    					MsgCmnVSSettings Req = new MsgCmnVSSettings(msg);
    					Req.analyze();
    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_COMMIT_USERLIST, 0, 0, Req);
    				}
    			} else if (mState == 8194) {
        			if (msg.getTag() == ProtocolMessage.MSG_CL_OWNER_SET_VSSETTINGS) {
        				MsgCmnVSSettings Req = new MsgCmnVSSettings(msg);
        				Req.analyze();
						mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_OWNER_SET_VSSETTINGS, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_OWNER_COMMIT_VSSETTINGS) {
    					// Setting 8196 here blocks later sendCommitVSSettings calls for this
    					// client; the accept tag below does the same.
    					mSubState = 8196;

    					MsgCmnVSSettings Req = new MsgCmnVSSettings(msg);
    					Req.analyze();

						mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_OWNER_COMMIT_VSSETTINGS, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_ACCEPT_VSSETTINGS) {
    					mSubState = 8196;

    					MsgValueBase Req = new MsgValueBase(msg);
    					Req.analyze();

    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_ACCEPT_VSSETTINGS, 0, 0, Req);
    				}

    			}  else if (mState == STATE_VS) {

       				// In STATE_VS every match tag is accepted whatever mSubState is; tags not
       				// listed are dropped silently.
       				if (msg.getTag() == ProtocolMessage.MSG_CL_DRAW_MEMBER_OK) {
       					MsgValueBase Req = new MsgValueBase(msg);
       					Req.analyze();

       					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_DRAW_MEMBER, 0, 0, Req);
        			} else if (msg.getTag() == ProtocolMessage.MSG_CL_DRAW_GROUND_OK) {
       					MsgValueBase Req = new MsgValueBase(msg);
       					Req.analyze();

       					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_DRAW_GROUND, 0, 0, Req);
        			} else if (msg.getTag() == ProtocolMessage.MSG_CL_DRAW_HAIPAI_OK) {
       					MsgValueBase Req = new MsgValueBase(msg);
       					Req.analyze();

       					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_DRAW_HAIPAI, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_DO_SUTEHAI_RESP) {
    					MsgDataSutehai Req = new MsgDataSutehai(msg);
    					Req.analyze();

    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_SUTEHAI, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_DO_FUUROU_RESP) {
    					MsgDataFuurouResp Req = new MsgDataFuurouResp(msg);
    					Req.analyze();

    					// MSG_CL_DO_FUUROU_RESP is forwarded under the event
    					// EVTMSG_CL_INQ_SUTEHAI_RESP.
    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_INQ_SUTEHAI_RESP, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_INFO_ABORT_RESP) {
    					MsgValueBase Req = new MsgValueBase(msg);
    					Req.analyze();

    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_ABORT, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_INFO_WIN_RESP) {
    					MsgValueBase Req = new MsgValueBase(msg);
    					Req.analyze();

    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_WIN, 0, 0, Req);
    				} else if (msg.getTag() == ProtocolMessage.MSG_CL_INFO_SEISAN_RESP) {
    					MsgDataSeisan Req = new MsgDataSeisan(msg);
    					Req.analyze();

    					mClientInfo.postSVHandler(ServiceNetTaikyokuServer.EVTMSG_CL_SEISAN, 0, 0, Req);
    				}
    			}
    		}
    	} catch (IOException e) {
    		// A failed analyze is printed and the message is dropped; a sub-state already set to
    		// 8196 stays set.
    		e.printStackTrace();
    	}
    }

	/**
	 * Receive errors are ignored; nothing in this class reacts to them.
	 */
	@Override
	public void onError(Exception e) {
	}
}
