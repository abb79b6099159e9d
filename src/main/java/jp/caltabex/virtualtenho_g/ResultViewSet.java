/*
 * Holds the widgets of the result screen for up to four players and fills them in ranked order.
 * Each setPlayer overload copies the given players into its own rank array and sorts that array by
 * score, highest first. It then writes icon, name and score into the rows, one row per rank. It
 * also shows the share button only when the top-ranked player matches a check. The public view
 * fields must be assigned before setPlayer or show is called.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.imperial.NetPlayer;

public class ResultViewSet {
	public Context mContext;
	public FrameLayout mResultLayout = null;

	// -- Resultのアイコンなど（４人分）
	public ImageView mPlayerIcon[] = {null, null, null, null };
	public TextView mPlayerName[] = {null, null, null, null };
	public TextView mTensuu[] = {null, null, null, null };
	public PlayerBase mPlayerZyun[] = {null, null, null, null };
	public NetPlayer mNetPlayerZyun[] = {null, null, null, null };

	public Button mDoButton = null;
	public Button mTwitterButton = null;
	public TwitterDlg_Win mTwitterDlg_win;
	ClipboardManager mClipboard;

	public ResultViewSet(Context context, ClipboardManager clipboard){
		mTwitterDlg_win = new TwitterDlg_Win();
		mContext = context;
		mClipboard = clipboard;
	}
	/** ResultViewに設定(PlayerBase用) */	
	public void setPlayer(PlayerBase[] player, int n){
		// ソート開始
		for(int i=0; i<n; i++){
			mPlayerZyun[i] = player[i];
			mPlayerZyun[i].mProfile.mPtsLast.mData = mPlayerZyun[i].mTensuu;		
		}
		// Each slot i is compared with every later slot and swapped whenever the later one is
		// higher, so slot i ends with the maximum of the rest; e.g. 100,300,200 becomes
		// 300,100,200 and then 300,200,100.
		for(int i=0; i<n; i++){
			int j = i+1;
			for(; j<n; j++){
				if(mPlayerZyun[i].mProfile.mPtsLast.mData < 
						mPlayerZyun[j].mProfile.mPtsLast.mData ){
					PlayerBase tmp =mPlayerZyun[i];
					mPlayerZyun[i] = mPlayerZyun[j];
					mPlayerZyun[j] = tmp;
				}
			}
		}	
		// 順位に従って表示
		for(int i=0; i<n; i++){
			mPlayerIcon[i].setImageResource(mPlayerZyun[i].getIconResourceIdNormal());
			mPlayerName[i].setText(mPlayerZyun[i].mName);
			mTensuu[i].setText(StringResource.getTen(mPlayerZyun[i].mProfile.mPtsLast.mData));
		}
		if(mTwitterButton != null){
			// The dialog is built only when the top player's mPlayerId is 0; otherwise the button
			// is hidden.
			if (mPlayerZyun[0].mPlayerId == 0){
				// There are three slots for the others, so n must be at most 4; when n is less
				// than 4 the unused slots stay null.
				PlayerBase others[] = {null, null, null};
				for (int i=0; i<n-1; i++){
					others[i]= mPlayerZyun[i+1];
				}
				mTwitterDlg_win.createDlg(mContext, mClipboard, mPlayerZyun[0], others,  n);
				mTwitterButton.setVisibility(View.VISIBLE);
			}else{
				mTwitterButton.setVisibility(View.GONE);
			}
		}
	}
	/** ResultViewに設定(NetPlayer用) */
	public void setPlayer(NetPlayer[] player, int n, String loginName){
		// ソート開始
		for(int i=0; i<n; i++){
			mNetPlayerZyun[i] = player[i];
		}
		for(int i=0; i<n; i++){
			int j = i+1;
			for(; j<n; j++){
				if(mNetPlayerZyun[i].mData.mTensuu < 
						mNetPlayerZyun[j].mData.mTensuu ){
					NetPlayer tmp = mNetPlayerZyun[i];
					mNetPlayerZyun[i] = mNetPlayerZyun[j];
					mNetPlayerZyun[j] = tmp;
				}
			}
		}	
		// 順位に従って表示
		for(int i=0; i<n; i++){
			mPlayerIcon[i].setImageResource(mNetPlayerZyun[i].getIconResourceIdNormal());
			mPlayerName[i].setText(mNetPlayerZyun[i].mData.mUserName);
			mTensuu[i].setText(StringResource.getTen(mNetPlayerZyun[i].mData.mTensuu));
		}
		if(mTwitterButton != null){
			// The winner is matched by user name against loginName, and equals throws if the top
			// player's name is null.
			if (mNetPlayerZyun[0].mData.mUserName.equals(loginName)){
				NetPlayer others[] = {null, null, null};
				for (int i=0; i<n-1; i++){
					others[i]= mNetPlayerZyun[i+1];
				}
				mTwitterDlg_win.createDlg(mContext, mClipboard, mNetPlayerZyun[0], others,  n);
				mTwitterButton.setVisibility(View.VISIBLE);
			}else{
				mTwitterButton.setVisibility(View.GONE);
			}
		}
	}
	/** ResultView表示/非表示 */
	public void show(boolean show){
		if(show){
			mResultLayout.setVisibility(View.VISIBLE);
			mDoButton.requestFocus();
		}else{
			mResultLayout.setVisibility(View.GONE);
		}
	}
}
