/*
 * Holds one seated player's data record together with the Android views that show that player, and
 * picks an avatar icon set for the player from the avatar ID. The constructor takes a DataPlayer,
 * or makes an empty one for null, and uses its avatar ID to choose a row of mPlIcon; the show and
 * result methods then read columns of that row. The icon and result views are public fields that
 * must be assigned before viewResult or any show method runs. Text-related calls all go through
 * redrawText. The many empty methods are hooks that do nothing unless a subclass overrides them.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.StringResource;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenhoengine.FoorouData;

public abstract class NetPlayer {
	/**
	 * Each row is one avatar's icon set, always 8 entries, with columns as described in the header
	 * comment. Row 0 is the fallback set, used for any avatar ID that getIconResIdx does not
	 * recognise.
	 */
	static protected final int[][] mPlIcon = {
		// 0:プロフィール   1:標準   2:別表情   3:アクション   4:未使用   5:和了
		// 6:放銃      7:支払い
		{R.drawable.icon_g,   R.drawable.icon_g,		  R.drawable.icon_g,         R.drawable.icon_g,          R.drawable.icon_g,         R.drawable.icon_g_w,       R.drawable.icon_g,        R.drawable.icon_g},
		{R.drawable.icon_14_yukihiro,   R.drawable.icon_14_yukihiro, R.drawable.icon_14_yukihiro_w,     R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_a, R.drawable.icon_14_yukihiro_h},
		{R.drawable.icon_m_h,   R.drawable.icon_m, R.drawable.icon_m_h,     R.drawable.icon_m_h,      R.drawable.icon_m_n,       R.drawable.icon_m_w      , R.drawable.icon_m_a      , R.drawable.icon_m_n     },
		{R.drawable.icon_5_neko,   R.drawable.icon_5_neko, R.drawable.icon_5_neko,     R.drawable.icon_5_neko,      R.drawable.icon_5_neko_w,  R.drawable.icon_5_neko_w       , R.drawable.icon_5_neko      , R.drawable.icon_5_neko     },
		{R.drawable.icon_4_usagi,   R.drawable.icon_4_usagi, R.drawable.icon_4_usagi,     R.drawable.icon_4_usagi_w,      R.drawable.icon_4_usagi_w,  R.drawable.icon_4_usagi_w       , R.drawable.icon_4_usagi_w      , R.drawable.icon_4_usagi_w     },
		{R.drawable.icon_10_harumi_p,   R.drawable.icon_10_harumi, R.drawable.icon_10_harumi,     R.drawable.icon_10_harumi_r,      R.drawable.icon_10_harumi_r,  R.drawable.icon_10_harumi_w       , R.drawable.icon_10_harumi_alb      , R.drawable.icon_10_harumi_h     },
		{R.drawable.icon_7_mifuyu_p,   R.drawable.icon_7_mifuyu, R.drawable.icon_7_mifuyu_ws,     R.drawable.icon_7_mifuyu_w,      R.drawable.icon_7_mifuyu_w,  R.drawable.icon_7_mifuyu_w       , R.drawable.icon_7_mifuyu_a      , R.drawable.icon_7_mifuyu_h     },
		{R.drawable.icon_6_tori,   R.drawable.icon_6_tori, R.drawable.icon_6_tori_h,     R.drawable.icon_6_tori_i,      R.drawable.icon_6_tori_i,  R.drawable.icon_6_tori_i       , R.drawable.icon_6_tori_b      , R.drawable.icon_6_tori_a     },
		{R.drawable.icon_8_miki_rch,   R.drawable.icon_8_miki_p, R.drawable.icon_8_miki_rch,     R.drawable.icon_8_miki_w,      R.drawable.icon_8_miki_w,  R.drawable.icon_8_miki_w       , R.drawable.icon_8_miki_t      , R.drawable.icon_8_miki_a     },
		{R.drawable.icon_a,   R.drawable.icon_a, R.drawable.icon_a,     R.drawable.icon_a_w,      R.drawable.icon_a_w,  R.drawable.icon_a_w       , R.drawable.icon_a      , R.drawable.icon_a     },
		{R.drawable.icon_12_saeko_t,   R.drawable.icon_12_saeko, R.drawable.icon_12_saeko,     R.drawable.icon_12_saeko_h,      R.drawable.icon_12_saeko_h,  R.drawable.icon_12_saeko_h       , R.drawable.icon_12_saeko_a      , R.drawable.icon_12_saeko_t     },
		{R.drawable.icon_13_ryo_r,   R.drawable.icon_13_ryo, R.drawable.icon_13_ryo_r,     R.drawable.icon_13_ryo_w,      R.drawable.icon_13_ryo_act,  R.drawable.icon_13_ryo_wh       , R.drawable.icon_13_ryo_r      , R.drawable.icon_13_ryo_r     },
		{R.drawable.icon_b,   R.drawable.icon_b, R.drawable.icon_b,     R.drawable.icon_b,      R.drawable.icon_b,  R.drawable.icon_b_n       , R.drawable.icon_b_w      , R.drawable.icon_b     },
		{R.drawable.icon_11_ayane,   R.drawable.icon_11_ayane, R.drawable.icon_11_ayane,     R.drawable.icon_11_ayane_r,      R.drawable.icon_11_ayane_r,  R.drawable.icon_11_ayane_w       , R.drawable.icon_11_ayane_a      , R.drawable.icon_11_ayane_h     },
		{R.drawable.icon_9_sasaki_a,   R.drawable.icon_9_sasaki, R.drawable.icon_9_sasaki_w,     R.drawable.icon_9_sasaki_r,      R.drawable.icon_9_sasaki_r,  R.drawable.icon_9_sasaki_r       , R.drawable.icon_9_sasaki_a      , R.drawable.icon_9_sasaki_a     }
	};
	
	protected String mPrefKey = null;

	
	/**
	 * Returns column 0 (profile) of the avatar's row, so an unknown ID gets the fallback row's
	 * profile icon.
	 */
	static public int getIconRes(int id) {
		return mPlIcon[getIconResIdx(id)][0];
	}

	
	// アバターIDから mPlIcon の行番号を求める
	static protected int getIconResIdx(int id) {
		// IDs 1 to 14 each map to a different row from 1 to 14, so every row except 0 is reached
		// by exactly one ID. For example, ID 9 gives row 14 and ID 14 gives row 1. Any other
		// value, including 0 or a negative ID, falls through to row 0.
		int resIdx = 0;
		if (id == 9)
			resIdx = 14;
		else if (id == 3)
			resIdx = 2;
		else if (id == 2)
			resIdx = 12;
		else if (id == 12)
			resIdx = 10;
		else if (id == 13)
			resIdx = 11;
		else if (id == 5)
			resIdx = 3;
		else if (id == 10)
			resIdx = 5;
		else if (id == 4)
			resIdx = 4;
		else if (id == 7)
			resIdx = 6;
		else if (id == 6)
			resIdx = 7;  
		else if (id == 8)
			resIdx = 8;
		else if (id == 1)
			resIdx = 9;
		else if (id == 11)
			resIdx = 13;
		else if (id == 14)
			resIdx = 1;
		else
			resIdx = 0;
		
		return resIdx;
	}

	
	View mStateMsgLayout;
	View mBtnStateMsgChg;
	TextView mStateMsgText;
	boolean mPortrait = false;
	
	/**
	 * Stores the state-message views. Until this is called mStateMsgText stays null and
	 * updateStateText does nothing.
	 */
	void setChatViewSet( View chatView, View btnChg, TextView textView, boolean portrait) {
		mStateMsgLayout = chatView;
		mBtnStateMsgChg = btnChg;
		mStateMsgText = textView;
		mPortrait = portrait;
	}
	
	
	void updateStateText() {
		if (mStateMsgText != null)
			mStateMsgText.setText(mData.mStateMsg);
	}
	
	
	/**
	 * The flag is set before redrawText, so an overriding redrawText can see it. setKaze and
	 * updateTensuu also redraw, but they leave the flag unchanged.
	 */
	public void notifyUpdateKaze() {
		mFlgDrapPTS = true;
		redrawText();
	}
		
	
	/**
	 * Starts as the fallback row. The constructor replaces it from the avatar ID, and setData
	 * never recomputes it.
	 */
	int[] mIconResourceId = mPlIcon[0];
	public int getProfileIconId()		{ return mIconResourceId[0]; }
	/**
	 * Uses column 2 while the player flag PL_FLG_STS_RCH is set, and column 1 otherwise. For
	 * avatar ID 3 (row 2), that gives icon_m_h with the flag set and icon_m without it.
	 */
	public int getIconResourceIdNormal() { return (mData.isPlayerFlag(DataPlayer.PL_FLG_STS_RCH))? mIconResourceId[2] : mIconResourceId[1]; }
	public int getIconResourceIdWin()    { return mIconResourceId[5]; }
	public int getIconResourceIdPay()    { return mIconResourceId[7]; }
	public int getIconResourceIdHouzyuu(){ return mIconResourceId[6]; }
	public int getIconResourceIdAction() { return mIconResourceId[3]; }
	
	
	/**
	 * Each show method calls setImageResource on mIcon, so mIcon must already be set. showRchIcon
	 * and showFuurouIcon both use the action column 3.
	 */
	void showNormalIcon(){
		mIcon.setImageResource(getIconResourceIdNormal());
	}
		
	void showWinIcon(){
		mIcon.setImageResource(getIconResourceIdWin());
	}
		
	void showRchIcon(){
		mIcon.setImageResource(getIconResourceIdAction());
	}
		
	void showHouzyuuIcon(){
		mIcon.setImageResource(getIconResourceIdHouzyuu());
	}
		
	void showPayIcon(){
		mIcon.setImageResource(getIconResourceIdPay());
	}
		
	void showFuurouIcon(){
		mIcon.setImageResource(getIconResourceIdAction());
	}
		
	
	/**
	 * Codes passed to viewResult and StringResource.getPlayerResultText. RESLT_TYPE_OTH matches
	 * none of viewResult's branches, so passing it changes nothing on screen.
	 */
	static final public int RESLT_TYPE_WIN = 0;            
	static final public int RESLT_TYPE_HOUZYUU = 1;        
	static final public int RESLT_TYPE_PAY = 2;            
	static final public int RESLT_TYPE_NAGARE_MANGAN = 3; 
	static final public int RESLT_TYPE_OTH	= 9;           

	/**
	 * Each handled code sets the icon, invalidates it, sets the result text and makes that text
	 * visible, so both mIcon and mResultText must be non-null. RESLT_TYPE_NAGARE_MANGAN reuses the
	 * win icon but looks up its own text. Any other value leaves the icon and text as they were.
	 */
	public void viewResult(int result) {
		if (result == RESLT_TYPE_WIN) {
			mIcon.setImageResource(getIconResourceIdWin());
			mIcon.invalidate();
			
			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_WIN));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if (result == RESLT_TYPE_HOUZYUU) {
			mIcon.setImageResource(getIconResourceIdHouzyuu());
			mIcon.invalidate();
			
			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_HOUZYUU));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if (result == RESLT_TYPE_PAY) {
			mIcon.setImageResource(getIconResourceIdPay());
			mIcon.invalidate();
			
			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_PAY));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if (result == RESLT_TYPE_NAGARE_MANGAN) {
			mIcon.setImageResource(getIconResourceIdWin());
			mIcon.invalidate();
			
			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_NAGARE_MANGAN));
			mResultText.setVisibility(View.VISIBLE);
		}
	}

	
	public void eraseTapai() {	}

	
	/**
	 * Values for mDrawHaiMode, which starts at MODE_DRAW_HAI_NONE.
	 */
	static final int MODE_DRAW_HAI_NONE = 0;
	static final int MODE_DRAW_HAI_HAIPAI = 1;
	static final int MODE_DRAW_HAI_TEHAI = 2;

	int mDrawHaiMode = MODE_DRAW_HAI_NONE;

	boolean mTehaiOpen = false;

	
	public SutehaiView mSutehai = null;

	
	public SutehaiView mSutehaiZoom = null;

	
	public TextView mResultText = null;

	
	public ImageView mIcon = null;
	
	
	public SuperSutehaiView mSutehaiExtend = null;
	
	
	public TextView mMyNameView = null;
	
	
	public boolean mSutehaiZoomVisible = false;

	
	public int mPlayerId = 0;

	
	public DataPlayer mData = null;
	
	
	/**
	 * After construction mData is never null, because a null argument is replaced with a fresh
	 * DataPlayer. The icon row is then taken from that object's mAvatarId.
	 */
	public NetPlayer(DataPlayer data) {
		mData = data;
		mFlgDrapPTS = false;
		if (mData == null)
			mData = new DataPlayer();
		else
			mData = data;
		
		mIconResourceId = mPlIcon[getIconResIdx(mData.mAvatarId)];
	}

	
	/**
	 * Replaces the data record only. The icon row chosen in the constructor stays, and unlike the
	 * constructor this does not substitute a default for null.
	 */
	public void setData(DataPlayer data) {
		mData = data;
	}
	
	public String getTwitterNameOrName() {
		if (mData.mTwitterName.length() > 0)
			return (mData.mTwitterName.charAt(0) == '@')?mData.mTwitterName : ("@" + mData.mTwitterName) ;
		else
			return mData.mUserName;
	}
	
	
	public void setKaze() {
		redrawText();
	}

	
	/**
	 * Empty in this class, so setKaze, updateTensuu and notifyUpdateKaze redraw nothing unless a
	 * subclass overrides it.
	 */
	public void redrawText(){	}
	
	
	public void updateTensuu() {
		redrawText();
	}
	
	
	
	/**
	 * Lifecycle and game-event hooks with empty bodies here. A caller gets no effect from them
	 * unless a subclass overrides them.
	 */
	public void preInitialize() {	}
	public void initialize() {	}
	
	public void redrawTehai() {	}
	public void redrawAll() {	}

	public void crearTehai() {	}
	public void haipai(int[] haiData, int baMax) {	}
	public void openHai() {	}
	public void reepai() {	}
	public void updateNukiDora() {	}
	public void redrawSutehai() {	}
	public void sutehai() {	}
	public void onInvalidhand( boolean onInvalidhand) {	}

	
	public void doFuurou() {	}
	public void doFuurou_Kan( FoorouData fData) {	}
	public void doNotifyKui() {	}

	public void tsumo() {	}
	public void viewTapai(int gameKind) {	}
	public void start() {	}
	public void suspend() {	}
	public void resume(boolean rchBar) {	}
	public void resumeView() {	}
	/**
	 * Returns the requested level unchanged.
	 */
	public int setMissionLevel( int nextLevel) { return nextLevel; }
	public void fuurouNotify( int min, int ma) {	}
	
	/**
	 * Set to true by notifyUpdateKaze and cleared in the constructor.
	 */
	boolean mFlgDrapPTS = false;
}
