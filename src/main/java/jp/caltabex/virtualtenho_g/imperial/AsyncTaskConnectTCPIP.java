/*
 * Connects a SocketTCPIP's inner socket to an address and port on a background thread. The outcome
 * goes to the result handler: onConnected with the socket on success, onError with the exception
 * on any failure. cancelTask stops reporting and closes the socket.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class AsyncTaskConnectTCPIP extends AsyncTask<String, Void, Void>
{

	String mIPAddress;
	int mPort;
	ServiceNetTaikyokuBase.OnClientSocketResultHandler mOnClientSocketResultHandler;
	SocketTCPIP mClientSocket;
	int mTimeout;

	AsyncTaskConnectTCPIP(String ipAddress,int port,ServiceNetTaikyokuBase.OnClientSocketResultHandler connResultHandler,SocketTCPIP clientSocket,int timeout)
	{
		mIPAddress = ipAddress;
		mPort = port;
		mOnClientSocketResultHandler = connResultHandler;
		mClientSocket = clientSocket;
		mTimeout = timeout;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		//引数paramsは使用しない。
		try
		{
			// The connect waits at most 10000 milliseconds (10 seconds) before throwing.
			mClientSocket.mSocket.connect(new InetSocketAddress(mIPAddress,mPort), 10000);
			if (mOnClientSocketResultHandler!=null)
			{
				mOnClientSocketResultHandler.onConnected(mClientSocket);
			}
		}
		catch (UnknownHostException e)
		{
			if (mOnClientSocketResultHandler!=null)
			{
				mOnClientSocketResultHandler.onError(e);
			}
			e.printStackTrace();
		}
		catch (IOException e)
		{
			if (mOnClientSocketResultHandler!=null)
			{
				mOnClientSocketResultHandler.onError(e);
			}
			e.printStackTrace();
		}
		catch (Exception e)
		{
			if (mOnClientSocketResultHandler!=null)
			{
				mOnClientSocketResultHandler.onError(e);
			}
			e.printStackTrace();
		}
		return null;
	}
	
	public void cancelTask()
	{
		// Clearing the handler before closing stops a connect that fails because of the close from
		// reporting an error.
		mOnClientSocketResultHandler = null;

		if (mClientSocket!=null)
		{
			try
			{
				mClientSocket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			mClientSocket = null;
		}
		cancel(true);
	}
}
