/*
 * Base for the bound network services: declares callback interfaces for server-socket,
 * client-socket and disconnect results, returns a binder whose getService hands back this service,
 * and offers makeToast for callers on any thread.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

public abstract class ServiceNetTaikyokuBase extends Service {

	Handler mHandler = new Handler();

	public static interface OnServerSocketResultHandler {
		void onAccepted(SocketBase clientSocket);
		void onError(Exception e);
		void onOpenServer();
		boolean onPortOpenError(int count);
	}

	public static interface OnClientSocketResultHandler {
		void onConnected(SocketBase socket);
		void onError(Exception e);
	}

	public static interface SocketStateHanler {
		void onDisconnect();
	}

	class ServiceBinder extends Binder {
		ServiceNetTaikyokuBase getService() {
			return ServiceNetTaikyokuBase.this;
		}
	}

	/**
	 * Posting through mHandler runs Toast.makeText on the thread that created the service rather
	 * than on the caller's thread.
	 */
	public void makeToast(final String text, final int duration) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(ServiceNetTaikyokuBase.this, text, duration).show();
			}
		});
	}

	final IBinder  binder = new ServiceBinder();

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
		super.onDestroy();
	}
}
