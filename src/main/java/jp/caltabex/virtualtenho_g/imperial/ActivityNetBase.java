/*
 * Abstract base activity for the net play screens. On create it runs the onStartClientService hook
 * and binds the client service; when the bind completes, it initializes the service as BT_CLIENT
 * and then calls the onBinService hook. It keeps at most one progress dialog and one
 * close-confirmation dialog, with variants that post their work to the main-thread handler. Both
 * the back key and confirming the close dialog route to onBackKey. On destroy it dismisses both
 * dialogs and unbinds the client service.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;

public abstract class ActivityNetBase extends Activity{
    ServiceNetTaikyokuClient mClientService=null;
    ServiceNetTaikyokuServer mServerService=null;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there.
     */
    Handler mHandler=new Handler();
    ProgressDialog mProgressDialog=null;
    /**
     * Consumes only the back key's down event, which opens the close confirmation; every other key
     * goes to the dialog's default handling.
     */
    DialogInterface.OnKeyListener mDefaultProgressBackKeyListener=
    	new DialogInterface.OnKeyListener(){
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
					showCloseConfirmDialog();
					return true;
				}
			}
			return false;
		}
    	
    };
    // 終了確認ダイアログ処理
    void closeCloseConfirmDialog(){
      	if(mConfirmDlg!=null && mConfirmDlg.isShowing()){
    		mConfirmDlg.dismiss();
    	}
    	mConfirmDlg=null;
    }
    AlertDialog mConfirmDlg=null;
	ServiceConnection mServiceConnection=new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName className,final IBinder binder){
			mClientService=((ServiceNetTaikyokuClient.ServiceBinder)binder).getService();
			// The client service is always initialized as BT_CLIENT here, before any subclass hook
			// runs.
			mClientService.initService(ServiceNetTaikyokuClient.SERVICE_TYPE.BT_CLIENT);
			onBinService();
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};
	
    /**
     * With now true, the dialog is shown immediately on the caller's thread; otherwise the call is
     * posted to mHandler. The two other Handler methods below follow the same rule.
     */
    void showProgressDialogHandler(final String message,final boolean cancelable,final DialogInterface.OnKeyListener onKeyListener,boolean now){
    	if(now){
    		showProgressDialog(message, cancelable, onKeyListener);
    	}else{
    		mHandler.post(new Runnable(){
    			public void run(){
    				showProgressDialog(message, cancelable, onKeyListener);
    			}
    		});
    	}
    }
    void changeDlgMsgHandler(final String message,boolean now){
    	if(now){
    		changeDlgMsg(message);
    	}else{
    		mHandler.post(new Runnable(){
    			public void run(){
    				changeDlgMsg(message);
    			}
    		});
    	}
    }
    void closeProgressDialogHandler(boolean now){
    	if(now){
    		closeProgressDialog();
    	}else{
    		mHandler.post(new Runnable(){
    			public void run(){
    				closeProgressDialog();
    			}
    		});
    	}
    }
    void showProgressDialog(final String message,final boolean cancelable,DialogInterface.OnKeyListener onKeyListener){
    	// Closing first keeps only one progress dialog open; the field then refers to the new one.
    	closeProgressDialog();
    	mProgressDialog=new ProgressDialog(this);
    	mProgressDialog.setMessage(message);
    	mProgressDialog.setCancelable(cancelable);
    	if(onKeyListener!=null)mProgressDialog.setOnKeyListener(onKeyListener);
    	mProgressDialog.show();
    }
    void changeDlgMsg(String message){
    	if(mProgressDialog!=null){
    		mProgressDialog.setMessage(message);
    	}
    }
    void closeProgressDialog(){
    	if(mProgressDialog!=null && mProgressDialog.isShowing()){
    		mProgressDialog.dismiss();
    	}
    	// Cleared even when the dialog was not showing, so changeDlgMsg does nothing afterwards.
    	mProgressDialog=null;
    }
	void showCloseConfirmDialog(){
		closeCloseConfirmDialog();
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setMessage("終了してもよろしいですか？");
		localBuilder.setCancelable(true);
		localBuilder.setPositiveButton("終了",new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Confirming runs the subclass's teardown in onBackKey before finishing.
				onBackKey();
				finish();
			}
		});
		localBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					} } );
		mConfirmDlg=localBuilder.create();
		mConfirmDlg.show();
	}
    void onBackKey(){
    	
    }
    // キー入力判定処理
    @Override
    public boolean onKeyDown(int key, KeyEvent ev) { 
      switch(key) {
        case KeyEvent.KEYCODE_BACK:
      	  // super.onKeyDown still runs afterwards, so the default back handling continues after
      	  // onBackKey.
      	  onBackKey();
        break;
      }
      return super.onKeyDown(key, ev); 
    }
    public void onStartClientService(){};
    void stopClientService(){
    	stopService(new Intent(this,ServiceNetTaikyokuClient.class));
    }
    void stopServerService(){
    	stopService(new Intent(this,ServiceNetTaikyokuServer.class));
    }
    protected void onBinService(){};
    // Activity開始処理
    @Override
    public void onCreate(Bundle icicle){
       super.onCreate(icicle);
       onStartClientService();
       // Flag 0 does not start the service, so the client service must already be running or be
       // started by onStartClientService.
       bindService(new Intent(this,ServiceNetTaikyokuClient.class),mServiceConnection,0);
    }

    // Activity終了処理
	@Override
	public void onDestroy(){
		closeCloseConfirmDialog();
		closeProgressDialog();
		// Paired with the bind in onCreate.
		unbindService(mServiceConnection);
		super.onDestroy();
	}
}
