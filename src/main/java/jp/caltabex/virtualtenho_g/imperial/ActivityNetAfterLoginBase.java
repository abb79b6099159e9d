/*
 * Base for screens used after login. Once the client service is bound, it checks that a client
 * session exists and installs a disconnect handler that tears everything down and closes the
 * screen. When launched with the SERVER_SERVICE extra, it also binds the server service.
 * cancelService detaches the client callbacks, closes the bound services and stops them.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

public class ActivityNetAfterLoginBase  extends ActivityNetBase{
	/**
	 * Read from the SERVER_SERVICE intent extra; it decides whether the server service is also
	 * bound and stopped.
	 */
	boolean mServerServiceFlg=false;
	boolean mServerServiceBound=false;
	static final String SERVER_SERVICE="SERVER_SERVICE";
	ServiceConnection mServiceConnectionServer=new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,final IBinder binder){
			mServerService=((ServiceNetTaikyokuServer.ServiceBinder)binder).getService();
			onBindServiceServer();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	// キー入力判定処理
	@Override
	void onBackKey(){
		cancelService();
	}

	/**
	 * Hooks for subclasses, called once the server or the client service is available.
	 */
	void onBindServiceServer(){};
	void onBindServiceClient(){};
	/**
	 * Called by the base class after the client service binds. Without a client session, the
	 * screen stops the services and finishes.
	 */
	protected void onBinService(){
		if(mClientService.mNetTaikyokuClient!=null){
			onBindServiceClient();
			mClientService.mSocketStateHanler=new ServiceNetTaikyokuBase.SocketStateHanler(){
				@Override
				public void onDisconnect() {
					mClientService.makeToast("切断",Toast.LENGTH_SHORT);
					cancelService();
					finish();
				}
			};
			if(mServerServiceFlg){
				Intent intent = new Intent(this, ServiceNetTaikyokuServer.class);
				bindService(intent,mServiceConnectionServer,Context.BIND_AUTO_CREATE);
				mServerServiceBound=true;
			}
		}else{
			cancelService();
			finish();
		}
	}
    // Activity開始処理
    @Override
    public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
		// Set here before the client service's bind callback can arrive, since that callback is
		// delivered later on the main thread.
		mServerServiceFlg=getIntent().getBooleanExtra(SERVER_SERVICE,false);
    }
    @Override
	public void onDestroy(){
		// Unbinds only when onBinService actually requested the server binding.
		if(mServerServiceBound){
			unbindService(mServiceConnectionServer);
			mServerServiceBound=false;
		}
		super.onDestroy();
	}
	void cancelService(){
		if(mServerService!=null){
			mServerService.closeService();
		}
		if(mClientService!=null){
			if(mClientService!=null && client()!=null){
				// Handlers are cleared before closing so that no state changes reach this
				// finishing screen.
				client().mOnClientConnectionStateChangeHandler=null;
				client().mOnClientStateMsgChangeHandler=null;
			}
			mClientService.closeService();
			mClientService.mSocketStateHanler=null;
		}
		stopService(new Intent(this,ServiceNetTaikyokuClient.class));
		if(mServerServiceFlg){
			stopService(new Intent(this,ServiceNetTaikyokuServer.class));
		}
	}


    /**
     * Requires mClientService to be bound already.
     */
    public NetTaikyokuClient client(){
    	return mClientService.client();
    }
    
}
