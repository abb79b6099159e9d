/*
 * Abstract screen that connects to a match server over TCP, logs in, and then hands off to the
 * next screen. In onCreate, subclasses first supply the layout, buttons and input reading. The
 * avatar is then restored, and the connect button stays disabled until onBinService. A connect
 * click reads the inputs, validates them in chkParam and starts the TCP connection in login. From
 * there mOnClientSocketResultHandler sends the login info, and mOnLoginResultHandler requests the
 * server's activity. On the reply, it finishes this screen and opens the connect list or the
 * settings screen. mEndFlg makes socket callbacks that arrive after leaving do nothing.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

import jp.caltabex.virtualtenho_g.ActivityAvatarSelect;
import jp.caltabex.virtualtenho_g.ActivityProfile;
import jp.caltabex.virtualtenho_g.MyPlayer;
import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.imperial.message.MsgCmnVSSettings;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvInfoUserList;
import jp.caltabex.virtualtenho_g.imperial.message.MsgSvLoginResult;

/**
 * TCPによる接続ロビー親
 *
 */
public abstract class ActivityBeforeLoginBase extends ActivityNetBase {

	/**	接続先のアドレス*/
	String			mIPAddress;
	/**	接続先のポート*/
	int				mPort;
	/**	ポート*/
	String 			mPortString;
	/**	ユーザID*/
	String			mUserId;
	
	/**	ツイッターID*/
	String 			mTwitterId;

	/**	アバター*/
	int 			mAvatarId;
	
	/**	ログインキーワード*/
	String 			mLoginKeyword;

	/**	ハンドラ*/
	Handler mHandler = new Handler();
	/**	終了フラグ*/
	boolean 		mEndFlg = false;
	/**	SVのタスクかどうか*/
	boolean			mSVTask = false; 
	
	/**	ベース Button*/
	Button			mBtnConnect;
	/**
	 * Not assigned in this class; onCreate attaches its listener only if it is non-null by then.
	 */
	Button			mBtnCancel;
	/**	アバター*/
	ImageView 		mIcon;
	
	Button 			mBtnHelp;
	
	/**
	 * Looked up and given focus without a null check, so the layout must contain
	 * Connect_BtnChangeIcon.
	 */
	Button			mBtnChIcon;
	
	/** プリファレンス*/
	ActivityProfile mPreferencesActivity = null;
	
	/**	再接続するかどうか*/
	boolean mRetry = false;
	
	/**
	 * @see ActivityNetBase#onBackKey()
	 */
	@Override
	void onBackKey() {
		// Set before closing so that any socket callback still pending returns early instead of
		// showing dialogs or toasts.
		mEndFlg = true;
		mClientService.closeTCPIPConnector();
		// Unlike cancelActivity, this also closes the Bluetooth connector and does not call
		// finish.
		mClientService.closeBtConnector();
		stopClientService();
	}

	/**
	 * @see ActivityNetBase#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass hooks run first so that mBtnConnect and mBtnCancel can be set before the
		// listeners below check them for null.
		setLayout();
		getLayoutBtn();
		mPreferencesActivity = new ActivityProfile(this);
		mPreferencesActivity.load();
		// The saved profile avatar is pushed into MyPlayer, and mAvatarId is read back from there,
		// so both hold the same value.
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);
		mAvatarId = MyPlayer.getAvatorId();
		
		/**	無線LANの設定ボタン*/
		View btn = findViewById(R.id.Connect_BtnWifiSetting);
		if(btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					/**	無線LANの設定画面へ遷移*/
					startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				}
			});
		}
		/**	Bluetoothの設定ボタン*/
		btn = findViewById(R.id.Connect_BtnBtSetting);
		if(btn != null) {
			// When BluetoothFactory.createInstance returns null, the Bluetooth settings button
			// stays visible but disabled.
			if(BluetoothFactory.createInstance() != null) {
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						/**	Bluetoothの設定画面へ遷移*/
						startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
					}
				});
			} else {
				btn.setEnabled(false);
			}
		}
		
		/**	アバター*/
	    mIcon = (ImageView)findViewById(R.id.Connect_ImgIcon);
	    /**	自分アイコンにフォーカスを移す*/
	    mBtnChIcon = (Button)findViewById(R.id.Connect_BtnChangeIcon);
	    mBtnChIcon.requestFocus();
	    
	    /**	IMEを非表示にする*/
		getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    /**	ヘルプ*/
		mBtnHelp = (Button)findViewById(R.id.Connect_Help);
		if(mBtnHelp != null) {
			mBtnHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Asks for confirmation before leaving the app for the help page.
					final AlertDialog.Builder ab = new AlertDialog.Builder(ActivityBeforeLoginBase.this);
					ab.setTitle("確認");
					ab.setMessage("公式ホームページへのリンクを表示します。\n" +
							"公式ホームページの接続のヘルプについての項目を参照してください。");
					ab.setPositiveButton("表示する", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://help.example/"));
							startActivity(intent);						    	
							dialog.dismiss();
						}
					});
					ab.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    dialog.dismiss();
						}
					});
					ab.create().show();
				}
			});
		}
	    
		
		
		if(mBtnChIcon != null) {
			mBtnChIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**	アバター画像の選択画面を表示する*/
					Intent i = new Intent(ActivityBeforeLoginBase.this , ActivityAvatarSelect.class);
					startActivity(i);
				}
			});
		}
		if(mBtnConnect != null) {
			// Starts disabled; only onBinService enables it, so clickConnect cannot run before the
			// client service is bound.
			mBtnConnect.setEnabled(false);
			mBtnConnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Must run before clickConnect so that chkParam sees the current mUserId and
					// mPortString.
					getEditText();
					/**	接続ボタンをクリックしたときの動作*/
					clickConnect();
				}
			});
		}
		
		if(mBtnCancel != null) {
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelActivity();
				}
			});
		}
		
	}
	
	/**
	 * レイアウトのIDを指定する
	 */
	abstract void setLayout();
	abstract void getLayoutBtn();
	abstract void getEditText();
	
	/**
	 * @see ActivityNetBase#onResume()
	 */
	@Override
	protected void onResume() {
		// Read again on every resume, so an avatar changed while this screen was in the background
		// is shown.
		mAvatarId = MyPlayer.getAvatorId();
		
		/**	アバターは毎回始めに設定しなおす*/
		if(mIcon != null) {
			mIcon.setImageResource(NetPlayer.getIconRes(mAvatarId));
		}
		
		super.onResume();
	}
	
	/**
	 * @see ActivityNetBase#onStartClientService()
	 */
	@Override
	public void onStartClientService() {
		// Only starts the service; binding and the later onBinService call are handled by
		// ActivityNetBase.
		startService(new Intent(this, ServiceNetTaikyokuClient.class));
	}

	@Override
	protected void onBinService() {
		/**	接続ボタンを有効*/
		mBtnConnect.setEnabled(true);
	}

	void clickConnect() {
		if(chkParam() == false) {
			return;
		}
		
		// The true is passed on to showProgressDialogHandler as is_change_dlg_msg.
		login(true);
	}
	
	/**
	 * 引数のチェック
	 * @return 入力が正しければtrue
	 */
	boolean chkParam() {
		/**	ユーザIDの長さが0以下*/
		if(mUserId.length() <= 0) {
			// mUserId must already be non-null here, which getEditText is relied on to ensure.
			mClientService.makeToast("ユーザ名を入力してください", Toast.LENGTH_SHORT);
			return false;
		}
		/**	ポート番号*/
		mPort = 53155;
		// An empty port string keeps the default 53155; an unparsable one becomes -1 so that the
		// range check below rejects it.
		if(mPortString.length() > 0) {
			try {
				mPort = Integer.parseInt(mPortString);
			} catch(Exception e) {
				mPort = -1;
			}
		}
		// Examples: "" gives 53155 and passes, "0" passes, "70000" fails, and "abc" gives -1 and
		// fails.
		if(mPort < 0 || mPort > 65535) {
			mClientService.makeToast("ポート番号を正しく入力してください", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	
	/**
	 * サーバへ接続し、接続中ダイアログを表示する
	 * @param is_change_dlg_msg
	 */
	void login(boolean is_change_dlg_msg) {
		
		// Returns without waiting; the outcome arrives later in
		// mOnClientSocketResultHandler.onConnected or onError.
		mClientService.connectServerTCPIP(mIPAddress, mPort, mLoginKeyword, mOnClientSocketResultHandler);
		
		showProgressDialogHandler("接続中", false , mDefaultProgressBackKeyListener , is_change_dlg_msg);
	}
	
	/**
	 * 【UI】アクティビティを終了
	 */
	void cancelActivity() {
		// Set first so that a connection completing during shutdown is ignored by the socket
		// callbacks.
		mEndFlg = true;
		mClientService.closeTCPIPConnector();
		stopClientService();
		finish();
	}
	
	/**
	 * 再接続を行う
	 */
	void retryConnect() {
		/**	再接続をしない*/
	}
	
	/**
	 * ログインかの結果
	 */
	NetTaikyokuClient.OnLoginResultHandler mOnLoginResultHandler = new NetTaikyokuClient.OnLoginResultHandler() {
		
		/**
		 * ログイン失敗時
		 * @param errorCode ログインのエラーコード
		 */
		@Override
		public void onLoginFailed(int errorCode) {
			/**	サーバへの接続を切断*/
			mClientService.closeTCPIPConnector();
			/**	プログレスダイアログを閉じる*/
			closeProgressDialogHandler(false);
			
			// This text is kept for any error code not matched below.
			String dlg_msg = "ログインエラーです。\nBluetooth接続の場合は、1回線の上限に達しているおそれがありますので、接続番号を変更して再度接続ボタンを押してみてください。";
			if(errorCode == MsgSvLoginResult.RESULT_NG_EXIST_USER_NAME) {
				dlg_msg = "同一の名前のユーザが接続されています。\nユーザ名は他のプレイヤーの方々と重複しないように設定しなおしてください。";
			} else if(errorCode == MsgSvLoginResult.RESULT_NG_INVALID_ENTRY_CODE) {
				dlg_msg = "パスワード照合エラー";
			} else if(errorCode == MsgSvLoginResult.RESULT_NG_PROTOCOL_VERSION) {
				dlg_msg = "オーナーとゲストのプログラムのバージョンが一致していません。オーナー・ゲストの皆様のプログラムのバージョンを最新にアップデートしてください。";
			} else if(errorCode == MsgSvLoginResult.RESULT_NG_OVER_CPCITY) {
				dlg_msg = "定員オーバーです(定員四名、Bluetoothの1回線最大二名)\n接続できませんでした。エラーのためリトライした場合は、サーバに接続情報が残っているおそれがありますので、しばらく経ってから再接続するか、卓を作り直して再度お試しください。(わかりづらくてすみません、今後のアップデートで改善して行く予定です)";
			}
			// Copied into a final local so the Runnable can capture it. The dialog is shown
			// through mHandler, which was created with the activity on its thread.
			final String dlg_msg2 = dlg_msg;
			
			/**	ログインエラーをハンドラを通して表示*/
			mHandler.post(new Runnable() {
				public void run() {

					/**	メッセージの表示*/
					final AlertDialog.Builder ab = new AlertDialog.Builder(ActivityBeforeLoginBase.this);	
					ab.setTitle("ログインエラー");
					ab.setMessage(dlg_msg2);

					ab.setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    dialog.dismiss();
						}
					});
					ab.create().show();	
				}
			});
		}
		
		/**
		 * ログイン成功時
		 * @param seat 着席番号
		 */
		@Override
		public void onLogin(int seat) {
			// The seat argument is not used here. After login, the screen asks the server for its
			// current activity. If sending fails, the dialogs close, this screen finishes and a
			// toast is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mClientService.client().sendInqActivity();
					} catch (IOException e) {
						e.printStackTrace();
						/**	接続エラー*/
						closeProgressDialog();
						closeCloseConfirmDialog();
						ActivityBeforeLoginBase.this.finish();
						mClientService.makeToast("接続エラー", Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
		
		/**
		 * SV接続人数一覧のときの処理
		 * @param msg MsgSvInfoUserListのオブジェクト
		 */
		@Override
		public void onActivityResultConnectList(final MsgSvInfoUserList msg) {
			mHandler.post(new Runnable() {
				public void run() {
					// msg is not read here; the dialogs close, this screen finishes, and
					// ActivityConnectList starts with mSVTask.
					closeProgressDialog();
					closeCloseConfirmDialog();
					ActivityBeforeLoginBase.this.finish();
					
					startActivity(ActivityConnectList.createIntent(
							ActivityBeforeLoginBase.this, mSVTask));
				}
			});
		}
		/**
		 * SVの設定情報が送られてきた時の処理
		 * @param msg MsgCmnVSSettingsのオブジェクト
		 */
		@Override
		public void onActivityResultSettings(final MsgCmnVSSettings msg) {
			mHandler.post(new Runnable() {
				public void run() {
					// Same hand-off as onActivityResultConnectList, but it opens
					// ActivityVSSettings.
					closeProgressDialog();
					closeCloseConfirmDialog();
					ActivityBeforeLoginBase.this.finish();
					
					startActivity(ActivityVSSettings.createIntent(
							ActivityBeforeLoginBase.this, mSVTask));
				}
			});
		}
		
	};
	
	/**
	 * コネクタリスナ
	 * 
	 */
	ServiceNetTaikyokuBase.OnClientSocketResultHandler mOnClientSocketResultHandler = 
		new ServiceNetTaikyokuBase.OnClientSocketResultHandler() {
		
		/**
		 * 接続成功
		 */
		@Override
		public void onConnected(SocketBase socket) {
			// Ignored after onBackKey or cancelActivity, so a late connection does not start a
			// client task.
			if(mEndFlg) {
				return;
			}
			
			try {
				// The TCP connector is closed before the connected socket is handed to
				// startClientTask. An IOException from either call closes the progress dialog and
				// shows a toast.
				mClientService.closeTCPIPConnector();
				mClientService.startClientTask(socket);
	
				// The login info is sent from mHandler's thread. mAvatarId is cast to short, so a
				// value above 32767 would wrap, for example 32768 to -32768.
				mHandler.post(new Runnable() {
					public void run() {
						try {
							/**	サーバにログイン情報を送信する*/
							mClientService.client().sendLoginInfo(mUserId, mLoginKeyword, 
									mTwitterId ,(short)mAvatarId, mOnLoginResultHandler);
						} catch (IOException e) {
							e.printStackTrace();
							closeProgressDialogHandler(false);
							mClientService.makeToast("接続エラー", Toast.LENGTH_SHORT);
						}
					}
				});
								
				// The progress dialog text changes right away, before the posted send has run.
				changeDlgMsgHandler("ログイン処理中", false);		
			} catch (IOException e) {
				e.printStackTrace();
				/**	プログレスダイアログを閉じる*/
				closeProgressDialogHandler(false);
				mClientService.makeToast("接続エラー", Toast.LENGTH_SHORT);
			}
		}
		/**
		 * 接続失敗
		 */
		@Override
		public void onError(Exception e) {
			// Ignored after onBackKey or cancelActivity.
			if(mEndFlg) {
				return;
			}
			
			/**	リトライしない場合*/
			if(mRetry == false) {
				/**	サーバへの接続を切断*/
				mClientService.closeTCPIPConnector();
				closeProgressDialogHandler(false);
				// A null exception is reported as the Bluetooth feature being unavailable; any
				// other exception gives a generic connection error.
				if(e == null) {
					mClientService.makeToast("接続エラー:Bluetooth機能は使えません", Toast.LENGTH_SHORT);
				} else {
					mClientService.makeToast("接続エラー", Toast.LENGTH_SHORT);
				}
			} else {
				/**	再接続*/
				retryConnect();
				
			}
		}
	};
}
