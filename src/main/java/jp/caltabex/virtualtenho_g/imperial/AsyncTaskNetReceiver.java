/*
 * Reads ProtocolMessages from a socket stream in a background loop, header first and then data,
 * and hands each one to NetMsgReceiver. Read timeouts keep a half-read message and retry. Any
 * other error reports a disconnect and ends the loop, after which the receiver, stream and socket
 * are closed. close() stops the task from outside, and mMutex keeps the receiver from being closed
 * by both paths.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;

/*
 *	ソケットからメッセージを受信し、NetMsgReceiverに通知するタスク。
 */
public class AsyncTaskNetReceiver extends AsyncTask<String, Void, Void>
{
	SocketBase mSocket;
	InputStream mReceiverStream;
	NetMsgReceiver mReceiver;
	boolean mKeep = true;
	ServiceNetTaikyokuBase.SocketStateHanler mSocketStateHandler = null;
	/**
	 * Guards mReceiver so that, of doInBackground's cleanup and close(), only the first to arrive
	 * closes it.
	 */
	Object mMutex = new Object();

    @Override
    protected void onCancelled() 
    {
        mKeep = false;
    	super.onCancelled();
    }

	public AsyncTaskNetReceiver(SocketBase inSocket,NetMsgReceiver receiver,ServiceNetTaikyokuBase.SocketStateHanler socketStateHandler) throws IOException
	{
		mReceiver = receiver;
		mSocket = inSocket;
		// The stream is fetched once here; if it is unavailable the constructor throws and no task
		// exists.
		mReceiverStream = inSocket.getInputStream();
		mSocketStateHandler = socketStateHandler;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		// true means a header has been read but its data has not. If recvData times out, the next
		// pass keeps the same message and skips recvHeader, so the stream position stays in step.
		boolean getFlag = false;
		ProtocolMessage msg = null;
		
		while(mKeep)
		{
			if (!getFlag) msg = new ProtocolMessage();
			try
        	{
            	// Makes a dropped connection surface as an exception before any read is tried.
            	mSocket.isEnable();		//接続が無効な場合はここで例外が発生する
				if (!getFlag)
				{
					// ヘッダ受信
					msg.recvHeader(mReceiverStream);
					getFlag = true;
				}
				// データ受信
				msg.recvData(mReceiverStream);
				// Reset before onReceive, so the next pass starts a new message even if onReceive
				// throws.
				getFlag = false;
				// 受信メッセージを通知する
				mReceiver.onReceive(msg);
        	}
        	catch (SocketTimeoutException e)
        	{
        		//ここは通信待ち時間を使用している関係で発生が想定される例外なので
        		//書き出しログを実行しない。
        	}
			catch (Exception e)
			{
				// The handler is nulled after the call, so the check after the loop does not
				// report the same disconnect twice.
				if (mSocketStateHandler!=null)
				{
					mSocketStateHandler.onDisconnect();
					mSocketStateHandler = null;
				}
				mKeep = false;
				e.printStackTrace();
				break;
			}
		}

    	synchronized(mMutex)
    	{
	        if (mReceiver!=null)
	        {
	        	mReceiver.close();
	        }
	        mReceiver = null;
    	}

		// Reached when the loop ends through mKeep being cleared. close() sets the handler to
		// null, so a stop through close() reports no disconnect unless the loop checked it first.
		if (mSocketStateHandler!=null)
		{
			mSocketStateHandler.onDisconnect();
			mSocketStateHandler = null;
		}
		
		try
		{
			if (mReceiverStream!=null)
			{
				mReceiverStream.close();
				mReceiverStream = null;
			}
			if (mSocket!=null)
			{
				mSocket.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

    /**
     * 外部からの通信受信タスクの停止
     */
	void close()
	{
		try
        {
        	synchronized(mMutex)
        	{
    	        if (mReceiver!=null)
    	        {
    	        	mReceiver.close();
    	        }
    	        mReceiver = null;
        	}
			
			if (mReceiverStream!=null)
			{
				mReceiverStream.close();
			}
			if (mSocket!=null)
			{
				mSocket.close();
			}
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		mSocket = null;
		mSocketStateHandler = null;
        mKeep = false;
        cancel(true);
	}
}
