/*
 * Builds and shows a dialog for sharing a finished match's result, fed either by offline
 * PlayerBase objects or by network NetPlayer objects. One of the two entry points stores the
 * context, clipboard, players and player count, then the common createDlg builds a checkbox list
 * whose flags array is shared with the text builders. Each checkbox change rebuilds
 * mTwitterSendText and retitles the dialog with its length. Send hands the text, optionally
 * prefixed with the store link, to an ACTION_SEND chooser. Copy (present only with a clipboard)
 * confirms, then writes the same text to the clipboard.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.Toast;

import jp.caltabex.virtualtenho_g.imperial.NetPlayer;

//対戦結果ツイート
public class TwitterDlg_Win {
	/**
	 * When null, no copy button is added and the checkbox handler skips the neutral button.
	 */
	ClipboardManager mClipboard = null;
	AlertDialog mTwitterDlg;
	String[] mTwitterDlgCBox;
	/**
	 * Indexes match mTwitterDlgCBox: 0 store link, 1 opponents, 2 points, 3 win/pay counts; read
	 * by both text builders and every button handler.
	 */
	boolean[] mTwitterDlgCBoxFlg;
	String mTwitterSendText = ""; //送信テキスト
	String mMarketLinkText = ""; //マーケットリンク
	Context mContext = null;
	PlayerBase mMyPlayer = null;
	/**
	 * Filled only by the offline entry point; mNetOthPlayerList and mNetPlayer only by the network
	 * one.
	 */
	PlayerBase[] mOthPlayer = null;
	NetPlayer[] mNetOthPlayerList;
	NetPlayer mNetPlayer = null;
	/**
	 * Opponent loops run mPlayerNum-1 times, so the opponent array must hold at least that many
	 * entries; 2 selects the duo header, 3 trio, any other value quartet.
	 */
	int mPlayerNum = 0;
	
	//オフライン用
	public void createDlg(Context context, ClipboardManager clipboard, PlayerBase player, PlayerBase[] otherPlayer, int playerNum)
	{
		mContext = context;
		mMyPlayer = player;
		mOthPlayer = otherPlayer;
		mPlayerNum = playerNum;
		mClipboard = clipboard;
		
		// true makes the common builder and its checkbox handler use updateTwitterText instead of
		// updateTwitterTextNet.
		createDlg(true);
	}
	
	//ネット用
	public void createDlg(Context context, ClipboardManager clipboard, NetPlayer player, NetPlayer[] otherPlayer, int playerNum)
	{
		mContext = context;
		mNetPlayer = player;
		mNetOthPlayerList = otherPlayer;
		mPlayerNum = playerNum;
		mClipboard = clipboard;
		
		createDlg(false);
	}
	
	//共通
	public void createDlg(boolean isOffline)
	{
		//ダイアログ設定
		mTwitterDlgCBox = new String[4];
		mTwitterDlgCBox[0] = mContext.getResources().getString(R.string.Twitter_Label_MarketLink);	//マーケットリンク
		mTwitterDlgCBox[1] = mContext.getResources().getString(R.string.Twitter_WIN_Chk_Opponent);	//対戦相手
		mTwitterDlgCBox[2] = mContext.getResources().getString(R.string.Twitter_WIN_Chk_Point);		//最終点数
		mTwitterDlgCBox[3] = mContext.getResources().getString(R.string.Twitter_WIN_Chk_WinPay);	//上がり・支払い

		//マーケットリンク設定
		mMarketLinkText = mContext.getResources().getString(R.string.Twitter_MarketLink)+" ";
		
		//ON/OFF管理
		mTwitterDlgCBoxFlg = new boolean[mTwitterDlgCBox.length];
		for(int j=0;j<mTwitterDlgCBoxFlg.length;j++)
			mTwitterDlgCBoxFlg[j] = true; //true
		// Win/pay counts start unchecked.
		mTwitterDlgCBoxFlg[3] = false; //上がり・支払い
		// The link starts off and is switched on below only if the text leaves room for it.
		mTwitterDlgCBoxFlg[0] = false; //マーケットリンク
		
		//ダイアログ本体
		AlertDialog.Builder tempAlertDgl = new AlertDialog.Builder(mContext);
		
		//残り数設定
		int strCount = 0;
		if(isOffline)
			strCount = updateTwitterText(); //オフライン
		else
			strCount = updateTwitterTextNet(); //ネット
		// 21 characters are reserved for the link prefix; e.g. text of 110 gives 131 < 140, so the
		// link is checked and the title shows 131, while 125 gives 146, so the link stays off and
		// the title shows 125.
		strCount += 21;
		if(strCount<140)
			mTwitterDlgCBoxFlg[0] = true; //マーケットリンクON
		else
			strCount -= 21;
		
		tempAlertDgl.setTitle(mContext.getResources().getString(R.string.Twitter_DlgTitle_Send)+"("+strCount+")");
		tempAlertDgl.setCancelable(true);
		// The flags array supplies the initial check states, so it must be final before this call.
		tempAlertDgl.setMultiChoiceItems(mTwitterDlgCBox, mTwitterDlgCBoxFlg, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				//チェックボックス選択・解除
				mTwitterDlgCBoxFlg[which] = isChecked;
				int count;
				if(isOffline)
					count = updateTwitterText(); //オフライン
				else
					count = updateTwitterTextNet(); //ネット
				// Unlike at creation, no 140 check is made here, so the shown count may exceed
				// 140.
				if(mTwitterDlgCBoxFlg[0]) //マーケットリンクONなら
					count += 21;
				// Guards against clicks arriving before mTwitterDlg is assigned.
				if(mTwitterDlg!=null){
					mTwitterDlg.setTitle(mContext.getResources().getString(R.string.Twitter_DlgTitle_Send)+"("+count+")");
					boolean enableFlg = false;
					// Ends with enableFlg true if any flag is set, so Send and Copy are disabled
					// only when every box is unchecked.
					for(int i=0;i<mTwitterDlgCBoxFlg.length;i++){
						if(enableFlg)
							break;
						enableFlg = mTwitterDlgCBoxFlg[i];
					}
					Button btn = mTwitterDlg.getButton(AlertDialog.BUTTON_POSITIVE);
					if(btn!=null)
						btn.setEnabled(enableFlg);
					if(mClipboard != null){
						btn = mTwitterDlg.getButton(AlertDialog.BUTTON_NEUTRAL);
						if(btn!=null)
							btn.setEnabled(enableFlg);
					}
				}					
			}
		});    		 
		// The dialog must exist before the setButton calls below, which act on it rather than on
		// the builder.
		mTwitterDlg = tempAlertDgl.create();
		
		//送信
		mTwitterDlg.setButton(mContext.getResources().getString(R.string.Twitter_Btn_Send), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the text from the latest rebuild; the link prefix is added only here and
				// never stored in mTwitterSendText.
				String sendText = mTwitterSendText;
				//マーケットリンクON
				if(mTwitterDlgCBoxFlg[0]){
					sendText = mMarketLinkText+sendText;
				}
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);
				intent.setType("text/plain");
				// The chooser gets no title; the share dialog closes once the chooser is started.
				mContext.startActivity(Intent.createChooser(intent, null));
				dialog.cancel();
			}
		});  		 	    		  
		
		//クリップボードにコピー
		if(mClipboard != null){
			// setButton3 places Copy on the neutral button, matching the BUTTON_NEUTRAL toggled in
			// the checkbox handler.
			mTwitterDlg.setButton3(mContext.getResources().getString(R.string.Twitter_Btn_Copy), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					// The share dialog closes before the confirmation dialog opens.
					dialog.cancel();
					// to system clipboard
					AlertDialog.Builder tempClipAlertDgl = new AlertDialog.Builder(mContext);
			    	tempClipAlertDgl.setCancelable(true);
			    	tempClipAlertDgl.setTitle(mContext.getString(R.string.Twitter_DlgTitle_Clipboard));
			    	tempClipAlertDgl.setMessage(mContext.getString(R.string.Twitter_Dlg_Clipboard));
			    	tempClipAlertDgl.setPositiveButton(mContext.getString(R.string.Twitter_Btn_OK), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							String sendText = mTwitterSendText;
							//マーケットリンクON
							if(mTwitterDlgCBoxFlg[0]){
								sendText = mMarketLinkText+sendText;
							}
							mClipboard.setText(sendText); 
							Toast.makeText(mContext, R.string.Twitter_Toast_Clip, Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
			    	});

					tempClipAlertDgl.setNegativeButton(mContext.getString(R.string.Twitter_Btn_Cancel), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){
							dialog.cancel();
						}
			    	});
					// The created dialog is discarded; show() on the builder creates and shows
					// another one.
					tempClipAlertDgl.create();
					tempClipAlertDgl.show();
				}			
			});
		}
		
		//キャンセル
		mTwitterDlg.setButton2(mContext.getResources().getString(R.string.Twitter_Btn_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});     
		
	}
	
	//表示
	public void show()
	{
		// Does nothing unless a createDlg overload has run.
		if(mTwitterDlg != null)
			mTwitterDlg.show();
	}
	
	//テキスト更新
	protected int updateTwitterText()
	{
		//タイトル文言生成
		if(mPlayerNum == 2)
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Duo);
		else if(mPlayerNum == 3)
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Trio);
		else
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Quartet);//よんま
		
		// The header is the match type plus a label, with a trailing space before the points.
		mTwitterSendText += " " + mContext.getResources().getString(R.string.Twitter_WIN_H_Label) + " ";
		
		//本人の点数
		if(mTwitterDlgCBoxFlg[2]){
			mTwitterSendText += mMyPlayer.mProfile.mPtsLast.mData + mContext.getResources().getString(R.string.Twitter_WIN_H_Pts);
		}
		
		//上がり支払い数
		if(mTwitterDlgCBoxFlg[3]){
			mTwitterSendText += "(" + mContext.getResources().getString(R.string.Twitter_WIN_H_Win) + mMyPlayer.mProfile.mAgariNumLast.mData + ","
								  + mContext.getResources().getString(R.string.Twitter_WIN_H_Pay)  + mMyPlayer.mProfile.mShiharaiNumLast.mData + ")";
		}
		
		//対戦相手
		if(mTwitterDlgCBoxFlg[1]){
			// Offline opponent names come from their player ids via StringResource.
			for(int i=0;i<mPlayerNum-1;i++){
				String playerName = StringResource.getPlayerName(mOthPlayer[i].mPlayerId, 0, MyPlayer.getAvatorId());
				mTwitterSendText += " , " + playerName;
				//他人の点数
				if(mTwitterDlgCBoxFlg[2]){
					mTwitterSendText += mOthPlayer[i].mProfile.mPtsLast.mData + mContext.getResources().getString(R.string.Twitter_WIN_H_Pts);
				}
				
				//上がり支払い数
				if(mTwitterDlgCBoxFlg[3]){
					mTwitterSendText += "(" + mContext.getResources().getString(R.string.Twitter_WIN_H_Win) + mOthPlayer[i].mProfile.mAgariNumLast.mData + ","
										    + mContext.getResources().getString(R.string.Twitter_WIN_H_Pay)  + mOthPlayer[i].mProfile.mShiharaiNumLast.mData + ")";
				}				
			}
		}
		
		mTwitterSendText += " " + mContext.getResources().getString(R.string.Twitter_Tag);
		
		// Length excludes the link prefix, which callers account for with their 21.
		return mTwitterSendText.length();
	}
	
	//テキスト更新(ネット)
	protected int updateTwitterTextNet()
	{
		//タイトル文言生成
		if(mPlayerNum == 2)
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Duo);
		else if(mPlayerNum == 3)
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Trio);
		else
			mTwitterSendText = mContext.getResources().getString(R.string.Twitter_WIN_H_Type_Quartet);//よんま
		
		mTwitterSendText += " " + mContext.getResources().getString(R.string.Twitter_WIN_H_Label) + " ";
		
		//本人の点数
		if(mTwitterDlgCBoxFlg[2]){
			// Network points come from mTensuu; the win/pay flag has no effect on this text.
			mTwitterSendText += mNetPlayer.mData.mTensuu + mContext.getResources().getString(R.string.Twitter_WIN_H_Pts);
		}
		
		//上がり支払い数 >オフライン限定
		
		//対戦相手
		if(mTwitterDlgCBoxFlg[1]){
			for(int i=0;i<mPlayerNum-1;i++){
				String playerName = mNetOthPlayerList[i].getTwitterNameOrName();
				// Unlike the offline text, a space follows each network name.
				mTwitterSendText += " , " + playerName + " ";
				//他人の点数
				if(mTwitterDlgCBoxFlg[2]){
					mTwitterSendText += mNetOthPlayerList[i].mData.mTensuu + mContext.getResources().getString(R.string.Twitter_WIN_H_Pts);
				}
				
				//上がり支払い数 >オフライン限定
			}
		}
		
		mTwitterSendText += " " + mContext.getResources().getString(R.string.Twitter_Tag);
		
		return mTwitterSendText.length();
	}
	
	
	
}
