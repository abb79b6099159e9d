/*
 * Opens a TCP server socket in the background and accepts clients in a loop. Each accepted Socket
 * is wrapped in a SocketTCPIP and passed to the result handler. A successful bind is reported
 * through onOpenServer, and a failed one through onPortOpenError with the port. finishAccept or
 * closeServerSocket closes the server socket, which makes the blocking accept throw and ends the
 * loop.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/*
 * TCP/IP用のサーバーソケットを開いて接続を待機するクラス。
 */
public class AsyncTaskAcceptTCPIP extends AsyncTask<Integer, Void, Void>
{
    ServerSocket mServerSocket  = null;
    /**
     * Set by onCancelled and finishAccept; the accept loop checks it before each accept.
     */
    Boolean mStopFlg = false;
    Boolean mGlobal = false;
    ServiceNetTaikyokuBase.OnServerSocketResultHandler mOnServerSocketResultHandler;

	@Override
	protected void onCancelled()
	{
		mStopFlg = true;
		super.onCancelled();
	}

	public AsyncTaskAcceptTCPIP(ServiceNetTaikyokuBase.OnServerSocketResultHandler onServerSocketResultHandler,boolean global)
	{
		//接続結果を受け取るハンドラーの設定
		mOnServerSocketResultHandler = onServerSocketResultHandler;
		mGlobal = global;
	}

    @Override
    protected Void doInBackground(Integer... port) {
    	// The default port is used when execute is called with no argument.
    	int openPort = 53155;
    	if (port.length > 0)
    	{
    		openPort = port[0];
    	}
        // サーバーソケットで待ち受け開始
        try {
        	// true binds on all local addresses; false listens only on loopback with a backlog of
        	// 2.
        	if (mGlobal)
        	{
            	mServerSocket = new ServerSocket(openPort);	// 53155
        	}
        	else
        	{
            	mServerSocket = 
            		new ServerSocket(openPort,2,
            				InetAddress.getByName("127.0.0.1"));	// 53155
            			
        	}
        	// After either callback exactly one of open or error has been reported; on error the
        	// task ends at once.
        	mOnServerSocketResultHandler.onOpenServer();
		} catch (IOException e1)
		{
			//ポートを開けなかった場合の外部処理
			mOnServerSocketResultHandler.onPortOpenError(openPort);
			e1.printStackTrace();
			return null;
		}
 
        Socket acceptedSocket = null;
        try {
            // accept blocks, so a stop request only takes effect once closing the socket makes
            // accept throw.
            while (!mStopFlg && mServerSocket != null) {
                // クライアント接続がある場合
            	if (mServerSocket!=null)
            	{
                    acceptedSocket = mServerSocket.accept();
                    SocketTCPIP accepted = new SocketTCPIP(acceptedSocket); 
                    mOnServerSocketResultHandler.onAccepted(accepted);
            	}
            } 
        } catch (IOException e) {
            // 例外発生時は待機を終了してクローズ処理へ進む
        }
        closeServerSocket();
        mServerSocket = null;
        return null;
    }

    /**
     * 外部から接続待機を停止する。
     */
    public void finishAccept()
    {
    	// The flag is set before closing so the loop cannot start another accept after the socket
    	// is reopened or replaced.
    	mStopFlg = true;
    	closeServerSocket();
    }

 
    // サーバーソケットのクローズ
    public void closeServerSocket() {
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServerSocket = null;
        }
        // cancel(true) also triggers onCancelled, which sets the stop flag.
        cancel(true);
    }

}
