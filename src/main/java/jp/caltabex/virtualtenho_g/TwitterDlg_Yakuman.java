/*
 * Builds and shows a dialog for sharing a yakuman or scoring hand, with checkboxes for store link,
 * points and opponents. The offline and network entry points each resolve opponent display names
 * into mUserName, find which opponent discarded the winning tile, store the score and yaku text,
 * then call the common createDlg. The checkbox handler and buttons share mTwitterDlgCBoxFlg and
 * mTwitterSendText with updateTwitterText, which rebuilds the text after each change. Send shares
 * via an ACTION_SEND chooser; Copy (only with a clipboard) confirms and writes to the clipboard.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.Toast;

import jp.caltabex.virtualtenho_g.imperial.DataVS;
import jp.caltabex.virtualtenhoengine.Yaku;

//役満ツイート
public class TwitterDlg_Yakuman {
	ClipboardManager mClipboard = null;
	AlertDialog mTwitterDlg;
	String[] mTwitterDlgCBox;
	boolean[] mTwitterDlgCBoxFlg;
	String mTwitterSendText = ""; //送信テキスト
	String mMarketLinkText = ""; //マーケットリンク
	Context mContext = null;
	int mTensuu = 0;
	String mYakuText = "";
	/**
	 * An index into mUserName's opponent order, not a player id or seat.
	 */
	int mFurikomiIdx = 0;
	Yaku mPlayerYaku = null;
	/**
	 * Four slots; only the first mPlayerNum-1 are filled, in opponent order.
	 */
	String[] mUserName = {"","","",""};
	int mPlayerNum = 0;
	
	//オフライン用
	public void createDlg(Context context, ClipboardManager clipboard, PlayerBase player, PlayerBase[] otherPlayer, int playerNum, int tensuu, String yakuText, int furikomiPlayerId)
	{
		mContext = context;
		mPlayerYaku = player.mYaku;
		for(int i=0;i<playerNum-1;i++){
			mUserName[i] = StringResource.getPlayerName(otherPlayer[i].mPlayerId, 0, MyPlayer.getAvatorId());
		}
		
		mPlayerNum = playerNum;
		mClipboard = clipboard;
		mTensuu = tensuu;
		mYakuText = yakuText;
		//振り込んだプレイヤーインデックス設定
		for(int i=0;i<mPlayerNum-1;i++){
			if(otherPlayer[i].mPlayerId == furikomiPlayerId)
				mFurikomiIdx = i;
		}
		
		createDlg();
	}
	
	//ネット用
	public void createDlg(Context context, ClipboardManager clipboard, DataVS dataVS, int tensuu, String yakuText)
	{
		mContext = context;
		// mCurrentIdx is this player's seat in mPlayerData.
		mPlayerYaku = dataVS.mPlayerData[ dataVS.mCurrentIdx ].mYaku;
		
		// playerIdx compacts seats by skipping our own; with 4 players and mCurrentIdx 1, seats 0,
		// 2, 3 fill slots 0, 1, 2.
		int playerIdx = 0;
		for(int i=0;i<dataVS.mSetting.mPlayerNum;i++){
			if(i!=dataVS.mCurrentIdx){
				// A non-empty Twitter name is used with a single leading @; otherwise the plain
				// user name.
				if(dataVS.mPlayerData[i].mTwitterName.length()>0){
					if(dataVS.mPlayerData[i].mTwitterName.charAt(0) == '@')//すでに@があった
						mUserName[playerIdx] = dataVS.mPlayerData[i].mTwitterName;
					else
						mUserName[playerIdx] = "@"+dataVS.mPlayerData[i].mTwitterName;
				}else{
					mUserName[playerIdx] = dataVS.mPlayerData[i].mUserName;
				}
				playerIdx++;
			}
		}
		
		mPlayerNum = dataVS.mSetting.mPlayerNum;
		mClipboard = clipboard;
		mTensuu = tensuu;
		mYakuText = yakuText;
		//振り込んだプレイヤーインデックス設定
		mFurikomiIdx = dataVS.mSuteIdx < dataVS.mCurrentIdx ? dataVS.mSuteIdx : dataVS.mSuteIdx - 1;
		
		createDlg();
	}
	
	//共通
	protected void createDlg()
	{
		//ダイアログ設定
		mTwitterDlgCBox = new String[3];
		mTwitterDlgCBox[0] = mContext.getResources().getString(R.string.Twitter_Label_MarketLink);	//マーケットリンク
		mTwitterDlgCBox[1] = mContext.getResources().getString(R.string.Twitter_YKMN_Chk_Pts);		  //獲得点
		mTwitterDlgCBox[2] = mContext.getResources().getString(R.string.Twitter_YKMN_Chk_Opponent);	  //対戦相手

		//マーケットリンク設定
		mMarketLinkText = mContext.getResources().getString(R.string.Twitter_MarketLink)+" ";
		
		//ON/OFF管理
		mTwitterDlgCBoxFlg = new boolean[mTwitterDlgCBox.length];
		for(int j=0;j<mTwitterDlgCBoxFlg.length;j++)
			mTwitterDlgCBoxFlg[j] = true; //true		
		// The link starts off and is switched on below only if it fits.
		mTwitterDlgCBoxFlg[0] = false; //マーケットリンク
		
		
		//ダイアログ本体
		AlertDialog.Builder tempAlertDgl = new AlertDialog.Builder(mContext);
		
		//残り数設定
		int strCount = updateTwitterText();
		// 21 is reserved for the link prefix; the link is checked only if the total stays under
		// 140, otherwise the 21 is removed from the title count.
		strCount += 21;
		if(strCount<140)
			mTwitterDlgCBoxFlg[0] = true; //マーケットリンクON
		else
			strCount -= 21;
		
		tempAlertDgl.setTitle(mContext.getResources().getString(R.string.Twitter_DlgTitle_Send)+"("+strCount+")");
		tempAlertDgl.setCancelable(true);
		tempAlertDgl.setMultiChoiceItems(mTwitterDlgCBox, mTwitterDlgCBoxFlg, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				//チェックボックス選択・解除
				mTwitterDlgCBoxFlg[which] = isChecked;
				// The count adds the 21 only while the link box is checked, with no 140 limit.
				int count = updateTwitterText();
				if(mTwitterDlgCBoxFlg[0]) //マーケットリンクONなら
					count += 21;
				if(mTwitterDlg!=null){
					mTwitterDlg.setTitle(mContext.getResources().getString(R.string.Twitter_DlgTitle_Send)+"("+count+")");
					// True if any box is checked; Send and Copy are disabled when none are.
					boolean enableFlg = false;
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
		mTwitterDlg = tempAlertDgl.create();
		
		//送信
		mTwitterDlg.setButton(mContext.getResources().getString(R.string.Twitter_Btn_Send), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The link prefix is applied only at send or copy time.
				String sendText = mTwitterSendText;
				//マーケットリンクON
				if(mTwitterDlgCBoxFlg[0]){
					sendText = mMarketLinkText+sendText;
				}
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);
				intent.setType("text/plain");
				mContext.startActivity(Intent.createChooser(intent, null));
				dialog.cancel();
			}
		});  		 	    		  
		
		//クリップボードにコピー
		if(mClipboard != null){
			// Neutral button, the one the checkbox handler toggles.
			mTwitterDlg.setButton3(mContext.getResources().getString(R.string.Twitter_Btn_Copy), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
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
					// The created dialog is discarded; show() builds and displays another.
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
		// Does nothing before createDlg.
		if(mTwitterDlg != null)
			mTwitterDlg.show();
	}
	
	//テキスト更新
	protected int updateTwitterText()
	{
		//タイトル文言生成
		mTwitterSendText = mContext.getResources().getString(R.string.Twitter_YKMN_H_Label);
		if(mPlayerNum == 2)
			mTwitterSendText += mContext.getResources().getString(R.string.Twitter_YKMN_H_Type_Duo);
		else if(mPlayerNum == 3)
			mTwitterSendText += mContext.getResources().getString(R.string.Twitter_YKMN_H_Type_Trio);
		else
			mTwitterSendText += mContext.getResources().getString(R.string.Twitter_YKMN_H_Type_Quartet);//よんま
		
		mTwitterSendText += " " + mYakuText;
		
		
		//自分の点数
		if(mTwitterDlgCBoxFlg[1]){
			// A positive yakuman count uses the yakuman unit, otherwise the han count and han
			// unit, each followed by the points.
			if(mPlayerYaku.mYakuman > 0){//役満
				mTwitterSendText += mPlayerYaku.mYakuman + mContext.getResources().getString(R.string.Taikyoku_Tensuu_Yakuman) +
									mTensuu + mContext.getResources().getString(R.string.Taikyoku_Tensuu_Ten);
			}else{//翻
				mTwitterSendText += mPlayerYaku.mHan + mContext.getResources().getString(R.string.Taikyoku_Tensuu_Han) +
									mTensuu + mContext.getResources().getString(R.string.Taikyoku_Tensuu_Ten);
			}
		}
		
		//対戦相手
		if(mTwitterDlgCBoxFlg[2]){
			for(int i=0;i<mPlayerNum-1;i++){
				mTwitterSendText += " , " + mUserName[i];
				// On tsumo every opponent gets the pay label; on ron only the opponent at
				// mFurikomiIdx gets the discard label.
				if(mPlayerYaku.mTsumohou){//ツモの時
					mTwitterSendText += mContext.getResources().getString(R.string.Twitter_YKMN_H_Pay); //支払い
				}else{//ロンの時
					if(i == mFurikomiIdx)//振り込んだ相手のみ
						mTwitterSendText += mContext.getResources().getString(R.string.Twitter_YKMN_H_Furikomi); //振り込み
				}
			}
		}
		
		mTwitterSendText += " " + mContext.getResources().getString(R.string.Twitter_Tag);
		
		// Length excludes the link prefix.
		return mTwitterSendText.length();
	}
	
}
