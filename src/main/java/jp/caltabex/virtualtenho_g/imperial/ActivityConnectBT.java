/*
 * Lets the user pick a paired Bluetooth device and a seat line, then connects to it as a client
 * through the client service by filling in the hooks of the login base activity. onCreate finds
 * the views, restores saved names and gets a Bluetooth wrapper, and ends the activity through a
 * dialog when none is available. onResume fills both spinners. getEditText reads the inputs and
 * saves the names to preferences, login connects from the chosen seat, and each retryConnect moves
 * on to the next seat.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import jp.caltabex.virtualtenho_g.R;

// Bluetooth接続用Activity
public class ActivityConnectBT extends ActivityBeforeLoginBase {
	BluetoothWrapperBase mBluetooth;
	String mBtServerAddress;	// サーバーのBluetoothデバイス名
	int mBtPort;			// 指定座席

	Spinner mSpinnerDevice;
	Spinner mSpinnerPort;
	EditText mEditLoginKeyword;
	EditText mEditUserId;
	EditText mEditTwitterId;
	
	/**
	 * Spinner position of the seat to try next; login starts from it and retryConnect advances it.
	 */
	int mCurrentPort = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinnerDevice = (Spinner)findViewById(R.id.Connect_SpinnerDevice);
		mSpinnerPort = (Spinner)findViewById(R.id.Connect_SpinnerBtPort);

		mEditLoginKeyword = (EditText)findViewById(R.id.Connect_EditLoginKeyword);
		mEditUserId = (EditText)findViewById(R.id.Connect_EditUserName);
		mEditTwitterId = (EditText)findViewById(R.id.Connect_EditTwitterName);
		mEditUserId.setText(mPreferencesActivity.mNetPlayerName.mData);
		mEditTwitterId.setText(mPreferencesActivity.mNetTwitterName.mData);
		
		// A null result means this device has no usable Bluetooth; the dialog's OK button and
		// cancel both finish the activity.
		mBluetooth = BluetoothFactory.createInstance();
		if (mBluetooth == null) {
			new AlertDialog.Builder(this)
				.setTitle("Bluetoothが無効です")
				.setMessage(
						"お使いの端末ではBluetoothが使えません。\n" +
						"OS1.6の方、昔は使えたのは非公開のBluetooth apiを無理くり使ってなんとか接続できるようにがんばっていたからのですが、それやるとウィルスバスターとかいう製品で「プライバシー情報を送ってるので削除した方がいいよ」とかいう事実無根な難癖つけられるからもうやんないことにしたので、ざんねんですが諦めてください。\n" +
						"開発者もそうとう頭きてるので苦情のメールはおくってみますが、なんかしてくれる確度は低いと思われます。でも奇跡的にウィルスなんたらつくってるトレンドなんとかっていう会社の人がなんかしてくれたら戻すのでそんときはよろしく。"
						)
				.setPositiveButton("OK?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.create()
				.show();
		}
	}


	@Override
	protected void onResume() {
		// Without a wrapper the spinners are left empty, but super.onResume still has to run.
		if (mBluetooth == null) {
			super.onResume();
			return;
		}
		// The paired device list is refreshed and both adapters are rebuilt on every resume, so
		// newly paired devices show up.
		mBluetooth.updateDeviceList();

		ArrayAdapter<String> deviceadapter =
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		deviceadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerDevice.setAdapter(deviceadapter);
		for (String name : mBluetooth.mPairedDevicesNameArray)
			deviceadapter.add(name);

		ArrayAdapter<String> portadapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		portadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerPort.setAdapter(portadapter);
		for (int port = 0; port < 4; port++)
			portadapter.add(Integer.toString(port + 1) + "番回線");

		super.onResume();
	}

	
	@Override
	void setLayout() {
		setContentView(R.layout.btconnect);
	}

	@Override
	void getLayoutBtn() {
		mBtnConnect = (Button)findViewById(R.id.Connect_BtnConnect);
		mBtnCancel = (Button)findViewById(R.id.Connect_BtnCancel);
	}

	@Override
	void getEditText() {
		mBtServerAddress = (String)mSpinnerDevice.getSelectedItem();
		// The seat is reset here; login later copies the saved spinner position into it.
		mBtPort = 0;
		mLoginKeyword = "";
		mUserId = mEditUserId.getEditableText().toString();
		mTwitterId = mEditTwitterId.getEditableText().toString();

		mCurrentPort = mSpinnerPort.getSelectedItemPosition();	// 再接続の初期サーバー座席返還

		// The names are committed to preferences so the next onCreate can restore them.
		mPreferencesActivity.setNetUserName(mUserId);
		mPreferencesActivity.setNetTwitterName(mTwitterId);
		mPreferencesActivity.commit();
	}

	@Override
	void login(boolean cancelable) {
		// Setting mRetry allows retryConnect to be used after this first attempt.
		mRetry = true;
		mBtPort = mCurrentPort;	// 再接続の初期サーバー座席返還
		mClientService.connectServerBt(mBluetooth, mBtServerAddress, mBtPort,
				mLoginKeyword,
				mOnClientSocketResultHandler);
		showProgressDialogHandler(
				"接続中", false, mDefaultProgressBackKeyListener, cancelable);
	}

	@Override
	void retryConnect() {
		// When the seat is already 3 before stepping, mRetry is cleared so this attempt is marked
		// as the last.
		if (mCurrentPort >= 3) {
			mRetry = false;
		}
		mCurrentPort++;
		mClientService.connectServerBt(mBluetooth, mBtServerAddress, mCurrentPort,
				mLoginKeyword,
				mOnClientSocketResultHandler);
	}

	@Override
	void cancelActivity() {
		// The end flag is set before the connector is closed and the service is stopped.
		mEndFlg = true;
		mClientService.closeBtConnector();
		stopClientService();
		finish();
	}

	@Override
	boolean chkParam() {
		boolean bRet = false;
		if (mUserId.length() <= 0) {
			mClientService.makeToast("ユーザ名を入力してください", 0);
		} else if (mBtPort < 0 || mBtPort >= BluetoothWrapperBase.UUID_LIST.length) {
			mClientService.makeToast("座席番号を選択してください", 0);
		} else {
			bRet = true;
		}
		return bRet;
	}

}
