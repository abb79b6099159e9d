/*
 * Implements the Bluetooth wrapper with Android's classic Bluetooth API and RFCOMM sockets. Bonded
 * devices are stored under a "name, newline, address" key, and callers pick a key from
 * mPairedDevicesNameArray and pass it to initClient. In the server role, initServer opens a
 * listening socket. Each accept then hands the connected socket to a fresh wrapper inside a
 * SocketBluetooth, so in both roles the streams come from mSocket. The index given to either init
 * method selects the service UUID from UUID_LIST.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * デバイスごとにBluetoothの違いを吸収するクラス
 *
 */
public class BluetoothWrapperOrg extends BluetoothWrapperBase {

	/* 使用するクラスを読み込んでおく */
	static {
		// Loading these classes during class initialisation means a missing Bluetooth API fails
		// here, with a RuntimeException, rather than at a later call.
		try {
			Class.forName("android.bluetooth.BluetoothAdapter");
			Class.forName("android.bluetooth.BluetoothDevice");
			Class.forName("android.bluetooth.BluetoothServerSocket");
			Class.forName("android.bluetooth.BluetoothSocket");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	HashMap<String, BluetoothDevice> mPairedDevices = null;
	
	BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	
	BluetoothDevice mDevice;
	
	BluetoothSocket mSocket;
	
	BluetoothServerSocket mServerSocket;
	
	int mUseUuid;
	
	/* Bluetoothのデバイス一覧を更新する。
	 * 
	 * @return なし
	 */
	public void updateDeviceList() {
		// The map and the name list are rebuilt together, so every key in the list has a matching
		// device entry. With no bonded devices, both end up empty.
		mPairedDevices = new HashMap<String, BluetoothDevice>();
		mPairedDevicesNameArray.clear();
		
		Set<BluetoothDevice> devices =
			mAdapter.getBondedDevices();
		if (devices.size() > 0) {
			for (BluetoothDevice bt: devices) {
				String mDevicesBTsName =
					bt.getName() +
					"\n" + bt.getAddress();
				mPairedDevicesNameArray.add(mDevicesBTsName);
				mPairedDevices.put(mDevicesBTsName, bt);
			}
		}
	}
	
	/* サーバーとして初期化する。
	 * 
	 * @param useUuid	in	UuidのIndex
	 * @return false 失敗
	 */
	public boolean initServer(int useUuid) {
		mUseUuid = useUuid;
		
		// An index at or above the list length (eight entries) returns false before any socket is
		// opened.
		if (mUseUuid >= UUID_LIST.length) {
			return false;
		}
		
		try {
			mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(
					BTN, UUID.fromString(UUID_LIST[mUseUuid]));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public BluetoothWrapperOrg() {
	}
	
	/* サーバーとして接続待ち受けする。
	 * 
	 * @return SocketBluetooth
	 */
	public SocketBluetooth accept() throws IOException {
		// Blocks until a client connects. The listening socket stays with this instance so accept
		// can be called again, while the returned wrapper holds only the client socket.
		BluetoothSocket socket = mServerSocket.accept();
		
		BluetoothWrapperOrg wrapper = new BluetoothWrapperOrg();
		wrapper.mSocket = socket;

		return new SocketBluetooth(wrapper);
	}
	
	/* クライアントとして初期化する。
	 * 
	 * @param mDevicesBTsAddress	in	接続したいデバイスの名前とAddress
	 * @param useUuid	in	UuidのIndex
	 * @return true 成功
	 */
	public boolean initClient(String mDevicesBTsAddress, int useUuid) throws IOException {
		mUseUuid = useUuid;
		
		// The device map is filled on first use, so the key passed in must match one built by
		// updateDeviceList.
		if (mPairedDevices == null ) {
			updateDeviceList();
		}
		mDevice = mPairedDevices.get(mDevicesBTsAddress);
		mSocket = mDevice.createRfcommSocketToServiceRecord(UUID.fromString(
				UUID_LIST[mUseUuid]));
		// connect blocks until the link is up or throws IOException, so reaching the return means
		// the socket is connected.
		mSocket.connect();
		
		return true;
	}

	/* Bluetoothの入力インターフェースを取得する
	 * 
	 * @return InputStream
	 */
	public InputStream getInputStream() throws IOException {
		return mSocket.getInputStream();
	}
	
	/* Bluetoothの出力インターフェースを取得する
	 * 
	 * @return OutputStream
	 */
	public OutputStream getOutputStream() throws IOException {
		return mSocket.getOutputStream();
	}
	
	/* 接続を解除する
	 */
	public void close() throws IOException {
		// The client socket reference is cleared so a second close skips it, while the server
		// socket reference is kept.
		if (null != mSocket) {
			mSocket.close();
			mSocket = null;
		}
		if (null != mServerSocket) {
			mServerSocket.close();
		}
	}

	/**
	 * Bluetoothデバイスが使えるかチェックする
	 * @return true 使える
	 */
	@Override
	public boolean isEnable() {
		if (null != mAdapter) {
			return mAdapter.isEnabled();
		}
		return false;
	}
}
