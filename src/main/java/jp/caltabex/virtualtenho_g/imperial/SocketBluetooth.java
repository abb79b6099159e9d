package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a Bluetooth connection behind the SocketBase interface used by the network receiver.
 */
public class SocketBluetooth extends SocketBase {

	BluetoothWrapperBase mSocket;

	boolean mClosed = false;

	SocketBluetooth(BluetoothWrapperBase socket)
	{
		mSocket = socket;
	}

	public InputStream getInputStream() throws IOException {
		return mSocket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return mSocket.getOutputStream();
	}

	void close() throws IOException {
		// Closed is marked before the wrapper closes, so isEnable and isConnected report a closed
		// socket even if mSocket.close() throws.
		mClosed = true;
		mSocket.close();
	}
	/**
	 * Throws once closed, so the receive loops treat it as a disconnect.
	 */
	boolean isEnable() throws IOException {
		if (mClosed) throw new IOException();
		return true;
	}
	boolean isConnected()
	{
		// Goes false only through close(); this object does not check the underlying link.
		return !mClosed;
	}
}
