/*
 * Builds a cancelable share dialog whose send button opens an ACTION_SEND chooser carrying a link
 * and a hashtag taken from string resources. createDlg(Context) stores the context and then
 * delegates, so the no-argument createDlg needs mContext to be set already.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 
 * 簡単なTwitter呟きダイアログ
 */
public class TwitterDlg_Anything {
	Context  mContext        = null;

	/**
	 * Stays null until createDlg runs, and show skips it while it is null.
	 */
	AlertDialog      mTwitterDlg;

	public void createDlg(Context c) {
		mContext = c;
		
		createDlg();
	}
	
	public void createDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.info_harumi);
        builder.setTitle("Twitterやメールで共有しよう");
        builder.setMessage("Twitterクライアントやなどで" +
        		"VirtualTENHOのご感想や情報をお送りください。\n" +
        		"#VirtualTENHOのハッシュタグは翔子や開発スタッフが時々見てるので、" +
        		"ご要望事項とかかいていただくと実装されるかもしれません。\n" +
        		"※Twitterクライアントがインストールされている場合、" +
        		"送るボタンを押してTwitterクライアントを起動させる事ができます。");
        builder.setCancelable(true);
       
        // Twitterボタンを作成
        mTwitterDlg = builder.create();
        mTwitterDlg.setButton(mContext.getResources().getString(R.string.Twitter_Btn_Send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	Intent intent = new Intent(Intent.ACTION_SEND);
                // The shared text is the link, a space, then the hashtag, sent as plain text.
                intent.putExtra(Intent.EXTRA_TEXT,
                		mContext.getResources().getString(R.string.Twitter_MarketLink) + " " +
                mContext.getResources().getString(R.string.Twitter_Tag));

                intent.setType("text/plain");
                // createChooser with a null title lets the user pick which app receives the text.
                mContext.startActivity(Intent.createChooser(intent, null));
                // Closes this dialog once the chooser has been launched.
                dialog.cancel();
            }
        });

        //キャンセルボタンを作成
        mTwitterDlg.setButton2(mContext.getResources().getString(R.string.Twitter_Btn_Cancel), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	              dialog.cancel();
              }
        });
	}
	
	public void show() {
		if ( mTwitterDlg != null ) {
			mTwitterDlg.show();
		}
	}
}
