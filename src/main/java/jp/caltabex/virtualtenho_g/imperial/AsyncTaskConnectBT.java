/*
 * Connects a SocketBluetooth's inner socket to a server device, selected by UUID index, on a
 * background thread. Success is reported through onConnected with the socket. Failure is reported
 * through onError: null when initClient returns false, or the exception when one is thrown.
 * cancelTask clears the handler and closes the socket.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.UnknownHostException;

public class AsyncTaskConnectBT extends AsyncTask<String, Void, Void>
{
	String mServerDevice;
	int mUuidIndex;
	ServiceNetTaikyokuBase.OnClientSocketResultHandler mOnClientSocketResultHandler;
	SocketBluetooth mClientSocket;
	int mTimeout;

	/**
	 * サーバーに接続するためのコンストラクタ
	 * @param clientSocket クライアント向けのSocketオブジェクト
	 * @param serverDevice 接続先サーバーのデバイス
	 * @param uuidIndex 接続先のUUIDのインデックス
	 * @param connResultHandler 処理結果を受け取るコールバック
	 * @param timeout タイムアウト値
	 */
	AsyncTaskConnectBT(SocketBluetooth clientSocket,String serverDevice,int uuidIndex,ServiceNetTaikyokuBase.OnClientSocketResultHandler connResultHandler,int timeout)
	{
		mUuidIndex = uuidIndex;
		mServerDevice = serverDevice;
		mOnClientSocketResultHandler = connResultHandler;
		mClientSocket = clientSocket;
		mTimeout = timeout;
	}

	/**
	 * 接続実行関数
	 */
	@Override
	protected Void doInBackground(String... params)
	{
		//引数paramsは使用しない。
		try
		{
			// initClient's return value alone decides between success and the null-error report.
			if (mClientSocket.mSocket.initClient(mServerDevice,mUuidIndex))
			{
				if (mOnClientSocketResultHandler!=null)
				{
					mOnClientSocketResultHandler.onConnected(mClientSocket);
				}
			}
			else
			{
				if (mOnClientSocketResultHandler!=null)
				{
					// A null argument tells the caller the connection was refused without an
					// exception.
					mOnClientSocketResultHandler.onError(null);
				}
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

	/**
	 * このタスクの終了を要求するときに呼び出す。
	 */
	public void cancelTask()
	{
		// The handler is cleared first, so any result that reaches a null check after this point
		// is dropped.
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
		// The socket field is set to null, so a repeated cancelTask skips the close.
		cancel(true);
	}
}
