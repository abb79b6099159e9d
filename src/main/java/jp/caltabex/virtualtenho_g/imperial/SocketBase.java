/*
 * Transport abstraction shared by the TCP/IP and Bluetooth sockets, giving the connect and receive
 * code stream access, connection checks and close.
 */
package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SocketBase {
	abstract boolean isEnable() throws IOException;
	abstract boolean isConnected();
	public abstract InputStream getInputStream() throws IOException;
	public abstract OutputStream getOutputStream() throws IOException;
	abstract void close() throws IOException;
}
