/*
 * Creates the Bluetooth wrapper only when android.bluetooth.BluetoothAdapter can be loaded, and
 * otherwise returns null. isEnable runs the same probe and reports false when no wrapper could be
 * created.
 */
package jp.caltabex.virtualtenho_g.imperial;

/*
 * Bluetooth通信ファクトリ
 */
public class BluetoothFactory {
	
	/* BluetoothWrapperBaseを継承したBluetooth通信用クラスのインスタンスを生成する。
	 * 
	 * @return BluetoothWrapperBaseを継承したインスタンス(使えない場合はnull)
	 */
	public static BluetoothWrapperBase createInstance() {
		try {
			Class.forName("android.bluetooth.BluetoothAdapter");
			return new BluetoothWrapperOrg();
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Bluetoothデバイスが使えるかチェックする。
	 * @return true 使える
	 *    false 使えない
	 */
	public static boolean isEnable() {
		BluetoothWrapperBase base = createInstance();
		
		if (base == null) {
			return false;
		} else {
			return base.isEnable();
		}
	}
}
