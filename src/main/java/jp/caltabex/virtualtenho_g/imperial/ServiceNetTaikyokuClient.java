/*
 * Client-side bound service owning one connection to a match server: connectServerTCPIP or
 * connectServerBt stores a new socket and starts a connect task with the caller's handler, then
 * startClientTask wraps the connected socket in a NetTaikyokuClient and starts a receiver task
 * feeding it. On disconnect the receiver notifies the registered SocketStateHanler and calls
 * closeService, which onDestroy also calls.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ServiceNetTaikyokuClient extends ServiceNetTaikyokuBase {

	/**
	 * Shadows the base binder so getService returns this subclass; onBind below returns this
	 * binder, not the base one.
	 */
	class ServiceBinder extends Binder {
		ServiceNetTaikyokuClient getService() {
			return ServiceNetTaikyokuClient.this;
		}
	}

	final IBinder  binder = new ServiceNetTaikyokuClient.ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		closeService();

		super.onDestroy();
	}

	static final int ACTIVITY_TYPE_TCPIPConnet  = 0;
	static final int ACTIVITY_TYPE_BtConnect    = 1;
	static final int ACTIVITY_TYPE_SVAccepter    = 2;
	int mActivityType = ACTIVITY_TYPE_TCPIPConnet;

	int getActivityType() {
		return mActivityType;
	}

	static enum SERVICE_TYPE {
		TCPIP_CLIENT,
		BT_CLIENT
	};

    //HANDLER---------------------------------------------------------------
    Handler mHandler = new Handler();

    /**
     * Set by startClientTask and cleared by closeService; mClientSocket is also set by the connect
     * calls.
     */
    AsyncTaskNetReceiver mAsyncTaskNetReceiver = null;
    SocketBase mClientSocket = null;

    /**
     * Returns 0 for every service type without initialising anything.
     */
    int initService(SERVICE_TYPE serviceType) {
    	if (serviceType == SERVICE_TYPE.TCPIP_CLIENT) {
        	return 0;
    	} else if (serviceType == SERVICE_TYPE.BT_CLIENT) {
    		return 0;
    	} else {
    		return 0;
    	}
    }

    /**
     * Cancels the TCP/IP connect task with interruption allowed and forgets it; a second call does
     * nothing.
     */
    void closeTCPIPConnector() {
    	if (mAsyncTaskConnectTCPIP != null) {
    		mAsyncTaskConnectTCPIP.cancel(true);
    		mAsyncTaskConnectTCPIP = null;
    	}
    }

    void closeBtConnector() {
    	if (mAsyncTaskConnectBT != null) {
    		mAsyncTaskConnectBT.cancel(true);
    		mAsyncTaskConnectBT = null;
    	}
    }

	    //CLIENT SOCKET HANDLER-----------------------------------------------
	    InputStream mInStream = null;
	    OutputStream mOutStream = null;
	    String mKeyword = "";
	    SocketStateHanler mSocketStateHanler = null;
	    OnClientSocketResultHandler mOnClientSocketResultHandler = null;

		void setSocketStateHandler(SocketStateHanler socketStateHanler) {
			mSocketStateHanler = socketStateHanler;
		}

	    NetTaikyokuClient mNetTaikyokuClient = null;
	    NetTaikyokuClient client() {
	    	return mNetTaikyokuClient;
	    }

    /**
     * Needs a connected socket: getOutputStream is called at once, and its IOException reaches the
     * caller after mClientSocket has already been replaced.
     */
    public void startClientTask (SocketBase soclet) throws IOException {
    	mClientSocket = soclet;
    	mNetTaikyokuClient = new NetTaikyokuClient(
								mClientSocket.getOutputStream(), this, mClientSocket, mHandler);

	    // Start receiving; on disconnect notify the handler and close the service
	    mAsyncTaskNetReceiver = new AsyncTaskNetReceiver(mClientSocket, mNetTaikyokuClient, new SocketStateHanler() {
	        public void onDisconnect() {
	        	if (mSocketStateHanler != null)
	        		mSocketStateHanler.onDisconnect();
	        	closeService();
	        }
	    });

	    // THREAD_POOL_EXECUTOR lets this receiver run alongside other AsyncTasks instead of
	    // waiting in, or blocking, the serial queue that plain execute() uses.
	    mAsyncTaskNetReceiver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each resource is closed only if present and then nulled, so repeated calls, such as from
     * onDisconnect and later onDestroy, skip what is already released.
     */
    void closeService() {
    	if (mClientSocket != null) {
    		try	{
    			mClientSocket.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		mClientSocket = null;
    	}

    	if (mAsyncTaskNetReceiver != null) {
    		mAsyncTaskNetReceiver.close();
    		mAsyncTaskNetReceiver = null;
    	}

    	if (mNetTaikyokuClient != null) {
    		mNetTaikyokuClient.close();
    		mNetTaikyokuClient = null;
    	}

    	if (mAsyncTaskConnectTCPIP != null) {
    		mAsyncTaskConnectTCPIP.cancelTask();
    		mAsyncTaskConnectTCPIP = null;
    	}
    }

    AsyncTaskConnectTCPIP mAsyncTaskConnectTCPIP = null;

    AsyncTaskConnectTCPIP connectServerTCPIP(
    		String server, int port, String keyword, OnClientSocketResultHandler handler) {

        SocketTCPIP socket = new SocketTCPIP(new Socket());

    	// The socket is stored before it connects, so closeService can close it while the connect
    	// task is still running.
    	mClientSocket = socket;
        mKeyword = keyword;

        mAsyncTaskConnectTCPIP = new AsyncTaskConnectTCPIP(server, port, handler, socket, 10000);

    	mAsyncTaskConnectTCPIP.execute();
    	return mAsyncTaskConnectTCPIP;
    }

    AsyncTaskConnectBT mAsyncTaskConnectBT = null;

    AsyncTaskConnectBT connectServerBt(
    		BluetoothWrapperBase bluetoothWrapper,
    		String address, int port, String keyword, OnClientSocketResultHandler handler) {

    	SocketBluetooth socket = new SocketBluetooth(bluetoothWrapper);

    	// As with TCP/IP, the socket and keyword are stored before connecting; closeService does
    	// not cancel this Bluetooth task, only closeBtConnector does.
    	mClientSocket = socket;
        mKeyword = keyword;

        mAsyncTaskConnectBT = new AsyncTaskConnectBT(socket, address, port, handler, 10000);

        mAsyncTaskConnectBT.execute();
    	return mAsyncTaskConnectBT;
    }

}
