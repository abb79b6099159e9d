/*
 * Client connection screen for TCP/IP. It fills the address and name fields from saved
 * preferences. When the base class asks for input, it reads the typed address, port and names and
 * saves the address and names back, so the next visit starts with them.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import jp.caltabex.virtualtenho_g.R;

public class ActivityConnectTCPIP extends ActivityBeforeLoginBase {
	EditText mEditIPAddress;
	EditText mEditPort;
	EditText mEditLoginKeyword;
	EditText mEditUserId;
	EditText mEditTwitterId;

	@Override
    public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
		mEditIPAddress = (EditText) findViewById(R.id.Connect_EditIPAddress);
		mEditPort = (EditText) findViewById(R.id.Connect_EditPort);
		mEditLoginKeyword = (EditText) findViewById(R.id.Connect_EditLoginKeyword);
		mEditUserId = (EditText) findViewById(R.id.Connect_EditUserName);
		mEditTwitterId = (EditText) findViewById(R.id.Connect_EditTwitterName);
		// Restores the last address that getEditText saved.
		mEditIPAddress.setText(mPreferencesActivity.mNetLastIP.mData);
		mEditUserId.setText(mPreferencesActivity.mNetPlayerName.mData);
		mEditTwitterId.setText(mPreferencesActivity.mNetTwitterName.mData);
	}
	
	@Override
	void setLayout(){
		setContentView(R.layout.tcpipconnect);
	}
	@Override
	void getLayoutBtn(){
		mBtnConnect = (Button) findViewById(R.id.Connect_BtnConnect);
		// Unlike the server screen, this layout provides a cancel button.
		mBtnCancel = (Button) findViewById(R.id.Connect_BtnCancel);
	}
	
	@Override
	void getEditText() {
		mIPAddress = mEditIPAddress.getEditableText().toString();
		mPortString = mEditPort.getEditableText().toString();
		// The keyword is always passed as empty here.
		mLoginKeyword = "";
		mUserId = mEditUserId.getEditableText().toString();
		mTwitterId = mEditTwitterId.getEditableText().toString();
		mPreferencesActivity.setLastIP(mIPAddress);
		mPreferencesActivity.setNetUserName(mUserId);
		mPreferencesActivity.setNetTwitterName(mTwitterId);
		mPreferencesActivity.commit();
	}

}
