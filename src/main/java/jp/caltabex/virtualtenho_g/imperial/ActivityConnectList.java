/*
 * Android lobby screen for a networked game, where each connected user picks versus, watching,
 * advising another player or no choice, and the host also sees the addresses it accepts on and can
 * start the match. Choices go out through sendConnectionTypeUpdate, which shows a progress dialog
 * that closes when the server echoes this user's entry with its update flag set, or after 15
 * seconds. The client's change callbacks hand their UI work to mHandler, which refreshes the
 * counters in updatePlayerNum and redraws the list through ConnectionListAdapter. Start sends the
 * versus count via commitSettings, and onStateCommit moves on to the settings screen.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagConnectionListElement;

public class ActivityConnectList extends ActivityNetAfterLoginBase{
	TextView mIPAddress = null;     //IP格納用TextView
	LinearLayout  mServerInfo = null;   //サーバ情報用
	LinearLayout  mClientListLayout = null;   //接続リスト用
	ScrollView mServerLayout = null;   //サーバ用
	ListView mClientList = null;    //リスト表示Layout
	
	TextView mInfoText = null;
	TextView mBtInfo = null;
	Button mBtnChange = null;
	Button mBtnVS = null;
	Button mBtnWatch = null;
	Button mBtnCancel = null;
	Button mBtnStart = null;

	EditText mStateMsg = null;
	Button mBtnStateMsg = null;

	ConnectionListAdapter mConnectionListAdapter = null; 

	Handler mHandler = new Handler();
	
	/**
	 * The boolean is stored under the "SERVER_SERVICE" extra; callers pass true when this device
	 * also runs the hosting service.
	 */
	public static Intent createIntent(Context _packageContext, boolean _serverService){
		Intent intent = new Intent(_packageContext, ActivityConnectList.class);
		intent.putExtra("SERVER_SERVICE", _serverService);
		
		return intent;
	}

	@Override
	void onBindServiceClient(){
		// The handlers are registered before the first refresh so that later list and message
		// changes reach this screen.
		client().mOnClientConnectionStateChangeHandler = mOnClientConnectionStateChangeHandler;
		client().mOnClientStateMsgChangeHandler = mOnClientStateMsgChangeHandler;
		updatePlayerNum();
		
		mConnectionListAdapter = new ConnectionListAdapter();
		mClientList.setAdapter(mConnectionListAdapter);

		// On binding, the user joins as a versus player by default, which sends the type, opens
		// the progress dialog and shows only the change button.
		mBtnVS.performClick();
	}
	
	@Override
	void onBindServiceServer(){
		if(mServerService.mAcceptTCPIP){
			ArrayList<String> ipList;
			try {
				ipList = TCPIPUtility.getIPAddress();
				String ipAddress = null;
				// Entry 0 of the address list is never shown. A single entry means there is
				// nothing else to list, so a one-element list gives the no-access text, and a
				// three-element list shows entries 1 and 2 on separate lines.
				if(ipList.size() == 1){
					ipAddress = "インターネットアクセスなし";
				}
				else{
					ipAddress = ipList.get(1);
					for(int i=2; i<ipList.size(); i++){
						ipAddress += "\n"+ipList.get(i);
					}
				}
				mIPAddress.setText(ipAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			mIPAddress.setText("無効");
		}
		if(mServerService.mAcceptBT){
			mBtInfo.setText("Bluetooth接続受付中");
		}
		else{
			mBtInfo.setText("Bluetooth接続は無効です");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connects);

		mIPAddress = (TextView)findViewById(R.id.Connect_TxtIPAddress);
		mServerInfo = (LinearLayout)findViewById(R.id.Connect_LayoutTCPIP);
		mServerLayout = (ScrollView)findViewById(R.id.Connect_LayoutServer);
		mClientListLayout = (LinearLayout)findViewById(R.id.Connect_LayoutClient);
		mBtnChange = (Button)findViewById(R.id.Connect_BtnChange);
		mBtnVS = (Button)findViewById(R.id.Connect_BtnVersus);
		mBtnWatch = (Button)findViewById(R.id.Connect_BtnViewer);
		mBtnCancel = (Button)findViewById(R.id.Connect_BtnCancel);
		mBtnStart = (Button)findViewById(R.id.Connect_BtnStart);
		
		mInfoText = (TextView)findViewById(R.id.Connect_TextInfo);
		mInfoText.setText("");
		// Start stays disabled until updatePlayerNum counts at least two versus users.
		mBtnChange.setVisibility(View.GONE);
		mBtnStart.setEnabled(false);

		// The list view is created in code and placed inside the client layout rather than
		// declared in the layout file.
		mClientList = new ListView(this);
		mClientListLayout.addView(mClientList);
		
		mStateMsg = (EditText)findViewById(R.id.Connect_EditMsg);
		mBtnStateMsg = (Button)findViewById(R.id.Connect_BtnMsgSend);

		mBtInfo = (TextView)findViewById(R.id.Connect_TextBTInfo);
		mBtInfo.setText("");

		// A joining client hides the server address area and the host-only button row.
		if(mServerServiceFlg){
			//サーバ
			//接続用情報
			mIPAddress.setText("");
		}
		else{
			//クライアント
			mServerLayout.setVisibility(View.GONE);
			findViewById(R.id.Connect_LayoutSVBtn).setVisibility(View.GONE);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//ボタンイベント
		mBtnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Resets this user to no choice, without accepting advice, and brings back the
					// versus and watch buttons so a new choice can be made.
					sendConnectionTypeUpdate(ProtocolMessage.CONNECTION_TYPE_UNKNOWN, false, "", true);
					mBtnChange.setVisibility(View.GONE);
					mBtnVS.setVisibility(View.VISIBLE);
					mBtnWatch.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		mBtnVS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Versus is sent with advice acceptance on, which lets users with no choice
					// see an advice button on this user's row in getView.
					sendConnectionTypeUpdate(ProtocolMessage.CONNECTION_TYPE_VS, true, "", true);
					mBtnChange.setVisibility(View.VISIBLE);
					mBtnVS.setVisibility(View.GONE);
					mBtnWatch.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		mBtnWatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sendConnectionTypeUpdate(ProtocolMessage.CONNECTION_TYPE_WATCH, false, "", true);
					mBtnChange.setVisibility(View.VISIBLE);
					mBtnVS.setVisibility(View.GONE);
					mBtnWatch.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		mBtnStateMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A message is sent only when logged in and the field is not empty. The sent text
				// becomes the hint, so the empty field still shows the last message sent.
				if(client() != null && client().mLogin){
					if(mStateMsg.getEditableText().toString().length() > 0){
						client().sendStateMsg(mStateMsg.getEditableText().toString());
						mStateMsg.setHint(mStateMsg.getEditableText().toString());
						mStateMsg.setText("");
					}
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
				finish();
			}
		});

		mBtnStart.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts are taken under the client's list mutex. For example, the types VS, VS,
				// UNKNOWN give vs_commit 2 and allSet false, which opens the confirmation dialog.
				boolean allSet = true;
				int vs_commit = 0;

				synchronized (client().mMutexUserListInfo) {
					for(int i=0; i<client().mUserListInfo.size(); i++){
						if(client().mUserListInfo.get(i).mConnectionType.mValue == ProtocolMessage.CONNECTION_TYPE_UNKNOWN){
							allSet = false;
						}
						if(client().mUserListInfo.get(i).mConnectionType.mValue == ProtocolMessage.CONNECTION_TYPE_VS){
							vs_commit++;
						}
					}
				}
				if(allSet == false){
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityConnectList.this);
					builder.setMessage("未設定者がいます。未設定者は観戦になりますがいいですか？");

					// The count is captured when Start is pressed; changes that arrive while the
					// dialog is open do not alter the value committed.
					final int vs_commit_final = vs_commit;
					builder.setPositiveButton("開始",new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//OKボタン押下時処理
							mHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        commitSettings(vs_commit_final);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mClientService.makeToast("Commit失敗", Toast.LENGTH_SHORT);
                                    }
                                }
                            });

							dialog.dismiss();
						}
					});
					builder.setNegativeButton("キャンセル",new  DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//キャンセルボタン押下時処理
							dialog.cancel();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				else{
					try {
						commitSettings(vs_commit);
					} catch (IOException e) {
						e.printStackTrace();
						mClientService.makeToast("Commit失敗", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	
	/**
	 * On failure the dialog is closed and the exception is rethrown so callers can show their
	 * toast. On success the dialog stays open with no timeout, and only onStateCommit closes it.
	 */
	void commitSettings(int _vs_commit) throws IOException {
		showProgressDialogHandler("設定変更中", false, mDefaultProgressBackKeyListener, true);
		try {
			client().sendConnectionCommit(_vs_commit, this);
		} catch (IOException e) {
			closeProgressDialogHandler(false);
			throw e;
		}
	}
	/**
	 * If sending fails, the dialog closes, a toast is shown and the exception is rethrown. If it
	 * succeeds, a 15000 ms timeout is scheduled that closes the dialog if no confirmation arrives.
	 */
	void sendConnectionTypeUpdate(int _type, boolean _boolGameAdvice, String _gameAdviceUserName, boolean _showDialog) throws IOException{
		showProgressDialogHandler("設定変更中", false, mDefaultProgressBackKeyListener, _showDialog);
		try {
			client().sendConnectionTypeUpdate(_type, _boolGameAdvice, _gameAdviceUserName);
		} catch (IOException e) {
			closeProgressDialogHandler(false);
			mClientService.makeToast("設定変更失敗", Toast.LENGTH_SHORT);
			throw e;
		}
		mHandler.postDelayed(mSettingsTimeoutEvent, 15000);
	}


	/**
	 * removeCallbacks in onStateChange cancels this runnable once the server confirms the change.
	 */
	Runnable mSettingsTimeoutEvent = new Runnable() {
		@Override
		public void run() {
			closeProgressDialogHandler(false);
		}
	};



	/**
	 * 接続状況が更新された時のイベントハンドラ処理を定義
	 */
	NetTaikyokuClient.OnClientConnectionStateChangeHandler mOnClientConnectionStateChangeHandler = new NetTaikyokuClient.OnClientConnectionStateChangeHandler() {
		/**
		 * 接続状況が更新された時のイベントハンドラ
		 */
		@Override
		public void onStateChange(ArrayList<SubTagConnectionListElement> _mUserListInfo) {
			// Looks for this user's own entry by name and stops at the first match. Only an entry
			// with the update flag set counts as the answer to a pending change.
			for(int i=0; i<_mUserListInfo.size(); i++){
				if(_mUserListInfo.get(i).mUserName.mStrValue.equals(client().mUserName)){
					if(_mUserListInfo.get(i).getUpdateFlg()){
						mHandler.removeCallbacks(mSettingsTimeoutEvent);
						closeProgressDialogHandler(false);
					}
					break;
				}
			}
			// With connection type 3 this user is advising someone. If that user is missing from the list, or
			// is no longer type 1 with advice acceptance on, the advice is dropped by clicking the
			// change button, which sends type 0.
			if(client().mConnectionType == ProtocolMessage.CONNECTION_TYPE_ADVICE){
				//助言先ユーザが助言受付中の対戦者のままか
				boolean find = false;
				for(int i=0; i<_mUserListInfo.size(); i++){
					if(_mUserListInfo.get(i).mUserName.mStrValue.equals(client().mAdviceUserName)){
						if(_mUserListInfo.get(i).getConnectionType() == ProtocolMessage.CONNECTION_TYPE_VS &&
								_mUserListInfo.get(i).getAdviceAccept() == true){
							find = true;
						}
						break;
					}
				}
				if(!find){
					mClientService.makeToast("助言ユーザのステータス変更", Toast.LENGTH_SHORT);
					// The click is posted so that it runs through mHandler, where the change
					// button's handler sends type 0 and restores the buttons.
					mHandler.post(new Runnable() {
						public void run() {
							mBtnChange.performClick();
						}
					});
				}
			}
			// Every list update ends with a redraw, whether or not this user's entry changed.
			mHandler.post(new Runnable() {
				public void run() {
					updatePlayerNum();
					mConnectionListAdapter.notifyDataSetChanged();
				}
			});
		}

		/**
		 * 接続状況が確定された時のイベントハンドラ
		 */
		@Override
		public void onStateCommit(MsgCmnVSSettings _mMsgCmnVSSettings) {
			// The host stops accepting new connections once the settings are final. This screen
			// finishes before the settings screen is started, so going back does not return to the
			// lobby.
			closeProgressDialogHandler(false);
			mClientService.makeToast("締め切り", Toast.LENGTH_SHORT);
			if(mServerServiceFlg){
				mServerService.closeAccept();
			}
			//次の画面
			ActivityConnectList.this.finish();
			ActivityConnectList.this.startActivity(ActivityVSSettings.createIntent(ActivityConnectList.this, mServerServiceFlg));
		}
	};

	

	/**
	 * Counts all users, those with any type other than unknown, and versus users. For example, VS,
	 * VS, WATCH, UNKNOWN shows "接続:4 (選択:3 参戦:2)" and enables Start. A null list returns early and
	 * leaves the button and text unchanged.
	 */
	void updatePlayerNum(){
		int num = 0;
		int select = 0;
		int versus = 0;
		if(client().mUserListInfo == null){
			return;
		}
		synchronized (client().mMutexUserListInfo) {
			num = client().mUserListInfo.size();
			for(SubTagConnectionListElement elem : client().mUserListInfo){
				if(elem.mConnectionType.mValue != ProtocolMessage.CONNECTION_TYPE_UNKNOWN){
					//未選択以外はカウント
					select++;
				}
				if(elem.mConnectionType.mValue == ProtocolMessage.CONNECTION_TYPE_VS){
					//対戦ユーザのみカウント
					versus++;
				}
			}
			if(versus >= 2){
				mBtnStart.setEnabled(true);
			}
			else{
				mBtnStart.setEnabled(false);
			}
			mInfoText.setText("接続:"+num+" (選択:"+select+" 参戦:"+versus+")");
		}
	}


	
	class ConnectionListAdapter extends BaseAdapter{
		// The rows show the list taken at the last notify, on the UI thread: the client swaps its
		// list on its receiving thread, and a list view's count may change only with a notify.
		ArrayList<SubTagConnectionListElement> mList = client().mUserListInfo;
		@Override
		public void notifyDataSetChanged() {
			mList = client().mUserListInfo;
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// The list reports zero rows until the service, the client and a list snapshot all
			// exist.
			if(mClientService == null || (client() == null || mList == null)){
				return 0;
			}
			synchronized (client().mMutexUserListInfo) {
				return mList.size();
			}
		}
		
		@Override
		public Object getItem(int _position) {
			// Both the item and its ID are just the position; rows are built from mList in
			// getView.
			return _position;
		}
		
		@Override
		public long getItemId(int _position) {
			return _position;
		}
		
		@Override
		public View getView(int _position, View _convertView, ViewGroup _parent) {
			View view = null;

			// convertView is never reused; a new row view is inflated on each call.
			if(mClientService == null || mList == null){
				return view;
			}
			synchronized (client().mMutexUserListInfo) {
				// No view is built for a position that is out of range.
				if (_position < mList.size()) {
					view = LayoutInflater.from(ActivityConnectList.this).inflate(R.layout.element_client, null);
					TextView text = (TextView) view.findViewById(R.id.Element_Client_Text);
					SubTagConnectionListElement elem = mList.get(_position);
					// Name, user ID and connection type are joined with no separator between them.
					text.setText(elem.mUserName.mStrValue
							+ elem.mUserID.mValue
							+ elem.getConnectionType());
					if (elem.mUserName.mStrValue.equals(client().mUserName)) {
						//自分自身なので助言ボタンは表示しない
						view.findViewById(R.id.Element_Client_BtnHelper).setVisibility(View.INVISIBLE);
					} else {
						//誰から誰への助言か
						if (client().mConnectionType == ProtocolMessage.CONNECTION_TYPE_UNKNOWN && elem.getAdviceAccept() == true) {
							//私が未選択者で、対戦者の場合は助言可能
							Button btn = (Button) view.findViewById(R.id.Element_Client_BtnHelper);
							btn.setVisibility(View.VISIBLE);
							// Each button holds the name of the user on its row, which is sent as
							// the advice target.
							btn.setOnClickListener(new AdviceBtnClickListener(elem.mUserName.mStrValue));
						} else {
							view.findViewById(R.id.Element_Client_BtnHelper).setVisibility(View.INVISIBLE);
						}
					}

					//ステータス
					TextView status = (TextView) view.findViewById(R.id.Element_Status_Text);
					status.setText("");
					// The status shows the first message whose user name matches this row, or
					// stays empty if none matches.
					if (client().mClientStateMsgInfo != null) {
						for (SubTagClientStateMsgElement msgElement : client().mClientStateMsgInfo) {
							if (elem.mUserName.mStrValue.equals(msgElement.mUserName.mStrValue)) {
								//該当ユーザのメッセージ
								status.setText(msgElement.mMessage.mStrValue);
								break;
							}
						}
					}
				}
			}
			return view;
		}
	}
	
	
	//助言ボタン押下時処理
	class AdviceBtnClickListener implements View.OnClickListener {
		/**
		 * The name of the user this button's row belongs to.
		 */
		String mUserName;

		public AdviceBtnClickListener(String _username){
			mUserName=_username;
		}
		@Override
		public void onClick(View _v) {
			try {
				// Advising hides versus and change and leaves watch visible. The advice also ends
				// on its own when onStateChange finds that the target no longer accepts it.
				sendConnectionTypeUpdate(ProtocolMessage.CONNECTION_TYPE_ADVICE, false, mUserName, true);
				mBtnChange.setVisibility(View.GONE);
				mBtnVS.setVisibility(View.GONE);
				mBtnWatch.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * クライアントのステータスメッセージが更新された時のイベントハンドラ
	 */
	NetTaikyokuClient.OnClientStateMsgChangeHandler mOnClientStateMsgChangeHandler = new NetTaikyokuClient.OnClientStateMsgChangeHandler() {

		@Override
		public void onStateChange(
				ArrayList<SubTagClientStateMsgElement> mClientStateMsgInfo) {
			// Only a redraw is needed, because getView reads the messages from
			// client().mClientStateMsgInfo each time it builds a row.
			mHandler.post(new Runnable() {
				public void run() {
					updatePlayerNum();
					mConnectionListAdapter.notifyDataSetChanged();
				}
			});
		}
	};
}
