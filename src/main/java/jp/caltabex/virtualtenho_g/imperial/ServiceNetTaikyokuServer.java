/*
 * Runs the host side of a networked match as an Android service that accepts TCP/IP and Bluetooth
 * connections and drives the match by relaying messages between clients. Each accepted socket
 * becomes a ClientInfo, which owns a receiver thread and a NetTaikyokuClientState task. Client
 * events come back through postSVHandler into mSVMsgHandler, so every lobby, settings and game
 * step runs in order on that handler's thread. Game steps wait in isClientStateResponsed until
 * every enabled client has answered the current main and sub state. Only then do they advance
 * DataVS and broadcast the next message to all enabled clients. mClientInfoList is shared with the
 * accept and receiver threads and serves as the lock. The order is fixed: startServerAccept, then
 * login, then EVTMSG_CL_COMMIT_USERLIST (which creates mVSPreferences), then
 * EVTMSG_CL_ACCEPT_VSSETTINGS (which creates mVSData via shuffleMember), and only then the game
 * events.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import jp.caltabex.virtualtenho_g.imperial.message.MsgBase;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClLoginReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSendClientStateMsg;
import jp.caltabex.virtualtenho_g.imperial.message.MsgClSetConnectionTypeReq;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataAbort;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataDoFuurou;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataFuurouResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataInqSutehaiResp;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataSutehai;
import jp.caltabex.virtualtenho_g.imperial.message.MsgDataTsumo;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvLoginResult;
import jp.caltabex.virtualtenho_g.imperial.message.MsgValueBase;
import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;

/**
 * Bound service that keeps the client registry, the lobby phase, the match settings and the match
 * data, and broadcasts every state change to the connected clients.
 */
public class ServiceNetTaikyokuServer extends ServiceNetTaikyokuBase {
	enum SERVICE_TYPE {TCPIP_CLIENT,BT_CLIENT,SV};
	
	static final int ACTIVITY_TYPE_ConnectList = 0;
	static final int ACTIVITY_TYPE_VSSettings  = 1;
	static final int ACTIVITY_TYPE_VSNetTaikyoku = 2;

	/**
	 * Lobby phase that getActivityType reports: it moves to VSSettings in
	 * sendCommitClientConnectionList and to VSNetTaikyoku in sendAcceptVSSettings, and nothing
	 * here moves it back.
	 */
	int mActivityType = ACTIVITY_TYPE_ConnectList;
	int getActivityType(){return mActivityType;}
	/**
	 * Lets a component bound in the same process reach this service instance directly through
	 * getService.
	 */
	class ServiceBinder extends Binder {
		ServiceNetTaikyokuServer getService() {
			return ServiceNetTaikyokuServer.this;
		}
	}
	
	final IBinder binder =  new ServiceBinder() ;


	/**
	 * Every accepted connection, in accept order. Accept callbacks, removals and broadcasts
	 * synchronize on this list, and the login capacity check counts the requesting client as one
	 * of its entries.
	 */
	ArrayList<ClientInfo> mClientInfoList = new ArrayList<ClientInfo>();
	/**
	 * Seat table of at most four entries, filled by shuffleMember from clients whose connection
	 * type is VS; slot j is linked to mVSData.mPlayerData[j].
	 */
	ClientInfo mVSPlayerList[] = {null,null,null,null};

	
	
	/**
	 * Stays null until EVTMSG_CL_COMMIT_USERLIST builds it, and the two owner-settings events call
	 * setNetElement on it, so they depend on that event having come first.
	 */
	VSPreferencesBase mVSPreferences = null;
	/**
	 * Set by shuffleMember to a random index in the range 0 to playerIdx-1.
	 */
	int mStartOya = 0;

	int initService(SERVICE_TYPE service_type){
		if(service_type==SERVICE_TYPE.TCPIP_CLIENT){
			
		}
		else if(service_type==SERVICE_TYPE.BT_CLIENT){
			
		}
		return 0;
	}
	
	/**
	 * Per-connection record holding the socket, its receiver thread and state task, plus the
	 * profile fields filled at login and the connection type set later by the client.
	 */
	public class ClientInfo {
		int mUserId = 0;
		DataPlayer mTaikyokuData = null;
		/**
		 * Starts as UNKNOWN until EVTMSG_CL_CHCNNCT_TYPE sets it. The VS value decides who gets a
		 * seat in shuffleMember, and it makes close(boolean) shut down the whole service.
		 */
		int mConnectionType = ProtocolMessage.CONNECTION_TYPE_UNKNOWN;
		String mUserName = "";
		String mTwitterName = "";
		short mAvatarId = 0;
		String mAdviceUserName = "";
		boolean mAdviceAccept = false;
		String mStateMsg = "";
		NetTaikyokuClientState mClientStateTask ;
		SocketBase mSocket;
		ThreadNetReceiver mReceiver;
		/**
		 * The receiver is started last, after the state task has its output stream and its link
		 * back to this server. If getOutputStream throws, the IOException reaches onAccepted,
		 * which closes the socket and never adds the client.
		 */
		public ClientInfo(SocketBase socket,Context context) throws IOException{
			mClientStateTask = new NetTaikyokuClientState(context);
			mSocket = socket;
			mClientStateTask.setStream(socket.getOutputStream());
			mClientStateTask.setServerInfo(ServiceNetTaikyokuServer.this,this);
			// When the receiver sees the socket drop, a toast is shown and the client is closed
			// and removed through close(true).
			mReceiver = new ThreadNetReceiver(socket,mClientStateTask,new SocketStateHanler(){
				@Override
				public void onDisconnect() {
					makeToast("クライアント"+mUserName+"切断", 0);
					ClientInfo.this.close(true);
				}
			});
			mReceiver.execute();
			
		}
		/**
		 * Always releases this client's own resources first. A non-VS client is then removed from
		 * the list under its lock, if asked, and its name is broadcast as a list change. A VS
		 * client instead triggers closeService, which closes and clears every client.
		 */
		public void close(boolean removeFromList){
			close();
			if(mConnectionType != ProtocolMessage.CONNECTION_TYPE_VS){
				if(removeFromList){
					synchronized (mClientInfoList) {
						mClientInfoList.remove(this);
					}
				}
				changeClientConnectionList(createListSingleUser(mUserName));
			}
			else{
				closeService();
			}
		}
		/**
		 * Each resource is set to null after it is closed, so a second call does nothing. After
		 * this, getMsgSeqNo, sendTLV and setState, which dereference mClientStateTask, can no
		 * longer be used.
		 */
		public void close(){
			if(mClientStateTask!=null){
				mClientStateTask.close();
				mClientStateTask = null;
			}
			if(mReceiver!=null){
				mReceiver.close();
				mReceiver = null;
			}
			if(mSocket!=null){
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mSocket = null;
			}
		}		
		/**
		 * Broadcasts and response checks skip any client for which this returns false.
		 */
		public boolean isClientEnable(){
			return NetTaikyokuClientState.isClientEnable(this);
		}
		/**
		 * Tags the event with this client so the handler knows which connection it came from.
		 */
		void postSVHandler(int what,int arg1,int arg2,MsgBase msg){
			ServiceNetTaikyokuServer.this.postSVHandler(what,arg1,arg2,this, msg);
			}
		/**
		 * The login reply is built with this number so it matches the request.
		 */
		int getMsgSeqNo(){
			return mClientStateTask.mMsgSeqNo;
		}
		/**
		 * Writes straight to the state task's stream on the caller's thread; the handler uses this
		 * only for the login result.
		 */
		void sendTLV(MsgValueBase msg)throws IOException{
			msg.sendTLV(mClientStateTask.mOutputStream);
		}
		/**
		 * Sets the state task's main state directly, without going through its own send methods.
		 */
		void setState(int state){
			mClientStateTask.mState = state;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind receives the same binder object.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		

	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		makeToast("Serverサービス停止", 0);
		// Connections and accept tasks are shut down before the platform's own teardown in
		// super.onDestroy.
		closeService();
		super.onDestroy();
	}
	/**
	 * Stops accepting first, then uses the no-argument close on each client, so the list is not
	 * changed while it is being looped over and no per-client broadcast is sent. It then empties
	 * the list and drops the outside result handler.
	 */
	void closeService(){
		closeAccept();
		for(int i = 0 ; i < mClientInfoList.size();i++){
			mClientInfoList.get(i).close();
		}
		mClientInfoList.clear();
		mOnServerSocketResultHandler = null;
	}
	/**
	 * For a client whose type is VS this goes through close(true) and so ends the whole service,
	 * not just this client.
	 */
	public void disconnectClient(ClientInfo clientInfo){
		clientInfo.close(true);
	}
	/**
	 * A login succeeds only if its keyword is exactly equal to this value (String.equals).
	 */
	String mKeyword = "";
	
	boolean mAcceptTCPIP;
	/**
	 * Set from startServerAccept, and cleared again when the Bluetooth server reports an error
	 * with a null exception.
	 */
	boolean mAcceptBT;
	AsyncTaskAcceptTCPIP mAsyncTaskAcceptTCPIP = null;
	/**
	 * One Bluetooth accept thread per expected player, replaced as a whole on each
	 * startServerAccept call.
	 */
	ArrayList<ThreadAcceptBt> mAsyncTaskAcceptListBt = new ArrayList<ThreadAcceptBt>();
	OnServerSocketResultHandler mOnServerSocketResultHandler = null;
	
	/**
	 * The wrapper handler below reads mOnServerSocketResultHandler at the moment each callback
	 * arrives. Because of that, once closeAccept sets it to null, later events from running accept
	 * tasks are no longer passed outside. Any earlier TCP task and Bluetooth threads are closed
	 * before new ones start, and the result is always true.
	 */
	boolean startServerAccept(boolean b_port, int port,boolean b_bt,int playernum,String keyword,OnServerSocketResultHandler onServerSocketResultHandler){
		mAcceptTCPIP = b_port;
		mAcceptBT = b_bt;
		mKeyword = keyword;
		mOnServerSocketResultHandler = onServerSocketResultHandler;
		OnServerSocketResultHandler SVSocketResultHandler = new OnServerSocketResultHandler(){

			@Override
			public void onOpenServer() {
				if(mOnServerSocketResultHandler!=null){
					mOnServerSocketResultHandler.onOpenServer();
				}
			}

			@Override
			public boolean onPortOpenError(int port) {
				if(mOnServerSocketResultHandler!=null){
					return mOnServerSocketResultHandler.onPortOpenError(port);	
				}
				return false;
			}

			// The ClientInfo is built and added under the list lock, because the handler thread
			// loops over the same list. If building it fails, the socket is closed and the outside
			// handler is not told about the accept.
			@Override
			public void onAccepted(SocketBase socket) {
				try {
					synchronized (mClientInfoList) {
						mClientInfoList.add(new ClientInfo(socket,ServiceNetTaikyokuServer.this));					
					}
				    if(mOnServerSocketResultHandler!=null){
				    	mOnServerSocketResultHandler.onAccepted(socket);
				    }
				} catch (IOException e) {
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				// A null exception is taken to mean the Bluetooth server failed to start. The
				// error is still passed on either way.
				if(e==null){
					makeToast("エラー:Bluetoothサーバが起動できませんでした", 0);
					mAcceptBT = false;
				}
			    if(mOnServerSocketResultHandler!=null){
			    	mOnServerSocketResultHandler.onError(e);
			    }
			}
		};
		// A task that closeAccept has already cancelled is not closed a second time; the reference
		// is replaced in both cases.
		if(mAsyncTaskAcceptTCPIP!=null&&!mAsyncTaskAcceptTCPIP.isCancelled()){
			mAsyncTaskAcceptTCPIP.closeServerSocket();
		}	
		mAsyncTaskAcceptTCPIP = null;
		mAsyncTaskAcceptTCPIP = new AsyncTaskAcceptTCPIP(SVSocketResultHandler,b_port);
		mAsyncTaskAcceptTCPIP.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, port);
		for(ThreadAcceptBt bt:mAsyncTaskAcceptListBt){
			if(!bt.mStopFlg){
				bt.closeServerSocket();
			}
		}
		mAsyncTaskAcceptListBt.clear();
		// Example: with playernum 3 and b_bt true, three accept threads start, with arguments 0, 1
		// and 2.
		if(b_bt){
			for(int i = 0 ; i < playernum ; i++){
				BluetoothWrapperBase bt = BluetoothFactory.createInstance();
				ThreadAcceptBt task = new ThreadAcceptBt(bt,SVSocketResultHandler);
				task.execute(i);
				mAsyncTaskAcceptListBt.add(task);
			}
		}	
		return true;
	}
	void closeAccept(){
		// The outside handler is dropped first, so callbacks racing with the shutdown go nowhere.
		// The TCP server socket is then closed before its task is cancelled with interruption.
		mOnServerSocketResultHandler = null;
		if(mAsyncTaskAcceptTCPIP!=null){
			mAsyncTaskAcceptTCPIP.closeServerSocket();
			mAsyncTaskAcceptTCPIP.cancel(true);
			mAsyncTaskAcceptTCPIP = null;
		}
		for(ThreadAcceptBt bt:mAsyncTaskAcceptListBt){
			if(!bt.mStopFlg){
				bt.closeServerSocket();
			}
		}
		mAsyncTaskAcceptListBt.clear();
	}
	

	

	/**
	 * Payload put in Message.obj, carrying the client that sent the event together with its
	 * decoded message.
	 */
	class EventMessageInstance{
		public ClientInfo mClientInfo;
		public MsgBase mMsg = null;
		EventMessageInstance(ClientInfo client_info,MsgBase msg){
			mClientInfo = client_info;
			mMsg = msg;
		}
	};
	
	/**
	 * Event codes that the client side posts through postSVHandler. The handler reads only the
	 * what and obj fields of the message; arg1 and arg2 are never read.
	 */
	static final int EVTMSG_CL_LOGIN               = 1;
	static final int EVTMSG_CL_INQ_ACTIVITY         = 2;
	static final int EVTMSG_CL_CHSTSMSG             = 3;
	static final int EVTMSG_CL_CHCNNCT_TYPE         = 4;
	static final int EVTMSG_CL_COMMIT_USERLIST      = 5;
	static final int EVTMSG_CL_OWNER_SET_VSSETTINGS = 6;
	static final int EVTMSG_CL_OWNER_COMMIT_VSSETTINGS = 7;
	static final int EVTMSG_CL_ACCEPT_VSSETTINGS    = 8;
	static final int EVTMSG_CL_DRAW_MEMBER          = 9;
	static final int EVTMSG_CL_DRAW_GROUND          = 10;
	static final int EVTMSG_CL_DRAW_HAIPAI          = 11;
	static final int EVTMSG_CL_SUTEHAI              = 12;
	static final int EVTMSG_CL_INQ_SUTEHAI_RESP     = 13;
	static final int EVTMSG_CL_ABORT			   = 14;
	static final int EVTMSG_CL_WIN      			   = 15;
	static final int EVTMSG_CL_SEISAN      			   = 16;
	/**
	 * Because every event goes through mSVMsgHandler, events from all receiver threads are handled
	 * one at a time on the handler's thread.
	 */
	protected void postSVHandler(int p1,int p2,int p3,ClientInfo clientInfo,MsgBase msg){
		Message m = new Message();
		m.what = p1;
		m.arg1 = p2;
		m.arg2 = p3;
		m.obj = new EventMessageInstance(clientInfo,msg);
		this.mSVMsgHandler.sendMessage(m);
	}
	/**
	 * Returns the live list, not a copy; the broadcast methods read it only while holding its
	 * lock.
	 */
	public ArrayList<ClientInfo> getClientList(){
		return mClientInfoList;	
	}
	/**
	 * False when another client already logged in under this user name.
	 */
	boolean chkClientName(ClientInfo self, String userName){
		// The scan runs under the list lock. The requester is skipped by reference, so its own
		// stored name never counts as a clash, and the comparison is case-sensitive.
		synchronized (mClientInfoList) {
			for(ClientInfo info : mClientInfoList){
				if(info != self && info.mUserName.equals(userName)){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds this service. An
	 * event without an EventMessageInstance or without a client is logged and dropped. An
	 * IOException from sending stops only the current event.
	 */
	Handler mSVMsgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			EventMessageInstance msgInst = null;
			ClientInfo instClientInfo = null;

			if (message.obj!=null&&message.obj instanceof EventMessageInstance) {
				msgInst = (EventMessageInstance)message.obj;
				instClientInfo = msgInst.mClientInfo;
			}			
					
			if(instClientInfo==null){
				Log.e("VirtualTENHO","client msg null");
				return;
			}
			try {	
				// The checks run in order and the first failure wins: capacity, protocol version,
				// keyword, then name. Example: with five list entries, the newcomer included, the
				// result is over capacity even if the keyword is right. On failure the result is
				// sent and the client is disconnected. On success the profile is copied and the
				// state set. Both paths then broadcast the list change and the state messages
				// under this user name.
				if(message.what==EVTMSG_CL_LOGIN){
					MsgClLoginReq clLoginMsg =
							(MsgClLoginReq)msgInst.mMsg;
					MsgSvLoginResult result = new MsgSvLoginResult(instClientInfo.getMsgSeqNo());
					int err = MsgSvLoginResult.RESULT_OK;
					if(mClientInfoList.size() > 4){
						err = MsgSvLoginResult.RESULT_NG_OVER_CPCITY;
					}
					else if(clLoginMsg.mVersion.mValue!=ProtocolMessage.PROTOCOL_VERSION){
						err = MsgSvLoginResult.RESULT_NG_PROTOCOL_VERSION;
					}
					else if(!mKeyword.equals(clLoginMsg.mKeyword.mStrValue)){
						err = MsgSvLoginResult.RESULT_NG_INVALID_ENTRY_CODE;
					}
					else if(!chkClientName(instClientInfo,clLoginMsg.mUserName.mStrValue)){
						err = MsgSvLoginResult.RESULT_NG_EXIST_USER_NAME;
					}

					if(err != MsgSvLoginResult.RESULT_OK){
						result.setResult(err,0);
						instClientInfo.sendTLV(result);
						disconnectClient(instClientInfo);
					}
					else{
						instClientInfo.mUserName = clLoginMsg.mUserName.mStrValue;
						instClientInfo.mAvatarId = clLoginMsg.mAvatarId.mValue;
						instClientInfo.mTwitterName = clLoginMsg.mTwitterName.mStrValue;
						result.setResult(MsgSvLoginResult.RESULT_OK,0);
						instClientInfo.sendTLV(result);
						instClientInfo.setState(8192);
						instClientInfo.mClientStateTask.mLogin = true;
					}
					changeClientConnectionList(createListSingleUser(instClientInfo.mUserName));
					sendClientStateMessage(createListSingleUser(instClientInfo.mUserName));
				}
				else if(message.what==EVTMSG_CL_INQ_ACTIVITY){
					synchronized (mClientInfoList) {
						instClientInfo.mClientStateTask.sendClientConnectionInfo(ProtocolMessage.MSG_SV_NOTIFY_ACTIVITY_USER_LIST,
						getClientList(),createListSingleUser(instClientInfo.mUserName));
					}
					sendClientStateMessage(createListSingleUser(instClientInfo.mUserName));
				}
				else if(message.what==EVTMSG_CL_CHSTSMSG){
					MsgClSendClientStateMsg msg = (MsgClSendClientStateMsg)msgInst.mMsg;
					instClientInfo.mStateMsg = msg.mMsg.mMessage.mStrValue;
					sendClientStateMessage(createListSingleUser(msgInst.mClientInfo.mUserName));
				}				
				else if(message.what==EVTMSG_CL_CHCNNCT_TYPE){
					MsgClSetConnectionTypeReq reqMsg = (MsgClSetConnectionTypeReq)msgInst.mMsg;
					instClientInfo.mConnectionType = reqMsg.mElement.getConnectionType();
					instClientInfo.mAdviceUserName = reqMsg.mElement.mAdviceUserName.mStrValue;
					instClientInfo.mAdviceAccept = reqMsg.mElement.getAdviceAccept();
					changeClientConnectionList(createListSingleUser(msgInst.mClientInfo.mUserName));
				}
				else if(message.what==EVTMSG_CL_COMMIT_USERLIST){
					MsgCmnVSSettings msg = (MsgCmnVSSettings)msgInst.mMsg;
					mVSPreferences = NetMsgReceiver.generateVSPreferencesInstance(ServiceNetTaikyokuServer.this, msg.mPlayerNum.mValue);
					mVSPreferences.setNetElement(msg.mSettingList.mElementList);
					sendCommitClientConnectionList();
				}
				else if(message.what==EVTMSG_CL_OWNER_SET_VSSETTINGS){
					MsgCmnVSSettings msg = (MsgCmnVSSettings)msgInst.mMsg;
					mVSPreferences.setNetElement(msg.mSettingList.mElementList);
					sendVSSettings(msg);
				}	
				else if(message.what==EVTMSG_CL_OWNER_COMMIT_VSSETTINGS){
					MsgCmnVSSettings msg = (MsgCmnVSSettings)msgInst.mMsg;
					mVSPreferences.setNetElement(msg.mSettingList.mElementList);
					sendCommitVSSettings();
				}		
				else if(message.what==EVTMSG_CL_ACCEPT_VSSETTINGS){
					boolean waitfinish = false;
					for(int i = 0 ; i < mClientInfoList.size()&&!waitfinish;i++){
						if(mClientInfoList.get(i).mClientStateTask.mSubState==8195){
							waitfinish = true;
						}
					}
					if(waitfinish){
						instClientInfo.mClientStateTask.sendAcceptPendingVSSettings();
					}
					else if(instClientInfo.mClientStateTask.mState == 8194){	// still in the settings: no confirm taken before has started the game
						shuffleMember();
						sendAcceptVSSettings();
					}
				}
				else if(message.what==EVTMSG_CL_DRAW_MEMBER){
					// Each game step runs once, on the answer that completes the set of enabled
					// clients; answers that come earlier only mark their sender as having
					// responded.
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_DRAW_MEMBER_STS, instClientInfo)){
						createGroundHai();
						sendDrawGroundData(ProtocolMessage.MSG_SV_INFO_GROUND_DATA);
					}
				}				
				else if(message.what==EVTMSG_CL_DRAW_GROUND){
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_DRAW_GROUND_STS, instClientInfo)){
						sendDrawHaipaiData();
					}
				}				
				else if(message.what==EVTMSG_CL_DRAW_HAIPAI){
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_DRAW_HAIPAI_STS, instClientInfo)){
						doTsumo();
					}
				}
				else if(message.what==EVTMSG_CL_SUTEHAI){
					// A message whose action is NONE leaves the stored discard fields as they
					// were. The values used are therefore those of the last client that sent a
					// real action, and other clients act only as acknowledgements.
					MsgDataSutehai msg = (MsgDataSutehai)msgInst.mMsg;
					if(msg.getAction()!=MsgDataSutehai.ACTION_NONE){
						mSuteAction = msg.getAction();
						mSutehai = msg.getSutehai();
						mSuteRchFlg = msg.getRchFlg();
						mSuteTehaiGiriFlg = (msg.mTehaigiriFlg.mValue==1)?true:false;						
					}
					// The || chain stops at the first sub-state that returns true. Once all
					// clients have acknowledged a draw, any old call answers are cleared before
					// the discard is applied, so isFuurouAction sees only answers to this discard.
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_TSUMO, instClientInfo)||
						isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_FUUROURESP_SUTE, instClientInfo)||
						isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_MKTSUMO, instClientInfo)||
						isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_AKTSUMO, instClientInfo)
							){
			    		for(int i = 0 ; i < mVSPreferences.mPlayerNum ;i++){
			    			mFuurouResp[i].mAction = MsgDataFuurouResp.ACTION_NONE;
			    			mFuurouResp[i].mBaseHai = (byte)0;
			    			mFuurouResp[i].mPlayerIdx = 0;
			    		}
						doSutehai(mSuteAction,mSutehai,mSuteRchFlg,mSuteTehaiGiriFlg);
					}
					else if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_FUUROURESP_KO, instClientInfo)){
						doMKTsumo();
					}
				}
				else if(message.what==EVTMSG_CL_INQ_SUTEHAI_RESP){
					MsgDataFuurouResp resp = (MsgDataFuurouResp)msgInst.mMsg;
					int respPlayerIdx = resp.mPlayerIdx.mValue;
					// A pass (action 0) carries no player index and files nothing: the discard cleared every call.
					if(resp.mAction.mValue != MsgDataFuurouResp.ACTION_NONE && respPlayerIdx >= 0 && respPlayerIdx < mFuurouResp.length){
						mFuurouResp[respPlayerIdx].mAction = resp.mAction.mValue;
						mFuurouResp[respPlayerIdx].mBaseHai = resp.mFuurouBase.mValue;
						mFuurouResp[respPlayerIdx].mPlayerIdx = resp.mPlayerIdx.mValue;
					}
					else if(resp.mAction.mValue != MsgDataFuurouResp.ACTION_NONE){
						Log.e("VirtualTENHO","invalid player index");
					}
					// After a plain discard: any recorded call goes to doFuurou; otherwise win
					// status is updated and the next draw starts.
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_SUTEHAI, instClientInfo)){
						if(isFuurouAction()){
							doFuurou();
						}
						else{
							mVSData.updateWinIgnoreFuriten();
							doTsumoNext();				
						}
					}
					else if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_AKONG, instClientInfo)){
						doAKTsumo();				
					}
					else if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_ADD_KONG, instClientInfo)){
						if(isFuurouAction()){
							doFuurou();
						}
						else{
							mVSData.updateWinIgnoreFuriten();
							doMKTsumo();
						}
					}				
				}
				else if(message.what==EVTMSG_CL_ABORT){
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_ABORT, instClientInfo)){
						// After an abort, doRyuukyoku picks between moving on to the next hand and
						// continuing; in either case the next-hand data is broadcast.
						if(mVSData.doRyuukyoku()){
							mVSData.start_next();
						}
						else{
							mVSData.start_continue();
						}
						sendDrawGroundData(ProtocolMessage.MSG_SV_INFO_NEXT_DATA);
					}
				}
				else if(message.what==EVTMSG_CL_WIN){
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_WIN, instClientInfo)){		
						// When doTensuu asks for a new hand and start_next returns false, the
						// final settlement is sent instead of another hand.
						if(mVSData.doTensuu()){
							if(!mVSData.start_next()){
								sendSeisan();
							}
							else{
								sendDrawGroundData(ProtocolMessage.MSG_SV_INFO_NEXT_DATA);
							}
						}
						else{
							mVSData.start_continue();
							sendDrawGroundData(ProtocolMessage.MSG_SV_INFO_NEXT_DATA);
						}
					}				
				}
				else if(message.what==EVTMSG_CL_SEISAN){
					if(isClientStateResponsed(NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_SEISAN, instClientInfo)){		
						createGroundHai();
						sendDrawGroundData(ProtocolMessage.MSG_SV_INFO_GROUND_DATA);
					}				
				}				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The base Handler.handleMessage does nothing, so this call adds no behaviour.
			super.handleMessage(message);
		}
	};

	/**
	 * Marks the caller as having responded, then requires that every enabled client reports
	 * isMsgResponsed for the same main and sub state. Disabled clients are skipped, the scan stops
	 * at the first client still waiting, and an empty list gives true.
	 */
	private boolean isClientStateResponsed(int main,int sub,ClientInfo inst){
		inst.mClientStateTask.mResponsed = true;
		boolean responsed = true;
		for(int i = 0 ; i < mClientInfoList.size()&&responsed;i++){
			if(NetTaikyokuClientState.isClientEnable(mClientInfoList.get(i))){
				if(!mClientInfoList.get(i).mClientStateTask.isMsgResponsed(main,sub)){
					responsed =  false;
				}
			}
		}
		return responsed;
	}	
	
	/**
	 * Each enabled client receives the full client list together with the names that changed, all
	 * under the list lock.
	 */
	private void changeClientConnectionList(ArrayList<String> changeUserList){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();
				if(client.isClientEnable()){
					client.mClientStateTask.sendClientConnectionInfo(ProtocolMessage.MSG_SV_INFO_USER_LIST,
							getClientList(),changeUserList);	
				}
			}
		}
	}
	private void sendCommitClientConnectionList(){
		// The phase is changed before the sends, so getActivityType already reports the settings
		// phase while the clients are being told.
		mActivityType = ACTIVITY_TYPE_VSSettings;
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();		
				if(client.isClientEnable()){
					client.mClientStateTask.sendCommitClientConnectionInfo(mVSPreferences);
				}
			}
		}
	}
	
	private void sendVSSettings(MsgCmnVSSettings msg){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();
				if(client.isClientEnable()){
					client.mClientStateTask.sendVSSettings(msg);	
				}
			}
		}
	}
	private void sendCommitVSSettings(){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();
				if(client.isClientEnable()){
					client.mClientStateTask.sendCommitVSSettings(mVSPreferences);	
				}
			}
		}
	}
	private void sendAcceptVSSettings(){
		// The phase moves to the match before the acceptance is broadcast.
		mActivityType = ACTIVITY_TYPE_VSNetTaikyoku;
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();
				if(client.isClientEnable()){
					client.mClientStateTask.sendAcceptVSSettings();	
				}
			}
		}
	}
	
	/**
	 * drawType selects either the first-hand ground data or the next-hand data for the same
	 * broadcast.
	 */
	private void sendDrawGroundData(int drawType){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();	
				if(client.isClientEnable()){
					client.mClientStateTask.sendDrawGroundData(drawType);
				}
			}
		}
	}	
	
	private void sendDrawHaipaiData(){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();	
				if(client.isClientEnable()){
					client.mClientStateTask.sendDrawHaipaiData();
				}
			}
		}
	}	
	private void sendClientStateMessage(ArrayList<String> changeUserList){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();
				if(client.isClientEnable()){
					client.mClientStateTask.sendClientStateMessage(getClientList(),changeUserList);
				}
			}
		}
	}
	
	/**
	 * Returns a new one-element list on each call, in the shape the broadcast methods take for
	 * changed names.
	 */
	private ArrayList<String> createListSingleUser(String user){
		ArrayList<String> list = new ArrayList<String>();
		list.add(user);
		return list;
	}
	
	/**
	 * The same generator draws both the seat swaps and the starting index.
	 */
	Random mRnd = new Random();
	/**
	 * Null until shuffleMember runs; every game event uses it, so they need
	 * EVTMSG_CL_ACCEPT_VSSETTINGS to have started the match first.
	 */
	DataVS mVSData = null;
	private void shuffleMember(){
		mVSData = new DataVS(mVSPreferences);
		mVSData.clearAll();
		int playerIdx = 0;
		// Takes VS-type clients in list order, up to the smaller of mPlayerNum and the four seats;
		// playerIdx ends as the number of seats filled.
		for(int i = 0 ; i < mClientInfoList.size() && playerIdx < mVSPreferences.mPlayerNum && playerIdx < mVSPlayerList.length;i++){
			if(mClientInfoList.get(i).mConnectionType==ProtocolMessage.CONNECTION_TYPE_VS){
				mVSPlayerList[playerIdx] = mClientInfoList.get(i);
				playerIdx++;						
			}

		}

		// Ten swaps of slot 0 with a random slot below playerIdx. Example: with three seated
		// clients, each swap exchanges slot 0 with slot 0, 1 or 2.
		for(int i = 0 ; i < 10 ; i++){
			int rnd = mRnd.nextInt(playerIdx);
			ClientInfo temp = mVSPlayerList[0];
			mVSPlayerList[0] = mVSPlayerList[rnd];
			mVSPlayerList[rnd] = temp;		
		}
	
		
		// j counts VS clients the same way the first pass did, but it indexes the shuffled seat
		// table. Seat j is linked to player data j, and that seat's profile is copied there.
		for(int i = 0,j=0 ; i < mClientInfoList.size()&&j < mVSPreferences.mPlayerNum&& j < mVSPlayerList.length;i++){
			if(mClientInfoList.get(i).mConnectionType==ProtocolMessage.CONNECTION_TYPE_VS){
				mVSPlayerList[j].mTaikyokuData = mVSData.mPlayerData[j];	
				mVSData.mPlayerData[j].mAvatarId = mVSPlayerList[j].mAvatarId;
				mVSData.mPlayerData[j].mUserName = mVSPlayerList[j].mUserName;
				mVSData.mPlayerData[j].mTwitterName = mVSPlayerList[j].mTwitterName;
				mVSData.mPlayerData[j].mStateMsg = mVSPlayerList[j].mStateMsg;
				j++;						
			}
		}	
		
		mStartOya = mRnd.nextInt(playerIdx) ;
	}	

	
	private void createGroundHai(){
		mVSData.start_first();
	}
	private void doTsumo(){
		sendMessage(mVSData.tsumo(MsgDataTsumo.ACTION_TSUMO),
				NetTaikyokuClientState.STATE_VS,
				NetTaikyokuClientState.SUB_STATE_VS_TSUMO);
	}	
	/**
	 * The checks run in order: first the same-opening-discard abort, then the four-reach abort,
	 * then the next draw. A null draw means no tile is left to draw and gives the KOUHAI abort.
	 */
	private void doTsumoNext(){
		boolean fourwind_abort = false;
		// This check applies only with four players, mZyun equal to 4 and no call made yet. It
		// needs seat 0's first discard to lie between 27 and 30, and every player to have at least
		// one discard with that same first tile. Example: all four first discards are 28, which
		// gives ABORT_4WIND.
		if(mVSPreferences.mPlayerNum==4&&mVSData.mGroundData.mZyun == 4&&mVSData.mGroundData.mOnceNaki == false){		
			byte hai = mVSData.mPlayerData[0].mSutehai[0].mHai;
			if(hai>=27&&hai<=30){
				fourwind_abort = true;
				for(int i = 0 ; i < mVSPreferences.mPlayerNum && fourwind_abort == true;i++){
					if(mVSData.mPlayerData[i].mSuteNum<=0 || hai!=mVSData.mPlayerData[i].mSutehai[0].mHai){
						fourwind_abort = false;
					}
				}
			}
		}
		int rchCount = 0;
		for(int i = 0 ; i < mVSPreferences.mPlayerNum ; i++){
			if(mVSData.mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_RCH) == true){
				rchCount++;
			}
		}	
		if(fourwind_abort == true){
			sendAbort(MsgDataAbort.ABORT_4WIND);
		}
		else if((rchCount >= 4) && (mVSData.mFourRchAbort == true)){
			sendAbort(MsgDataAbort.ABORT_4RCH);
		}
		else{
			MsgDataTsumo tumoMsg;
			tumoMsg = mVSData.tsumo_next();
			if(tumoMsg==null){
				sendAbort(MsgDataAbort.ABORT_KOUHAI);
			}
			else{
				sendMessage(tumoMsg,
						NetTaikyokuClientState.STATE_VS,
						NetTaikyokuClientState.SUB_STATE_VS_TSUMO);
			}
		}

	}
	/**
	 * is4KAbort is checked before drawing the replacement tile. The AKTSUMO sub-state sent here is
	 * one of the states the SUTEHAI handler accepts.
	 */
	private void doAKTsumo(){
		if(mVSData.is4KAbort()){
			sendAbort(MsgDataAbort.ABORT_4KO);
		}
		else{
			MsgDataTsumo tumoMsg;
			tumoMsg = mVSData.tsumo(MsgDataTsumo.ACTION_AKRTSUMO);
			if(tumoMsg==null){
				sendAbort(MsgDataAbort.ABORT_KOUHAI);
			}
			else{
				sendMessage(tumoMsg,
						NetTaikyokuClientState.STATE_VS,
						NetTaikyokuClientState.SUB_STATE_VS_AKTSUMO);
			}
		}
	}
	/**
	 * Same as doAKTsumo but with the other replacement draw action and the MKTSUMO sub-state.
	 */
	private void doMKTsumo(){
		if(mVSData.is4KAbort()){
			sendAbort(MsgDataAbort.ABORT_4KO);
		}
		else{
			MsgDataTsumo tumoMsg;
			tumoMsg = mVSData.tsumo(MsgDataTsumo.ACTION_MKRTSUMO);
			if(tumoMsg==null){
				sendAbort(MsgDataAbort.ABORT_KOUHAI);
			}
			else{
				sendMessage(tumoMsg,
						NetTaikyokuClientState.STATE_VS,
						NetTaikyokuClientState.SUB_STATE_VS_MKTSUMO);
			}
		}
	}

	/**
	 * Looks at all four answer slots and is true as soon as any of them holds a real action.
	 */
	private boolean isFuurouAction(){
		boolean exist = false;
		for(int i = 0 ;i < mFuurouResp.length && !exist;i++){
			if(mFuurouResp[i].mAction != MsgDataFuurouResp.ACTION_NONE){
				exist = true;
			}
		}
		return exist;
	}
	
	/**
	 * DataVS decides the outcome, and the reply's tag chooses the sub-state the clients must then
	 * acknowledge. A tag not listed here is not broadcast.
	 */
	private void doFuurou(){
		MsgValueBase msg;
		msg = mVSData.doFuurou(mFuurouResp);
		if(msg.mHeader.getTag()==ProtocolMessage.MSG_SV_INFO_WIN_DATA){
			sendMessage(msg,NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_WIN);
		}
		else if(msg.mHeader.getTag()==ProtocolMessage.MSG_SV_INFO_DO_FUUROU){
			// Whether the call is ACTION_KO decides whether the follow-up is a replacement draw
			// (FUUROURESP_KO) or a discard by the caller (FUUROURESP_SUTE).
			if((((MsgDataDoFuurou)msg).mAction.mValue == MsgDataDoFuurou.ACTION_KO)){
				sendMessage(msg,NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_FUUROURESP_KO);				
			}
			else{
				sendMessage(msg,NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_FUUROURESP_SUTE);				
			}
		}
		else if(msg.mHeader.getTag()==ProtocolMessage.MSG_SV_INFO_ABORT){
			sendMessage(msg,NetTaikyokuClientState.STATE_VS,NetTaikyokuClientState.SUB_STATE_VS_ABORT);	
		}
	}
	
	
	/**
	 * Branches on the field mSuteAction, not on the action parameter; at its only call site the
	 * two hold the same value.
	 */
	private void doSutehai(int action,int hai,boolean reach_sute,boolean tehai_giri){
		MsgDataInqSutehaiResp respMsg;
		if(mSuteAction == MsgDataSutehai.ACTION_KONG){
			respMsg = mVSData.selfKong(hai);
			// selfKong's reply tells a closed kong from an added kong, and each is broadcast with
			// its own sub-state so the answers go to the matching branch.
			if(respMsg.mAction.mValue==MsgDataInqSutehaiResp.ACTION_SELF_AKONG){
				sendMessage(respMsg,
						NetTaikyokuClientState.STATE_VS,
						NetTaikyokuClientState.SUB_STATE_VS_AKONG);	
			}
			else{
				sendMessage(respMsg,
						NetTaikyokuClientState.STATE_VS,
						NetTaikyokuClientState.SUB_STATE_VS_ADD_KONG);
			}						
		}
		else if(mSuteAction == MsgDataSutehai.ACTION_WIN){
			MsgValueBase winMsg;
			// The win is given to mCurrentIdx, the player whose turn it is.
			winMsg = mVSData.agari((byte)mVSData.mCurrentIdx,false,(byte)0);
			sendMessage(winMsg,
					NetTaikyokuClientState.STATE_VS,
					NetTaikyokuClientState.SUB_STATE_VS_WIN);	
		}
		else if(mSuteAction == MsgDataSutehai.ACTION_KYUUSYU){
			sendAbort(MsgDataAbort.ABORT_KYUUSYU);
		}
		else{
			respMsg = mVSData.sutehai(hai,reach_sute,tehai_giri);
			int reach_num = 0;
			for(int i = 0 ; i < mVSPreferences.mPlayerNum ; i++){
				if(mVSData.mPlayerData[i].isPlayerFlag(DataPlayer.PL_FLG_STS_RCH) == true){
					reach_num++;
				}
			}	
			// When four or more players are in reach, every mEnFlg entry of the reply is set to
			// zero before it is broadcast.
			if(reach_num >= 4){
				for(int i = 0 ; i < respMsg.mEnFlg.mValue.length;i++){
					respMsg.mEnFlg.mValue[i]=0;
				}				
			}
			sendMessage(respMsg,
					NetTaikyokuClientState.STATE_VS,
					NetTaikyokuClientState.SUB_STATE_VS_SUTEHAI);
		}
		
	}
	
	
	
	/**
	 * Every abort cause ends up here, broadcast with the ABORT sub-state that EVTMSG_CL_ABORT
	 * answers are checked against.
	 */
	private void sendAbort(byte abortType){
		MsgDataAbort abort = new MsgDataAbort(0);
		abort.mAbort.mValue = abortType;
		sendMessage(abort,
				NetTaikyokuClientState.STATE_VS,
				NetTaikyokuClientState.SUB_STATE_VS_ABORT);	
	}	
	
	private void sendSeisan(){
		sendMessage(mVSData.seisan(),
				NetTaikyokuClientState.STATE_VS,
				NetTaikyokuClientState.SUB_STATE_VS_SEISAN);	
	}	
	
	
	/**
	 * The same message object goes to every enabled client together with main and sub.
	 * isClientStateResponsed later asks each state task about that same pair.
	 */
	private void sendMessage(MsgValueBase msg,int main,int sub){
		synchronized (mClientInfoList) {
			Iterator<ClientInfo> itr = mClientInfoList.iterator();
			while(itr.hasNext()){
				ClientInfo client = itr.next();	
				if(client.isClientEnable()){
					client.mClientStateTask.sendMessage(msg,main,sub);
				}
			}
		}		
	}
	/**
	 * The four discard fields hold the last real action sent in EVTMSG_CL_SUTEHAI and are read
	 * when all clients have acknowledged it.
	 */
	int mSutehai = 0;
	int mSuteAction = MsgDataSutehai.ACTION_NONE;
	boolean mSuteRchFlg = true;
	boolean mSuteTehaiGiriFlg = true;
	/**
	 * Four fixed slots for call answers, indexed by the player index in each answer. The first
	 * mPlayerNum slots are reset before each discard is applied.
	 */
	DataVS.FuurouResp mFuurouResp[] = {new DataVS.FuurouResp(),new DataVS.FuurouResp(),new DataVS.FuurouResp(),new DataVS.FuurouResp()};
	/**
	 * Returns the given port unchanged.
	 */
	int changePort(int port) {
		return port;
	}


}
