package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * デバイスごとにBluetoothの違いを吸収するための基底クラス
 *
 */
public abstract class BluetoothWrapperBase {
	/**
	 * Service record name used when listening; it is a mutable static, so changing it affects
	 * every wrapper created later.
	 */
	public static String BTN = "VirtualTENHO-G";
	
	/**
	 * An index into this list chooses the RFCOMM service UUID; server and client must pass the
	 * same index to reach each other.
	 */
	protected static final String[] UUID_LIST = {
			"18B038A6-D204-4aa7-875C-17A2FE402E20",
			"5CD65799-BE1E-450e-86B1-479CF07AE31E",
			"20295593-B99A-4af9-8300-BC2D0F6B7B89",
			"E050A78D-FE1D-4bc2-943D-90023212AC27",
			"ACDC5E4D-E4D4-4f9a-B134-3B7618081DF1",
			"7C10CBE9-EB2F-49b6-8AEB-E1DCA4211F96",
			"C7FEBA7A-07E1-4f69-BE5F-97AFC39C9256",
			"EAEFB3AE-E585-452b-BE67-599F282AEF7B"};
	
	/**
	 * Display keys of paired devices, "name\naddress"; initClient expects one of these exact
	 * strings.
	 */
	public ArrayList<String> mPairedDevicesNameArray = new ArrayList<String>();
	
	/* Bluetoothのデバイス一覧を更新する。
	 * 
	 * @return なし
	 */
	public abstract void updateDeviceList();
	
	/* サーバーとして初期化する。
	 * 
	 * @param useUuid	in	UuidのIndex
	 * @return false 失敗
	 */
	public abstract boolean initServer(int useUuid);
	
	/* サーバーとして接続待ち受けする。
	 * 
	 * @return SocketBluetooth
	 */
	public abstract SocketBluetooth accept() throws IOException;
	
	/* クライアントとして初期化する。
	 * 
	 * @param mDevicesBTsAddress	in	接続したいデバイスの名前とAddress
	 * @param useUuid	in	UuidのIndex
	 * @return true 成功
	 */
	public abstract boolean initClient(String mDevicesBTsAddress, int useUuid) throws IOException;
	
	/* Bluetoothの入力インターフェースを取得する
	 * 
	 * @return InputStream
	 */
	public abstract InputStream getInputStream() throws IOException;
	
	/* Bluetoothの出力インターフェースを取得する
	 * 
	 * @return OutputStream
	 */
	public abstract OutputStream getOutputStream() throws IOException;
	
	/* 接続を解除する
	 */
	public abstract void close() throws IOException;
	
	/**
	 * Bluetoothデバイスが使えるかチェックする
	 * @return true 使える
	 */
	public abstract boolean isEnable();
}
