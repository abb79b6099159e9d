/*
 * Runs a Bluetooth server accept loop on its own thread. execute stores the port and starts the
 * thread, which opens the server, reports onOpenServer, then passes each accepted socket to the
 * handler until mStopFlg is set, the server is gone or accept throws. cancel, finishAccept and
 * closeServerSocket set that flag from other threads, and the last two also close and drop the
 * server.
 */
package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;

public class ThreadAcceptBt {

	BluetoothWrapperBase mServerSocket = null;
	int mPort;
	Boolean mStopFlg = false;
	ServiceNetTaikyokuBase.OnServerSocketResultHandler mOnServerSocketResultHandler;
	Thread mThread = null;

	protected Runnable mDoInBackground = new Runnable() {

		@Override
		public void run() {
			// ソケットを開く処理
			boolean result = mServerSocket.initServer(mPort);

			if (result) {
				mOnServerSocketResultHandler.onOpenServer();
				// クライアントの接続を待つ
				try {

					while (!mStopFlg) {
						if (null != mServerSocket) {
							SocketBluetooth acceptedSocket = mServerSocket.accept();

							mOnServerSocketResultHandler.onAccepted(acceptedSocket);
						} else {
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// If the loop ended without a stop request, for example because accept threw, the
				// thread closes and drops the server itself.
				if (!mStopFlg) {
					closeServerSocket();
					mServerSocket = null;
				}
			} else {
				// エラー処理
				mOnServerSocketResultHandler.onError(null);
			}
		}


	};

	public void cancel() {
		mStopFlg = true;
	}

	public ThreadAcceptBt(BluetoothWrapperBase server, ServiceNetTaikyokuBase.OnServerSocketResultHandler handler) {
		mServerSocket = server;
		mOnServerSocketResultHandler = handler;
	}

	public void execute(int port)
	{
		mPort = port;
		mThread = new Thread(mDoInBackground);
		mThread.start();
	}

	public void finishAccept() {
		mStopFlg = true;
		closeServerSocket();
	}

	/**
	 * Nulls the server after closing it so that later calls, and the loop's null check, treat it
	 * as gone.
	 */
	public void closeServerSocket() {
		cancel();
		if (null!= mServerSocket) {
			try {
				mServerSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mServerSocket = null;
		}
	}
}
