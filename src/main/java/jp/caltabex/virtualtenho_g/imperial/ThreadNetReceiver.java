/*
 * Reads ProtocolMessage frames, each a header followed by data, from a socket's input stream on a
 * thread the constructor starts, and passes each frame to NetMsgReceiver.onReceive. A read timeout
 * just retries. Any other failure reports onDisconnect and ends the loop, after which the thread
 * closes the receiver and the stream. close, called from another thread, tears down the same
 * objects and clears mKeep.
 */
package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import jp.caltabex.virtualtenho_g.imperial.message.ProtocolMessage;

public class ThreadNetReceiver{

	boolean mKeep = true;

	ServiceNetTaikyokuBase.SocketStateHanler mSocketStateHandler = null;

	NetMsgReceiver mReceiver;
	SocketBase mSocket;
	InputStream mReceiverStream;
	Thread mThread = null;

	protected Runnable mDoInBackground = new Runnable() {
		@Override
		public void run() {
			// Remembers that the header is already read, so a timeout during recvData resumes with
			// the data on the next pass instead of starting a new message.
			boolean headder_received = false;
			ProtocolMessage receiveMsg = null;
			while (mKeep) {
				if (false == headder_received) receiveMsg = new ProtocolMessage();
				try {
					// Throws IOException for a closed or unconnected socket, which the general
					// catch below treats as a disconnect.
					mSocket.isEnable();
					if (false == headder_received) {
						receiveMsg.recvHeader(mReceiverStream);
						headder_received = true;
					}
					receiveMsg.recvData(mReceiverStream);
					headder_received = false;

					mReceiver.onReceive(receiveMsg);

				} catch (SocketTimeoutException e) {
					// read timed out: retry, keeping the header state
				} catch (Exception e) {
					if (null != mSocketStateHandler) {
						mSocketStateHandler.onDisconnect();
						// Nulling the handler after notifying stops the after-loop block from
						// calling onDisconnect a second time.
						mSocketStateHandler = null;
					}
					mKeep = false;
					e.printStackTrace();
				}
			}

			// Runs once the loop exits, whether through an error or because close or cancel
			// cleared mKeep.
			if (null != mReceiver) {
				mReceiver.close();
				mReceiver = null;
			}

			if (null != mSocketStateHandler) {
				mSocketStateHandler.onDisconnect();
				mSocketStateHandler = null;
			}
			if (null != mReceiverStream) {
				try {
					mReceiverStream.close();
					mReceiverStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public ThreadNetReceiver(SocketBase socket,
			NetMsgReceiver receiver, ServiceNetTaikyokuBase.SocketStateHanler stateHandler) throws IOException {
		mReceiver = receiver;
		mSocket = socket;
		mReceiverStream = mSocket.getInputStream();
		mSocketStateHandler = stateHandler;

		mThread = new Thread(mDoInBackground);
		mThread.start();
	}
	/**
	 * Does nothing because the constructor has already started the thread.
	 */
	public void execute() {}

	void close() {
		try {

			if (null != mReceiver)
				mReceiver.close();

			if (null != mReceiverStream) mReceiverStream.close();

			if (null != mSocket) mSocket.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
		mSocketStateHandler = null;
		mReceiver = null;
		mKeep = false;

		cancel(true);
	}

	/**
	 * Only clears the flag. The loop sees it after the current read returns or times out.
	 */
	public void cancel(boolean b) {
		mKeep = false;
		mThread = null;
	}
}
