/*
 * Wraps an accepted TCP socket behind SocketBase. The constructor sets the connection options
 * once, before any stream is handed out; the other methods pass streams, closing and state checks
 * straight to the socket.
 */
package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketTCPIP extends SocketBase {

	Socket mSocket;

	SocketTCPIP(Socket AcceptSocket)
	{
		mSocket = AcceptSocket;

		try {
			// Reads block for at most 10000 ms and then throw SocketTimeoutException. Each option
			// has its own try, so one failing option does not skip the rest.
			mSocket.setSoTimeout(10000);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {
			mSocket.setTcpNoDelay(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {
			mSocket.setSoLinger(false, 0);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {
			mSocket.setKeepAlive(true);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public InputStream getInputStream() throws IOException {
		return mSocket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return mSocket.getOutputStream();
	}

	void close() throws IOException {
		mSocket.close();
	}
	/**
	 * Signals a closed or never-connected socket by throwing rather than returning false, so
	 * callers use it as a check that aborts through an exception.
	 */
	boolean isEnable() throws IOException {
		if (mSocket.isClosed()) throw new IOException();
		if (false == mSocket.isConnected()) throw new IOException();
		return true;
	}
	boolean isConnected()
	{
		return mSocket.isConnected();
	}
}
