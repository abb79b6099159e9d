/*
 * Runs the host side of a networked match. The screen starts and binds the server service, lets
 * the user choose TCP/IP and/or Bluetooth acceptance, and starts server accept when Connect is
 * pressed. The checkbox listeners and the bind callback enable Connect only when a transport is
 * both available and checked, and the bind callback and the Bluetooth listener also wait for the
 * server service to be bound. When the server reports it has opened, the screen detaches its
 * callback and continues through login(false), pointing the client at the loopback address. The
 * back key stops both the client and the server services.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.R;

public class ActivityConnectSV extends ActivityBeforeLoginBase {
	CheckBox mChkTCPIP;
	CheckBox mChkBT;
	EditText mEditPort;
	EditText mEditLoginKeyword;
	EditText mEditUserId;
	EditText mEditTwitterId;
	TextView mTxtIPAddress;
	/**
	 * Set once the server service binding completes; the Bluetooth listener checks it before
	 * enabling the connect button.
	 */
	boolean mServiceConnected=false;
	
	ServiceConnection mServiceConnectionServer=new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,final IBinder binder){
			// At bind time, Connect is enabled only if a transport is already both enabled and
			// checked.
			mServerService=((ServiceNetTaikyokuServer.ServiceBinder)binder).getService();
			mServiceConnected=true;
			if((mChkTCPIP.isEnabled() && mChkTCPIP.isChecked()) ||
					(mChkBT.isEnabled() && mChkBT.isChecked()))
				mBtnConnect.setEnabled(true);
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	
	ServiceNetTaikyokuBase.OnServerSocketResultHandler mOnServerSocketResultHandler=
		new ServiceNetTaikyokuBase.OnServerSocketResultHandler(){
		@Override
		public void onAccepted(SocketBase socket) {
		}

		@Override
		public void onOpenServer() {
			// Clearing the handler first keeps later server results from reaching this screen once
			// login takes over.
			mServerService.mOnServerSocketResultHandler=null;
			login(false);
		}

		@Override
		public boolean onPortOpenError(int retCount) {
			// Because now is false, the dismissal is posted to mHandler rather than run inline.
			closeProgressDialogHandler(false);
			mClientService.makeToast("サーバが起動できませんでした", Toast.LENGTH_SHORT);
			return false;
		}

		@Override
		public void onError(java.lang.Exception e) {
			// A null exception is taken as the Bluetooth server failing, and Bluetooth acceptance
			// is switched off; any other failure only shows a toast.
			if(e==null){
				mClientService.makeToast("エラー:Bluetoothサーバが起動できませんでした",Toast.LENGTH_SHORT);
				mServerService.mAcceptBT=false;
			}else{
				mClientService.makeToast("サーバが起動できませんでした",Toast.LENGTH_SHORT);
			}
		}
	};
	
	@Override
    public void onDestroy(){
		// Releases the server binding; the client binding is released by the base class in
		// super.onDestroy().
		unbindService(mServiceConnectionServer);
		super.onDestroy();
	}
	@Override
	protected void onBinService(){
		// サービスを開始して、接続する
		Intent intent = new Intent(this, ServiceNetTaikyokuServer.class);
		this.startService(intent);
		// Flag 0 does not create the service, so the startService call just before is what lets
		// this bind connect.
		this.bindService(intent, mServiceConnectionServer, 0);
	}
	@Override
    public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
    	
		mSVTask = true;
		mTxtIPAddress = (TextView) findViewById(R.id.Connect_TxtIPAddress);
		mEditPort = (EditText) findViewById(R.id.Connect_EditPort);
		mEditLoginKeyword = (EditText) findViewById(R.id.Connect_EditLoginKeyword);
		mEditUserId = (EditText) findViewById(R.id.Connect_EditUserName);
		mEditTwitterId = (EditText) findViewById(R.id.Connect_EditTwitterName);
		mEditUserId.setText(mPreferencesActivity.mNetPlayerName.mData);
		mEditTwitterId.setText(mPreferencesActivity.mNetTwitterName.mData);
 
		// CheckBox
		mChkTCPIP = (CheckBox) findViewById(R.id.Connect_CheckBoxTCPIP);
		// Both transports start checked; onResume disables any that is not available.
		mChkTCPIP.setChecked(true);
		mChkBT = (CheckBox) findViewById(R.id.Connect_CheckBoxBT);
		mChkBT.setChecked(true);

		mChkTCPIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton s, boolean checkValue) {
				// Unchecking TCP/IP also locks the port field, and Connect is disabled only when
				// Bluetooth is not both usable and checked either.
				if (checkValue == true && s.isEnabled()) {
					// ローカルポート
					mEditPort.setEnabled(true);
					mBtnConnect.setEnabled(true);
					if(mServiceConnected){
						mBtnConnect.setEnabled(true);
					}
					
				} else {
					mEditPort.setEnabled(false);
					if(!(mChkBT.isEnabled() && mChkBT.isChecked())){
						mBtnConnect.setEnabled(false);
					}
				}
			}
		});

		mChkBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton s, boolean checkValue) {
				// Checking Bluetooth enables Connect only once the server service is bound.
				if (checkValue == true && s.isEnabled()) {
					if(mServiceConnected){
						mBtnConnect.setEnabled(true);
					}
				} else {
					if(!(mChkTCPIP.isEnabled() && mChkTCPIP.isChecked())){
						mBtnConnect.setEnabled(false);
					}
				}
			}
		});

	}
	@Override
	protected void onResume(){
		String ipStr = "インターネットアクセスなし";
		// IPアドレスの取得
		try {
			// The first entry is skipped. A one-entry list counts as no network; otherwise the
			// entries from index 1 on are shown one per line, so three entries show the second and
			// third joined by a newline.
			ArrayList<String> ip_list = TCPIPUtility.getIPAddress();
			if (ip_list.size() == 1) {
				ipStr = "インターネットアクセスなし";
				mChkTCPIP.setEnabled(false);
			} else {
				mChkTCPIP.setEnabled(true);
				ipStr = ip_list.get(1);
				for (int res = 2; res < ip_list.size(); res++) {
					ipStr += "\n" + ip_list.get(res);
				}
			}
		} catch (IOException e) {
			// Any failure while reading addresses disables TCP/IP acceptance.
			mChkTCPIP.setEnabled(false);
			e.printStackTrace();

		}
		mTxtIPAddress.setText(ipStr);

		// Bluetooth acceptance is offered only while BluetoothFactory.isEnable() holds; otherwise
		// the label says why the box is greyed out.
		if (BluetoothFactory.isEnable()) {
			mChkBT.setEnabled(true);
			mChkBT.setText("Bluetooth接続を受け付ける");
		} else {
			mChkBT.setEnabled(false);
			mChkBT.setText("(Bluetoothは無効です)");
		}
		
		super.onResume();
	}
	@Override
	void onBackKey() {
		// Closes the client connector and the server accept before stopping both services.
		mEndFlg=true;
		mClientService.closeTCPIPConnector();
		mServerService.closeAccept();
		stopClientService();
		stopServerService();
	}

	@Override
	void setLayout() {
		setContentView(R.layout.svsetup);
	}

	@Override
	void getLayoutBtn() {
		mBtnConnect = (Button) findViewById(R.id.Connect_BtnStart);
		// This screen has no cancel button.
		mBtnCancel = null;
	}

	@Override
	void getEditText() {
		// The client side is aimed at this device's own loopback address. The names are saved to
		// preferences and refill the fields on the next visit.
		mIPAddress="127.0.0.1";
		mPortString = mEditPort.getEditableText().toString();
		mLoginKeyword = "";
		mUserId = mEditUserId.getEditableText().toString();
		mTwitterId = mEditTwitterId.getEditableText().toString();
		mPreferencesActivity.setNetUserName(mUserId);
		mPreferencesActivity.setNetTwitterName(mTwitterId);
		mPreferencesActivity.commit();

	}
	@Override
	void clickConnect() {
		// During startup the back key opens the close confirmation. Each transport flag passed is
		// its checkbox being both enabled and checked.
		if(chkParam()){
			showProgressDialog("サーバ起動中",false,mDefaultProgressBackKeyListener);
			mServerService.startServerAccept(mChkTCPIP.isEnabled() && mChkTCPIP.isChecked(), mPort, 
					mChkBT.isEnabled() && mChkBT.isChecked(), 2, mLoginKeyword, 
					mOnServerSocketResultHandler);
		}
	}
}
