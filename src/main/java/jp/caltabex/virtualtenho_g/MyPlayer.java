/*
 * Connects the table manager's turn and call events for the local human player to an Android
 * screen: draws, call offers and meld results come in as overridden methods, and taps, virtual
 * keys and hardware keys go back out through mNotifyEvent and the shared mNotifyResp object. A
 * VIEW_MODE state machine decides what a tap on a hand tile means: a discard, a concealed-kan
 * choice, passing on a call, or a reach discard. Button states are set through enableBtn,
 * snapshotted into the mBtnFocused_* fields while an overlay or selection is open, and restored
 * afterwards. setViewSet must run before any other method because it wires the tile listener and
 * mSutehai, and initPreference must run before suspend or resume.
 */
package jp.caltabex.virtualtenho_g;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.Hantei;

public class MyPlayer extends PlayerBase {

	/**
	 * Static, so one value is shared by every instance; the constructor reads it, so setAvatorId
	 * only affects players created after the call.
	 */
	public static int mAvatorId = 0;
	
	public static void setAvatorId(int avatorId){
		mAvatorId = avatorId;
	}
	
	public static int getAvatorId(){
		return mAvatorId;
	}
	
	/**
	 * Each row holds eight icon resources for one avatar. The getters below read column 0 for the
	 * profile, 1 for normal, 2 for normal while in reach, 3 for action, 5 for a win, 6 for dealing
	 * into a win and 7 for paying. Rows are chosen in the constructor and are not in avatar-id
	 * order.
	 */
	int[][] mPlIcon = {
		{R.drawable.icon_g, R.drawable.icon_g, R.drawable.icon_g, R.drawable.icon_g, R.drawable.icon_g, R.drawable.icon_g_w, R.drawable.icon_g, R.drawable.icon_g},
		{R.drawable.icon_14_yukihiro, R.drawable.icon_14_yukihiro, R.drawable.icon_14_yukihiro_w, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_a, R.drawable.icon_14_yukihiro_h},
		{R.drawable.icon_m_h, R.drawable.icon_m, R.drawable.icon_m_h, R.drawable.icon_m_h, R.drawable.icon_m_n, R.drawable.icon_m_w, R.drawable.icon_m_a, R.drawable.icon_m_n},
		{R.drawable.icon_5_neko, R.drawable.icon_5_neko, R.drawable.icon_5_neko, R.drawable.icon_5_neko, R.drawable.icon_5_neko_w, R.drawable.icon_5_neko_w, R.drawable.icon_5_neko, R.drawable.icon_5_neko},
		{R.drawable.icon_4_usagi, R.drawable.icon_4_usagi, R.drawable.icon_4_usagi, R.drawable.icon_4_usagi_w, R.drawable.icon_4_usagi_w, R.drawable.icon_4_usagi_w, R.drawable.icon_4_usagi_w, R.drawable.icon_4_usagi_w},
		{R.drawable.icon_10_harumi_p, R.drawable.icon_10_harumi, R.drawable.icon_10_harumi, R.drawable.icon_10_harumi_r, R.drawable.icon_10_harumi_r, R.drawable.icon_10_harumi_w, R.drawable.icon_10_harumi_alb, R.drawable.icon_10_harumi_h},
		{R.drawable.icon_7_mifuyu_p, R.drawable.icon_7_mifuyu, R.drawable.icon_7_mifuyu_ws, R.drawable.icon_7_mifuyu_w, R.drawable.icon_7_mifuyu_w, R.drawable.icon_7_mifuyu_w, R.drawable.icon_7_mifuyu_a, R.drawable.icon_7_mifuyu_h},
		{R.drawable.icon_6_tori, R.drawable.icon_6_tori, R.drawable.icon_6_tori_h, R.drawable.icon_6_tori_i, R.drawable.icon_6_tori_i, R.drawable.icon_6_tori_i, R.drawable.icon_6_tori_b, R.drawable.icon_6_tori_a},
		{R.drawable.icon_8_miki_rch, R.drawable.icon_8_miki_p, R.drawable.icon_8_miki_rch, R.drawable.icon_8_miki_w, R.drawable.icon_8_miki_w, R.drawable.icon_8_miki_w, R.drawable.icon_8_miki_t, R.drawable.icon_8_miki_a},
		{R.drawable.icon_a, R.drawable.icon_a, R.drawable.icon_a, R.drawable.icon_a_w, R.drawable.icon_a_w, R.drawable.icon_a_w, R.drawable.icon_a, R.drawable.icon_a},
		{R.drawable.icon_12_saeko_t, R.drawable.icon_12_saeko, R.drawable.icon_12_saeko, R.drawable.icon_12_saeko_h, R.drawable.icon_12_saeko_h, R.drawable.icon_12_saeko_h, R.drawable.icon_12_saeko_a, R.drawable.icon_12_saeko_t},
		{R.drawable.icon_13_ryo_r, R.drawable.icon_13_ryo, R.drawable.icon_13_ryo_r, R.drawable.icon_13_ryo_w, R.drawable.icon_13_ryo_act, R.drawable.icon_13_ryo_wh, R.drawable.icon_13_ryo_r, R.drawable.icon_13_ryo_r},
		{R.drawable.icon_b, R.drawable.icon_b, R.drawable.icon_b, R.drawable.icon_b, R.drawable.icon_b, R.drawable.icon_b_n, R.drawable.icon_b_w, R.drawable.icon_b},
		{R.drawable.icon_11_ayane, R.drawable.icon_11_ayane, R.drawable.icon_11_ayane, R.drawable.icon_11_ayane_r, R.drawable.icon_11_ayane_r, R.drawable.icon_11_ayane_w, R.drawable.icon_11_ayane_a, R.drawable.icon_11_ayane_h},
		{R.drawable.icon_9_sasaki_a, R.drawable.icon_9_sasaki, R.drawable.icon_9_sasaki_w, R.drawable.icon_9_sasaki_r, R.drawable.icon_9_sasaki_r, R.drawable.icon_9_sasaki_r, R.drawable.icon_9_sasaki_a, R.drawable.icon_9_sasaki_a},
		{R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako, R.drawable.icon_16_asako},
	};

	/**
	 * Holds references to the screen's widgets, filled in by whoever builds the layout; every
	 * field starts null. Optional views such as mFuritenImage, mInvalidhandImage, mAnpaiTextLayout
	 * and mSolitairModeSutehaiView are null-checked before use, while the buttons,
	 * mNakiEnableImage and mFoorouView entries are used directly and must be set.
	 */
	static public class MyPlayerViewSet{
		public LinearLayout mLayoutBtnDo = null;
		public LinearLayout mLayoutBtnCombine = null;
		public Button mBtnDo = null;
		public Button mBtnAgari = null;
		public Button mBtnReach = null;
		public Button mBtnChi = null;
		public Button mBtnPon = null;
		public Button mBtnKan = null;
		public TextView mTxtMyName = null;
		public TextView mTxtMyTensuu = null;
		/**
		 * Fourteen slots for hand tiles, matching the 14 text slots that viewAnpai clears and the
		 * hardware keys A to N that onKeySutehai maps to indices 0 to 13.
		 */
		public Tehai[] mTehaiView = new Tehai[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null};
		public ImageView[] mTehaiDummyView = new ImageView[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null};
		public LinearLayout mTehaiTextLayout = null;
		public TextView[] mTehaiTextView = new TextView[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null};
		public LinearLayout mAnpaiTextLayout = null;
		public TextView[] mAnpaiTextView = new TextView[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null};
		/**
		 * One view per meld, written at index mFoorouNum - 1 when a meld is added, so at most four
		 * melds can be shown.
		 */
		public FooRouView[] mFoorouView = new FooRouView[]{null, null, null, null};
		public VTG_SutehaiView mMySutehai = null;
		SuperSutehaiView mSolitairModeSutehaiView = null;
		TextView mSolitairModeScoreText = null;
		RelativeLayout mMissionModeLayout = null;
		TextView mMissionModeText = null;
		public ImageView mMyIcon = null;
		public Button mMissionHelp = null;
		
		/**
		 * Each view set builds its own event handler and focus manager, so replacing the view set
		 * with setViewSet also replaces these and the tile listener must be attached again.
		 */
		PlayerMyActionEvents mPlayerActionEvents = new PlayerMyActionEvents();
		TehaiFocusManager mTehaiFocusManager = new TehaiFocusManager();

		public LinearLayout mFoorouSentakuOverlay = null;
		public LinearLayout[] mFoorouSentaku = new LinearLayout[]{null, null, null};
		public Tehai[] mFoorouSentakuHai = new Tehai[]{null, null, null, null, null, null};

		public ViewAnimator mInfoViewAnimator = null;
		public LinearLayout mShortcutkeyInfo = null;
		public TextView mVirtualKeyChangeText = null;
		public LinearLayout mVirtualKeypadLayout = null;
		public ImageView mVirtualKey_L = null;
		public ImageView mVirtualKey_C = null;
		public ImageView mVirtualKey_R = null;
		public LinearLayout mSliderPadLayout = null;
		public ImageView mSliderPad = null;
		public LinearLayout mNakiEnableLayout = null;
		public View mMenu = null;

		public ImageView mNakiEnableImage = null;
		
		public ImageView mFuritenImage = null;
		public ImageView mInvalidhandImage = null;
		
		public RelativeLayout mMySutehaiLayout = null;
		
		public ImageView mFlickMark = null;
		
	}
	
	/**
	 * A placeholder whose widgets are all null until setViewSet supplies a populated set.
	 */
	protected MyPlayerViewSet mViewSet = new MyPlayerViewSet(); 
	
	/**
	 * Combined in initPreference with the instance name and mPrefKey, so each saved game instance
	 * keeps its own values.
	 */
	static final String PREF_KEY_mCurrentKeyOperationMode = "VTG_PlayerBase_mCurrentKeyOperationMode";
	Preference.PrefInt mPrefCurrentKeyOperationMode;
	static final String PREF_KEY_mViewAnpaiFlg = "VTG_PlayerBase_mViewAnpaiFlg";
	Preference.PrefBoolean mPrefViewAnpaiFlg;
	
	/**
	 * MODE_SUTEHAI is our turn to discard, MODE_FUUROU_NOTIFY is a pending call offer,
	 * MODE_FUUROU_SENTAKU is the meld-choice overlay, MODE_ANKAN_SELECT is picking among several
	 * kan tiles, and MODE_REACH_SELECT is picking the reach discard; MODE_NONE means a tile tap
	 * does nothing.
	 */
	public enum VIEW_MODE{
		MODE_NONE, MODE_SUTEHAI, MODE_FUUROU_NOTIFY, MODE_FUUROU_SENTAKU, MODE_ANKAN_SELECT, MODE_REACH_SELECT
	}
	VIEW_MODE mViewMode = VIEW_MODE.MODE_NONE;
	
	/**
	 * Remembers whether the current call offer included ron; passing on it then sets mFuriten in
	 * the tile click handler.
	 */
	boolean mNotifyRon = false;
	/**
	 * Response object handed over by fuurouNotify; the request methods write a response code into
	 * it before calling requestFuurou.
	 */
	TaikyokuManager.FuurouNotifyResp mNotifyResp = null;
	
	
	boolean mViewAnpaiFlg = false;
	
	int emptyCounter = 0;
	
	/**
	 * When true, enableBtn hides disabled buttons instead of only greying them out.
	 */
	boolean mBtnDisableInvisibleMode = false;
	
	/**
	 * Clickable states saved when the meld-choice overlay or kan selection opens, and written back
	 * when it closes, so offers made before the overlay are not lost.
	 */
	boolean mBtnFocused_Ch = false;
	boolean mBtnFocused_Po = false;
	boolean mBtnFocused_Ka = false;
	boolean mBtnFocused_Agari = false;
	boolean mBtnFocused_Reach = false;
	
	/**
	 * Set by requestOnOK; the tile click handler checks it before any mode, so a pending
	 * confirmation takes priority over a discard.
	 */
	boolean mOnOK = false;
	
	/**
	 * Receives taps from TehaiFocusManager and is also called directly for the Do button path and
	 * for automatic reach discards. Each mode branch first resets the mode to MODE_NONE, so a
	 * second tap before the next event does nothing.
	 */
	TehaiFocusManager.OnTehaiClickListener mTehaiClick = new TehaiFocusManager.OnTehaiClickListener(){

		@Override
		public void OnClick(Tehai tehai) {
			boolean sutehai = false;
			boolean rch = false;
			
			if(mOnOK){
				mOnOK = false;
				mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
				resetBtnFocusable();
				mNotifyEvent.onOK();
			}else if(mViewMode == VIEW_MODE.MODE_SUTEHAI){
				mViewMode = VIEW_MODE.MODE_NONE;
				mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
				
				sutehai = true;
			}else if(mViewMode == VIEW_MODE.MODE_ANKAN_SELECT){
				mViewMode = VIEW_MODE.MODE_NONE;
				mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
				mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_kan);
				
				resetBtnFocusable();
				
				// Four concealed copies mean a concealed kan; fewer means the tile extends an
				// existing pon, which doAnKan handles through its false branch.
				if(mTehaiData.mHaiMaisuuInner[tehai.mHaiIndex] >= 4){
					doAnKan(tehai.mHaiIndex, true);
				}else{
					doAnKan(tehai.mHaiIndex, false);
				}
			}else if(mViewMode == VIEW_MODE.MODE_FUUROU_NOTIFY){
				mViewMode = VIEW_MODE.MODE_NONE;
				
				mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
				
				resetBtnFocusable();
				
				// Code 2 is written when passing on an offer; fuurouNotify pre-set 1 and the chi,
				// pon, kan and ron paths write 3, 4, 5 and 6.
				mNotifyResp.mResp = 2;
				mNotifyEvent.requestFuurou(MyPlayer.this);
				
				// Passing on a ron makes the player furiten, and the waiting tiles are marked in
				// the discard view straight away.
				if(mNotifyRon){
					mFuriten = true;
					if(mViewSet.mFuritenImage != null){
						mSutehai.setFuritenFlg(mAtariHai, mAtariHai.length);
						mViewSet.mFuritenImage.setVisibility(View.VISIBLE);
					}
				}
			}else if(mViewMode == VIEW_MODE.MODE_REACH_SELECT){
				mViewMode = VIEW_MODE.MODE_NONE;
				mViewSet.mBtnReach.setText(R.string.Taikyoku_btn_reach);
				mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
				
				rch = true;
				sutehai = true;
			}else if(mViewMode == VIEW_MODE.MODE_FUUROU_SENTAKU){
				setFocusStateFuurouSentaku(false);
			}
			
			if(sutehai){
				// Both the icon and the safe-tile labels are reset before the discard because the
				// hand is about to change.
				mIcon.setImageResource(getIconResourceIdNormal());
				viewAnpai(false);

				int sutehaiIndex = tehai.mHaiIndex;
				// A tile in the same layout column as the drawn tile is the drawn tile itself, so
				// addSutehai gets false for it and true for a tile taken from the hand; both paths
				// then redraw the extra discard views.
				if(tehai.mLayoutColumn == mViewSet.mTehaiFocusManager.mTsumohai.mLayoutColumn){
					mSutehai.addSutehai(sutehaiIndex, false, rch, true);
					
					if(mViewSet.mSolitairModeSutehaiView != null){
						mViewSet.mSolitairModeSutehaiView.invalidate();
					}
					if(mSutehaiExtend != null){
						mSutehaiExtend.invalidate();
					}
				}else{
					mSutehai.addSutehai(sutehaiIndex, true, rch, true);
					
					if(mViewSet.mSolitairModeSutehaiView != null){
						mViewSet.mSolitairModeSutehaiView.invalidate();
					}
					if(mSutehaiExtend != null){
						mSutehaiExtend.invalidate();
					}
				}
				
				// The focus manager drops the tile from the displayed hand before the manager is
				// told of the discard, so the hand view is already updated when the next event
				// arrives.
				mViewSet.mTehaiFocusManager.sutehai(sutehaiIndex);
				mNotifyEvent.sutehai(MyPlayer.this, tapai(sutehaiIndex, rch), rch);
				
				// The furiten marker is refreshed after every discard from the current mFuriten
				// value, so both setting and clearing show up here.
				if(mViewSet.mFuritenImage != null){
					if(mFuriten){
						mSutehai.setFuritenFlg(mAtariHai, mAtariHai.length);
						mViewSet.mFuritenImage.setVisibility(View.VISIBLE);
					}else{
						mSutehai.clearFuritenFlg();
						mViewSet.mFuritenImage.setVisibility(View.INVISIBLE);
					}
				}

				
				onInvalidhand(false);
				
				resetBtnFocusable();
			}
			
		}
		
	
	};

	/**
	 * When true, tsumo discards the drawn tile at once during reach unless a win or a kan is
	 * offered.
	 */
	protected boolean mRchAutoDiscard = false;

	/**
	 * mPlayerId 0 and the fixed key "MyPlayer" identify the local seat; the avatar id is turned
	 * into an icon row here, once.
	 */
	public MyPlayer(){
		mPrefKey = "MyPlayer";
		mPlayerId = 0;
		
		// The mapping is explicit because ids and rows differ: for example id 14 picks row 1 and
		// id 1 picks row 9. Any id not listed, such as 15, falls back to row 0.
		if(mAvatorId == 0){
			mIconResourceId = mPlIcon[0];
		}else if(mAvatorId == 14){
			mIconResourceId = mPlIcon[1];
		}else if(mAvatorId == 3){
			mIconResourceId = mPlIcon[2];
		}else if(mAvatorId == 5){
			mIconResourceId = mPlIcon[3];
		}else if(mAvatorId == 4){
			mIconResourceId = mPlIcon[4];
		}else if(mAvatorId == 10){
			mIconResourceId = mPlIcon[5];
		}else if(mAvatorId == 7){
			mIconResourceId = mPlIcon[6];
		}else if(mAvatorId == 6){
			mIconResourceId = mPlIcon[7];
		}else if(mAvatorId == 8){
			mIconResourceId = mPlIcon[8];
		}else if(mAvatorId == 1){
			mIconResourceId = mPlIcon[9];
		}else if(mAvatorId == 12){
			mIconResourceId = mPlIcon[10];
		}else if(mAvatorId == 13){
			mIconResourceId = mPlIcon[11];
		}else if(mAvatorId == 2){
			mIconResourceId = mPlIcon[12];
		}else if(mAvatorId == 11){
			mIconResourceId = mPlIcon[13];
		}else if(mAvatorId == 9){
			mIconResourceId = mPlIcon[14];
		}else if(mAvatorId == 16){
			mIconResourceId = mPlIcon[15];
		}else{
			mIconResourceId = mPlIcon[0];
		}
	}
	
	@Override
	public int getProfileIconId(){
		return mIconResourceId[0];
	}
	
	@Override
	int getIconResourceIdNormal(){
		// Example: with mRchFlg set this returns column 2 of the chosen row instead of column 1.
		int iconId = mIconResourceId[1];
		if(mRchFlg){
			iconId = mIconResourceId[2];
		}
		return iconId;
	}
	@Override
	int getIconResourceIdWin(){
		return mIconResourceId[5];
	}
	@Override
	int getIconResourceIdPay(){
		return mIconResourceId[7];
	}
	@Override
	int getIconResourceIdHouzyuu(){
		return mIconResourceId[6];
	}
	@Override
	int getIconResourceIdAction(){
		return mIconResourceId[3];
	}
	
	@Override
	public void preInitialize(){
		super.preInitialize();
		mName = StringResource.getPlayerName(getAvatorId(), 0, 0);
	}
	
	/**
	 * The discard view is shared with the base class as mSutehai, so discards made through
	 * mSutehai draw directly into this view set.
	 */
	public void setViewSet(MyPlayerViewSet viewSet){
		mViewSet = viewSet; 
		mViewSet.mTehaiFocusManager.setOnTehaiClickListener(mTehaiClick);
		mSutehai = mViewSet.mMySutehai;
	}
	
	/**
	 * Disables every action button. Do stays enabled but not clickable, which onVirtualKey_C
	 * checks before clicking it. The nine-terminals flag on the Agari button is cancelled too, so
	 * a later Agari tap is read as a normal win.
	 */
	protected void resetBtnFocusable(){
		enableBtn(mViewSet.mBtnAgari, false, false);
		enableBtn(mViewSet.mBtnChi, false, false);
		enableBtn(mViewSet.mBtnPon, false, false);
		enableBtn(mViewSet.mBtnKan, false, false);
		enableBtn(mViewSet.mBtnReach, false, false);
		enableBtn(mViewSet.mBtnDo,  true, false);
		mViewSet.mPlayerActionEvents.cancelBtnKyuusyuKyuuhai();
	}
	
	@Override
	public void fuurouNotify(int kind, TaikyokuManager.FuurouNotifyResp notifyResp,
			boolean chi, boolean pon, boolean kan, boolean ron) {
		
		// The hand is locked while a call is offered; only the buttons can answer.
		mViewSet.mTehaiFocusManager.tsumohai(-2);
		mViewSet.mTehaiFocusManager.setTehaiEnable(false);
		
		enableBtn(mViewSet.mBtnDo, true, true);
	    mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ignore);
	    
	    mViewMode = VIEW_MODE.MODE_FUUROU_NOTIFY;
	    mNotifyResp = notifyResp;
	    // Code 1 is the response left in place until the user picks a button.
	    mNotifyResp.mResp = 1;
	    
	    // Each call button is both enabled and clickable only when that call is offered, so the
	    // saved isClickable values in the mBtnFocused_* fields reflect the offer.
	    enableBtn(mViewSet.mBtnAgari, ron, ron);
	    enableBtn(mViewSet.mBtnChi, chi, chi);
	    enableBtn(mViewSet.mBtnPon, pon, pon);
	    enableBtn(mViewSet.mBtnKan, kan, kan);
	    
	    // Focus goes to Agari when ron is possible, so a single confirm key claims the win;
	    // otherwise it goes to Do, which passes.
	    if(ron){
	    	mViewSet.mBtnAgari.requestFocus();
	    }else{
	    	mViewSet.mBtnDo.requestFocus();
	    }
	    
		mNotifyRon = ron;
	}
	
	@Override
	public void haipai(int[] bakuHai, int tsumohai){
		mViewSet.mTehaiFocusManager.haipai(bakuHai, tsumohai, mKaze);
	}

	@Override
	public void initialize(){
		mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
		mMyNameView = mViewSet.mTxtMyName;
		mViewSet.mTxtMyName.setText(mName);
		
		updateNukiDora();
		mViewSet.mTxtMyTensuu.setText("");
		
		mViewSet.mTehaiFocusManager.reset(mKaze);
		
		mNotifyRon = false;
		mViewMode = VIEW_MODE.MODE_NONE;
		
		for(int i = 0; i < mViewSet.mFoorouView.length; i++){
			mViewSet.mFoorouView[i].setVisibility(View.GONE);
		}
		
		mOnOK = false;
		resetBtnFocusable();
	}
	
	@Override
	public void setKaze(){
		redrawText();
	}
	
	@Override
	public void redrawAll(){
		
	}
	
	@Override
	public void updateTensuu(){
		redrawText();
	}
	
	@Override
	public void tsumo(int sutehaiNum){
		// The mode is set first so that the auto-discard at the end, which goes through the tile
		// click handler, takes the discard branch.
		mViewMode = VIEW_MODE.MODE_SUTEHAI;
		mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
		
		boolean agari = false;
		boolean ankan = false;
		boolean rchable = false;
		// During reach the hand is fixed, so only a winning draw and a kan are checked, and
		// tsumohaiRch restricts the hand to the drawn tile.
		if(mRchFlg){
			if(mManager.isTsumoAgari(this)){
				mViewSet.mTehaiFocusManager.setAgariHighlight(true);
				agari = true;
			}
			if(Hantei.isAddkan(mTehaiData)){
				int[] addkan = new int[1];
				mViewSet.mTehaiFocusManager.setAnkanHighlight(addkan, 1);
				ankan = true;
			}
			
			mViewSet.mTehaiFocusManager.tsumohaiRch(sutehaiNum);
		}else{
			// isTempai fills tempaiHai with up to 13 tiles to highlight and returns their count.
			// The third argument is true only on the first draw before any call has been made this
			// hand.
			int[] tempaiHai = new int[13];
			int tempaiNum = 0;
			try{
				tempaiNum = Hantei.isTempai(mTehaiData, tempaiHai, mFirstTsumoFlg && ! mManager.mGround.mOnceNaki);
				mViewSet.mTehaiFocusManager.setRchHighlight(tempaiHai, tempaiNum);
				if(tempaiNum > 0){
					rchable = true;
				}
			}catch(Exception e){
				// An exception means the hand is already complete. An AgariException with
				// mShisanputou set offers a win; any other case offers reach instead. The
				// invalid-hand marker is shown only when the manager does not accept the shape as
				// a win.
				if(e instanceof Hantei.AgariException){
					Hantei.AgariException ae = (Hantei.AgariException)e;
					if(ae.mShisanputou){
						agari = true;
					}else{
						rchable = true;
					}
				}else{
					rchable = true;
				}
				
				if(mManager.isTsumoAgari(this)){
					onInvalidhand(false);
					agari = true;
				}else{
					onInvalidhand(true);
				}
				mViewSet.mTehaiFocusManager.setAgariHighlight(true);
			}
			
			// candidates for ankan (four in hand) or kakan (added to an open pon)
			int[] ankanHai = new int[3];
			// Example: a hand holding four copies of tile 7 and an open pon of tile 3 with one
			// more 3 in hand yields ankanHai {7, 3} and ankanHaiNum 2.
			int ankanHaiNum = 0;
			for(int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++){
				if(mTehaiData.mHaiMaisuuInner[i] >= 4){
					ankanHai[ankanHaiNum] = i;
					ankanHaiNum++;
				}
			}
			for(int i = 0; i < mTehaiData.mFoorouNum; i++){
				if(mTehaiData.mFuurouList[i].mType == FoorouData.FOOROU_TYPE.PON){
					if(mTehaiData.mHaiMaisuuInner[mTehaiData.mFuurouList[i].mBaseHai] > 0){
						ankanHai[ankanHaiNum] = mTehaiData.mFuurouList[i].mBaseHai;
						ankanHaiNum++;
					}
				}
			}
			
			if(ankanHaiNum > 0){
				mViewSet.mTehaiFocusManager.setAnkanHighlight(ankanHai, ankanHaiNum);
				ankan = true;
			}
			
			mViewSet.mTehaiFocusManager.tsumohai(sutehaiNum);
		}
		
		if(rchable){
			// Reach needs a closed hand and the manager's permission; the tempai check alone is
			// not enough.
			if(mTehaiData.mMenzen && mManager.isReachable()){
				enableBtn(mViewSet.mBtnReach, true, true);
			}
		}
		if(agari){
			enableBtn(mViewSet.mBtnAgari, true, true);
		    
		    mViewSet.mBtnAgari.requestFocus();
		}else{
			// The nine-terminals abort is offered only on the first draw of the hand, before any
			// call and before any replacement tile has been taken; it reuses the Agari button, and
			// requestAgari tells the two apart by the mKyuusyuKyuuhai flag.
			if(mFirstTsumoFlg && !mManager.mGround.mOnceNaki && mManager.mGround.mWanpai.mGetRinshanNum == 0){
				if(Hantei.isKyuusyuKyuuhai(mTehaiData, mManager.mGround.mOnceNaki)){
					enableBtn(mViewSet.mBtnAgari, true, true);
					
					
					mViewSet.mPlayerActionEvents.setBtnKyuusyuKyuuhai();
				}
			}
		}
		// The wall's last tile offers no kan, as the last discard offers no call.
		ankan = ankan && !mManager.mGround.mPeeHai.isEnd();
		if(ankan){
			enableBtn(mViewSet.mBtnKan, true, true);
		}
		enableBtn(mViewSet.mBtnDo, true, true);
		
		// Safe-tile labels are shown only outside reach, because during reach the discard is
		// fixed.
		if(!mRchFlg && mViewAnpaiFlg){
			viewAnpai(true);
		}
		
		// The drawn tile is sent through the same handler as a tap, so the discard, focus update
		// and notification follow the same path as a manual discard.
		if(mRchAutoDiscard && mRchFlg && !agari && !ankan){
			mTehaiClick.OnClick(mViewSet.mTehaiFocusManager.mTsumohai);
		}
	}
	
	/**
	 * Enabled and clickable are set separately, so a button can look active while ignoring taps,
	 * as Do does after resetBtnFocusable. With focusableInTouchMode off, a tap clicks at once
	 * instead of only taking focus.
	 */
	public void enableBtn(Button btn, boolean enable, boolean clickable){
		btn.setClickable(clickable);
		btn.setLongClickable(clickable);
		btn.setFocusable(clickable);
		btn.setFocusableInTouchMode(false);

		btn.setEnabled(enable);
		
		if(mBtnDisableInvisibleMode){
			if(enable){
				btn.setVisibility(View.VISIBLE);
			}else{
				btn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void setBtnDisableInvisibleMode(boolean flg){
		mBtnDisableInvisibleMode = flg;
	}
	
	/**
	 * inBtn true opens the meld-choice overlay: it saves which call buttons were clickable,
	 * disables them, turns Do into Cancel and focuses the first choice. false hides the overlay,
	 * restores the saved buttons and returns to the call-offer mode.
	 */
	public void setFocusStateFuurouSentaku(boolean inBtn){
		if(!inBtn){
			mViewSet.mFoorouSentakuOverlay.setVisibility(View.GONE);
			enableBtn(mViewSet.mBtnAgari, mBtnFocused_Agari, mBtnFocused_Agari);
		    enableBtn(mViewSet.mBtnChi, mBtnFocused_Ch, mBtnFocused_Ch);
		    enableBtn(mViewSet.mBtnPon, mBtnFocused_Po, mBtnFocused_Po);
		    enableBtn(mViewSet.mBtnKan, mBtnFocused_Ka, mBtnFocused_Ka);
		    mViewSet.mTehaiFocusManager.setTumohaiFocusable(true);
		    mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ignore);
		    mViewSet.mBtnDo.requestFocus();
		    
		    mViewMode = VIEW_MODE.MODE_FUUROU_NOTIFY;
		}else{
			mViewSet.mFoorouSentakuOverlay.setVisibility(View.VISIBLE);
			// isClickable is saved rather than isEnabled; fuurouNotify passes the same value for
			// both, so either reflects the offer.
			mBtnFocused_Agari = mViewSet.mBtnAgari.isClickable();
			mBtnFocused_Ch = mViewSet.mBtnChi.isClickable();
			mBtnFocused_Po = mViewSet.mBtnPon.isClickable();
			mBtnFocused_Ka = mViewSet.mBtnKan.isClickable();
		    enableBtn(mViewSet.mBtnAgari, false, false);
		    enableBtn(mViewSet.mBtnChi, false, false);
		    enableBtn(mViewSet.mBtnPon, false, false);
		    enableBtn(mViewSet.mBtnKan, false, false);
		    mViewSet.mTehaiFocusManager.setTumohaiFocusable(false);
		    mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_cancel);
		    mViewSet.mFoorouSentaku[0].requestFocus();
		    
		    mViewMode = VIEW_MODE.MODE_FUUROU_SENTAKU;
		}
	}
	
	@Override
	public void redrawText(){
		// The score line is the seat-wind string followed directly by the point total.
		mViewSet.mTxtMyTensuu.setText(StringResource.getKazeString(mKaze) + mTensuu);
		// Play mode 5 shows the mission text; every other mode shows the running solitaire
		// statistics from the profile.
		if(mManager.mPlayMode == 5){
			mViewSet.mMissionModeText.setText(StringResource.getMissionText(mManager.mMissionLevel, mManager.mMissionYaku));
		} else {
			mViewSet.mSolitairModeScoreText.setText(StringResource.getSolScoreText(mProfile.mPtsSaidai.mData, mProfile.mAgariSum.mData, mProfile.mHaipaiNum.mData, mProfile.mAgariNum.mData));
		}
	}
	
	@Override
	public void reepai(){
		mViewSet.mTehaiFocusManager.reepai();
	}
	
	/**
	 * Locks the hand and turns Do into an OK button; the tile click handler clears mOnOK and calls
	 * onOK on the next activation.
	 */
	public void requestOnOK(){
		mViewSet.mTehaiFocusManager.setTehaiEnable(false);
		mOnOK = true;
		resetBtnFocusable();
		enableBtn(mViewSet.mBtnDo, true, true);
		mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_ok);
	}
	
	public void requestAgari(){
		// Ignored while a confirmation is pending, while no turn or offer is active, or while a
		// reach or kan tile is being chosen.
		if(mOnOK || mViewMode == VIEW_MODE.MODE_NONE || mViewMode == VIEW_MODE.MODE_REACH_SELECT || mViewMode == VIEW_MODE.MODE_ANKAN_SELECT){
			return;
		}else{
			// In discard mode the button means a win on our own draw, or the nine-terminals abort
			// when that flag is set; in any other mode it answers a call offer with ron, code 6.
			if(mViewMode == VIEW_MODE.MODE_SUTEHAI){
				mViewMode = VIEW_MODE.MODE_NONE;
				if(mViewSet.mPlayerActionEvents.mKyuusyuKyuuhai){
					mNotifyEvent.abortKyuusyuKyuuhai(this);
				}else{
					mNotifyEvent.agari(this);
				}
			}else{
				mViewMode = VIEW_MODE.MODE_NONE;
				
				mNotifyResp.mResp = 6;
				resetBtnFocusable();
				mNotifyEvent.requestFuurou(this);
			}
		}
	}
	
	
	void requestPon(){
	    mNotifyResp.mResp = 4;
	    // relative seat of the discarding player
		int kazeDiff = mManager.mPlayerListTemp[mManager.mDoPlayerNext].mKaze - mKaze;
	    // Turns the wind difference into a value from 0 to 3. Example: kazeDiff 1 gives 2;
	    // kazeDiff -3 gives 6, which is over 3, so -1 - (-3) = 2. The last check only catches
	    // differences below -4.
	    int diff = 3 - kazeDiff;
	    if(diff > 3) diff = -1 - kazeDiff;
	    if(diff > 3) diff = 0;
	    mNotifyResp.mData.doPon(mManager.getLastPlayerSutehai(), diff);
	    
		resetBtnFocusable();
	    mNotifyEvent.requestFuurou(this);
	}
	
	/**
	 * With more than one highlighted candidate the user must pick a tile, so the mode switches and
	 * Agari and Reach are saved and disabled; with one candidate the kan is made at once.
	 */
	public void requestAnKan(){
		if(mViewSet.mTehaiFocusManager.mAnkanHighlightNum > 1){
			mViewMode = VIEW_MODE.MODE_ANKAN_SELECT;
			mViewSet.mTehaiFocusManager.setAnkanSelect();
			
			mBtnFocused_Agari = mViewSet.mBtnAgari.isClickable();
			mBtnFocused_Reach = mViewSet.mBtnReach.isClickable();
			enableBtn(mViewSet.mBtnAgari, false, false);
			enableBtn(mViewSet.mBtnReach, false, false);

			mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_do);
			mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_cancel_short);
		}else{
			if(mRchFlg){
				// During reach the kan can only be made with the drawn tile, so mTsumohai is used
				// directly.
				doAnKan(mTehaiData.mTsumohai, true);
			}else{
				for(int i = 0; i < mViewSet.mTehaiFocusManager.mAnkanHighlight.length; i++){
					if(mViewSet.mTehaiFocusManager.mAnkanHighlight[i]){
						if(mTehaiData.mHaiMaisuuInner[i] >= 4){
							doAnKan(i, true);
						}else{
							doAnKan(i, false);
						}
						// Setting i to the length ends the loop after the first highlighted tile.
						i = mViewSet.mTehaiFocusManager.mAnkanHighlight.length;
					}
				}
			}
			resetBtnFocusable();
		}
	}

	/**
	 * Leaves kan selection back in discard mode and restores the Agari and Reach buttons saved by
	 * requestAnKan.
	 */
	public void cancelAnKan(){
		mViewMode = VIEW_MODE.MODE_SUTEHAI;
		mViewSet.mTehaiFocusManager.setTehaiEnable(true);
		enableBtn(mViewSet.mBtnAgari, mBtnFocused_Agari, mBtnFocused_Agari);
		enableBtn(mViewSet.mBtnReach, mBtnFocused_Reach, mBtnFocused_Reach);

		mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_do);
		mViewSet.mBtnKan.setText(R.string.Taikyoku_btn_kan);
		
	}
	
	void requestMinKan(){
	    mNotifyResp.mResp = 5;
	    // relative seat of the discarding player
	    int kazeDiff = mManager.mPlayerListTemp[mManager.mDoPlayerNext].mKaze - mKaze;
	    int diff = 3 - kazeDiff;
	    if(diff > 3) diff = -1 - kazeDiff;
	    if(diff > 3) diff = 0;
	    mNotifyResp.mData.doMinKan(mManager.getLastPlayerSutehai(), diff);
	    
		resetBtnFocusable();
	    mNotifyEvent.requestFuurou(this);
	}

	/**
	 * anKan true builds a new concealed meld and shows it in the next meld view; false finds the
	 * pon whose base tile matches, upgrades it to a kan, removes that tile from the hand and
	 * clears the drawn tile.
	 */
	void doAnKan(int hai, boolean anKan){
		if(anKan){
			mTehaiData.doAnKan(hai);
			mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setHai(mTehaiData.mFuurouList[mTehaiData.mFoorouNum - 1], true);
			mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setVisibility(View.VISIBLE);
		}else{
			for(int i = 0; i < mTehaiData.mFoorouNum; i++){
				if(mTehaiData.mFuurouList[i].mBaseHai == hai){
					mTehaiData.mFuurouList[i].doAddKan();
					mTehaiData.mHaiMaisuuInner[hai]--;
					mTehaiData.mTsumohai = -1;
					mTehaiData.mTsumohaiNum = 0;
					mViewSet.mFoorouView[i].mData.mType = FoorouData.FOOROU_TYPE.MIN_KAN;
					mViewSet.mFoorouView[i].invalidate();
					break;
				}
			}
		}
		
		// The hand is rebuilt in tile-index order from the counts. Example: two of tile 0 and one
		// of tile 3 with mInnerHaiNum 3 give order {0, 0, 3, -2}; the trailing -2 occupies the
		// extra slot.
		int[] order = new int[mTehaiData.mInnerHaiNum + 1];
		int pos = 0;
		for(int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++){
			for(int j = 0; j < mTehaiData.mHaiMaisuuInner[i]; j++){
				order[pos] = i;
				pos++;
			}
		}
		order[mTehaiData.mInnerHaiNum] = -2;
		
		mViewSet.mTehaiFocusManager.setInnerHai(order, mTehaiData.mInnerHaiNum, mKaze);
		
		// The manager is told only after the hand and meld views are updated.
		mNotifyEvent.ankan(this, anKan);
	}
	
	/**
	 * tg and type go to doChi as they are; code 3 marks the chi response.
	 */
	void requestChi(int tg, int type){
	    mNotifyResp.mResp = 3;
	    mNotifyResp.mData.doChi(tg, type);
	    
		resetBtnFocusable();
	    mNotifyEvent.requestFuurou(this);
	}

	@Override
	public void openHai(){
		
	}
	
	@Override
	public void doFuurou(FoorouData foorouData) {
		// Rebuilds the hand after a call; the bound check stops filling once the array is full, so
		// counts that add up to more than its length cannot overflow it.
		int[] order = new int[mTehaiData.mInnerHaiNum + 1];
		int pos = 0;
		outer:
		for(int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++){
			for(int j = 0; j < mTehaiData.mHaiMaisuuInner[i]; j++){
				if(pos < order.length){
					order[pos] = i;
					pos++;
				}else{
					break outer;
				}
			}
		}


		mViewSet.mTehaiFocusManager.setInnerHai(order, mTehaiData.mInnerHaiNum, mKaze);
		
		// The meld is read from index mFoorouNum - 1, so mTehaiData must already hold the new meld
		// when this is called.
		mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setHai(foorouData, true);
		mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setVisibility(View.VISIBLE);
		
	  	// After a chi or pon the player must discard, so the mode and Do button switch to
	  	// discarding.
	  	mViewMode = VIEW_MODE.MODE_SUTEHAI;
	  	mViewSet.mBtnDo.setText(R.string.Taikyoku_btn_sutehai);
	  
	  	int[] tempaiHai = new int[13];
		int tempaiNum = 0;
	  	try{
		  	// A complete hand after a call shows up as an exception, which switches on the win
		  	// highlight instead of the wait highlight.
		  	tempaiNum = Hantei.isTempai(mTehaiData, tempaiHai, false);
		  	if(tempaiNum > 0){
		  		mViewSet.mTehaiFocusManager.setRchHighlight(tempaiHai, tempaiNum);
		  	}
	  	}catch(Exception e){
	  		mViewSet.mTehaiFocusManager.setAgariHighlight(true);
		}
	  	
		if(!mRchFlg && mViewAnpaiFlg){
			viewAnpai(true);
		}
	  	
	  	mViewSet.mTehaiFocusManager.enableSutehai();
	  	enableBtn(mViewSet.mBtnDo, true, true);
	}
	
	@Override
	public void doFuurou_Kan(FoorouData foorouData) {
		// Same hand rebuild as doFuurou for a kan from a discard, but the mode and buttons are
		// left unchanged.
		int[] order = new int[mTehaiData.mInnerHaiNum + 1];
		int pos = 0;
		for(int i = 0; i < mTehaiData.mHaiMaisuuInner.length; i++){
			for(int j = 0; j < mTehaiData.mHaiMaisuuInner[i]; j++){
				order[pos] = i;
				pos++;
			}
		}
		
		mViewSet.mTehaiFocusManager.setInnerHai(order, mTehaiData.mInnerHaiNum, mKaze);
		
		mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setHai(foorouData, true);
		mViewSet.mFoorouView[mTehaiData.mFoorouNum - 1].setVisibility(View.VISIBLE);
	}
	

	@Override
	public void doNotifyKui() {
		// Marks our last discard as taken by another player and redraws any extra discard views.
		mSutehai.setNaki(true);
		if(mViewSet.mSolitairModeSutehaiView != null){
			mViewSet.mSolitairModeSutehaiView.invalidate();
		}
		if(mSutehaiExtend != null){
			mSutehaiExtend.invalidate();
		}
	}
	
	@Override
	public void onInvalidhand(boolean invalidHand){
		if(mViewSet.mInvalidhandImage != null){
			if(invalidHand){
				mViewSet.mInvalidhandImage.setVisibility(View.VISIBLE);
			}else{
				mViewSet.mInvalidhandImage.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void start(){
		super.start();
		
		viewAnpai(false);
		
		mSutehai.reset();
		if(mViewSet.mSolitairModeSutehaiView != null){
			mViewSet.mSolitairModeSutehaiView.invalidate();
		}
		if(mSutehaiExtend != null){
			mSutehaiExtend.invalidate();
		}
		
		if(mViewSet.mFuritenImage != null){
			mSutehai.clearFuritenFlg();
			mViewSet.mFuritenImage.setVisibility(View.INVISIBLE);
		}

		onInvalidhand(false);
		
		if(mViewMode == VIEW_MODE.MODE_FUUROU_SENTAKU){
			setFocusStateFuurouSentaku(false);
		}
		
		mViewSet.mTehaiFocusManager.reset(mKaze);
		
		for(int i = 0; i < mViewSet.mFoorouView.length; i++){
			mViewSet.mFoorouView[i].setVisibility(View.GONE);
		}
		
		resetBtnFocusable();
		
		setNakiEnable(true);
		mViewMode = VIEW_MODE.MODE_NONE;
	}
	
	@Override
	public void initPreference(PreferenceFactory pf, String instanceName){
	    super.initPreference(pf, instanceName);
	    // Keys combine the instance name, "MyPlayer" and the constant; defaults are key mode 0 and
	    // safe-tile labels off.
	    mPrefCurrentKeyOperationMode = mPrefFactory.createIntPref(mPrefInstanceName+mPrefKey + PREF_KEY_mCurrentKeyOperationMode , 0);
	    mPrefViewAnpaiFlg = mPrefFactory.createBooleanPref(mPrefInstanceName+mPrefKey + PREF_KEY_mViewAnpaiFlg , false);
	}
	@Override
	public void suspend(){
	    mPrefCurrentKeyOperationMode.mData = mViewSet.mPlayerActionEvents.mCurrentKeyOperationMode;
	    mPrefCurrentKeyOperationMode.put();
	    mPrefViewAnpaiFlg.mData = mViewAnpaiFlg;
	    mPrefViewAnpaiFlg.put();
		super.suspend();
	}
	@Override
	public void resume(boolean setInstanceName){
		// Preferences are read back first, then the hand is rebuilt from mTehaiData, so the key
		// mode and label setting are in place before the hand is shown.
		super.resume(setInstanceName);
	    mPrefCurrentKeyOperationMode.get();
	    mViewSet.mPlayerActionEvents.showKeyoperationMode(mPrefCurrentKeyOperationMode.mData);
	    
	    mPrefViewAnpaiFlg.get();
	    mViewAnpaiFlg = mPrefViewAnpaiFlg.mData;
	    
	    mViewSet.mTehaiFocusManager.reset(mKaze);
	    
	    // State 0 means no hand is in progress, so only the focus manager is reset. States 2 and
	    // 15 restore the hand as a deal.
	    if(mManager.mState != TaikyokuManager.PLAY_STATE.STATE_INIT){
			if(mViewSet.mFuritenImage != null){
				if(mFuriten){
					mSutehai.setFuritenFlg(mAtariHai, mAtariHai.length);
					mViewSet.mFuritenImage.setVisibility(View.VISIBLE);
				}else{
					mSutehai.clearFuritenFlg();
					mViewSet.mFuritenImage.setVisibility(View.INVISIBLE);
				}
			}

	    	boolean is_haipai = false;
	    	if(mManager.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_HAIPAI || mManager.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_CREATE_PEEHAI){
	    		is_haipai = true;
	    	}
	    	
	    	// is_haipai tells the focus manager to restore the hand as a fresh deal.
	    	mViewSet.mTehaiFocusManager.resume(mTehaiData, is_haipai, mKaze);
	    
	    	// Only the first mFoorouNum meld views are filled; the rest are hidden so no melds
	    	// from an earlier hand remain visible.
	    	for(int i = 0; i < mTehaiData.mFoorouNum; i++){
	    		mViewSet.mFoorouView[i].setHai(mTehaiData.mFuurouList[i], true, true);
	    	}
	    	for(int i = mTehaiData.mFoorouNum; i < mViewSet.mFoorouView.length; i++){
	    		mViewSet.mFoorouView[i].setVisibility(View.GONE);
	    	}
	    	
	    }
	}
	@Override
	public void resetActivity(){
		super.resetActivity();
		// Re-applies the call-enable icon from mNakiEnable after the activity views are reset.
		if(mNakiEnable){
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_enable);
		}else{
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_disable);
		}
	}
	
	@Override
	public void changeRotateActivity(){
		super.changeRotateActivity();
		if(mNakiEnable){
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_enable);
		}else{
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_disable);
		}
	}

	public void onVirtualKey_L(){
		mViewSet.mTehaiFocusManager.moveFocus(false);
	}
	
	/**
	 * The centre key claims a win when Agari is active for a real win, not the nine-terminals
	 * abort and not during tile selection; otherwise it clicks Do if that is clickable.
	 */
	public void onVirtualKey_C(){
		if(mViewSet.mBtnAgari.isEnabled() && mViewSet.mBtnAgari.isClickable() && !mViewSet.mPlayerActionEvents.mKyuusyuKyuuhai
				&& mViewMode != VIEW_MODE.MODE_REACH_SELECT && mViewMode != VIEW_MODE.MODE_ANKAN_SELECT){
			mViewSet.mBtnAgari.performClick();
		}else{
			if(mViewSet.mBtnDo.isClickable()){
				mViewSet.mBtnDo.performClick();
			}
		}
	}
	
	public void onVirtualKey_R(){
		mViewSet.mTehaiFocusManager.moveFocus(true);
	}
	
	public void switchNakiEnable(){
		if(mNakiEnable){
			setNakiEnable(false);
		}else{
			setNakiEnable(true);
		}
	}
	
	/**
	 * Stores the flag and swaps the icon to match.
	 */
	public void setNakiEnable(boolean nakiEnable){
		mNakiEnable = nakiEnable;
		if(mNakiEnable){
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_enable);
			mNakiEnable = true;
		}else{
			mViewSet.mNakiEnableImage.setImageResource(R.drawable.naki_disable);
			mNakiEnable = false;
		}
	}
	
	/**
	 * Labels each hand tile with the opponents for whom it is safe. Nothing is shown without a
	 * label layout or in play mode 5.
	 */
	public void viewAnpai(boolean flg){
		if(mViewSet.mAnpaiTextLayout == null){
			return;
		}
		
		if(mManager.mPlayMode == 5){
			return;
		}
		
		if(flg && mManager.mPlayerNum >= 2){
			mViewSet.mAnpaiTextLayout.setVisibility(View.VISIBLE);
			
			// One row of 34 tile kinds per opponent, visited from the seat after mSekiZyun;
			// mOthAnpai is read with the same opponent index i, so both must use this order.
			boolean[][] anpai = new boolean[mManager.mPlayerNum - 1][34];
			String[] playerNames = new String[mManager.mPlayerNum - 1];
			int otherPlayerNum = mManager.incrementDoPlayerNext(mSekiZyun);
			for(int i = 0; i < mManager.mPlayerNum - 1; i++){
				// An opponent with an open hand gets the wind followed by "-"; a closed hand in
				// reach gets "*" before the wind.
				if(!mManager.mPlayerListTemp[otherPlayerNum].mTehaiData.mMenzen){
					playerNames[i] = StringResource.getKazeString(mManager.mPlayerListTemp[otherPlayerNum].mKaze) + "-";
				}else{
					if(mManager.mPlayerListTemp[otherPlayerNum].mRchFlg){
						playerNames[i] = "*" + StringResource.getKazeString(mManager.mPlayerListTemp[otherPlayerNum].mKaze);
					}else{
						playerNames[i] = StringResource.getKazeString(mManager.mPlayerListTemp[otherPlayerNum].mKaze);
					}
				}
				// A tile is safe if the opponent has discarded it or mOthAnpai already marks it.
				for(int j = 0; j < 34; j++){
					anpai[i][j] = mManager.mPlayerListTemp[otherPlayerNum].mSutehai.mSutehaiMaisuu[j] > 0 ? true : false;
				}
				for(int j = 0; j < 34; j++){
					if(!anpai[i][j]){
						anpai[i][j] = mOthAnpai[i][j];
					}
				}
				otherPlayerNum = mManager.incrementDoPlayerNext(otherPlayerNum);
			}
			
			int i;
			// The last slot, mTehaiNumAll - 1, reads the drawn tile; negative indices get no
			// label. Example: a tile safe against two opponents labelled A and B shows "A\nB".
			for(i = 0; i < mViewSet.mTehaiFocusManager.mTehaiNumAll; i++){
				String anpaiText = "";
				for(int j = 0; j < mManager.mPlayerNum - 1; j++){
					int hai = -1;
					if(mViewSet.mTehaiFocusManager.mTehaiNumAll - 1 == i){
						hai = mViewSet.mTehaiFocusManager.mTsumohai.mHaiIndex;
					}else{
						hai = mViewSet.mTehaiFocusManager.mTehai[i].mHaiIndex;
					}
					if(hai >= 0){
						if(anpai[j][hai]){
							if(anpaiText.equals("")){
								anpaiText = playerNames[j];
							}else{
								anpaiText += "\n" + playerNames[j];
							}
						}
					}
				}
				mViewSet.mAnpaiTextView[i].setText(anpaiText);
			}
			// Slots past the current hand size are cleared so labels from a larger hand do not
			// remain.
			for(;i < 14; i++){
				mViewSet.mAnpaiTextView[i].setText("");
			}
		}else{
			mViewSet.mAnpaiTextLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Only key-down events for keys other than the listed system keys are handled; the first such
	 * key switches the key mode from 0 to 1. A to M discard hand slots 0 to 12, N discards slot 13
	 * or passes on an offer, and the punctuation keys, Z and X answer like the call, Agari and
	 * Reach buttons.
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event){
		boolean processed = false;
		
		// system keys are left to the default handling
		if(event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL
				&& keyCode != KeyEvent.KEYCODE_CAMERA && keyCode != KeyEvent.KEYCODE_POWER && keyCode != KeyEvent.KEYCODE_SYM && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP){
			if(mViewSet.mPlayerActionEvents.mCurrentKeyOperationMode == 0){
				mViewSet.mPlayerActionEvents.showKeyoperationMode(1);
			}
			
			if(keyCode == KeyEvent.KEYCODE_N){
				// If slot 13 cannot take focus during a call offer, N passes through Do instead.
				processed = onKeySutehai(13);
				if(!processed){
					if(mViewMode == MyPlayer.VIEW_MODE.MODE_FUUROU_NOTIFY && mViewSet.mBtnDo.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickTsumo.onClick(mViewSet.mBtnDo);
						processed = true;
					}
				}
			}else{
				if(keyCode == KeyEvent.KEYCODE_A){
					processed = onKeySutehai(0);
				}else if(keyCode == KeyEvent.KEYCODE_B){
					processed = onKeySutehai(1);
				}else if(keyCode == KeyEvent.KEYCODE_C){
					processed = onKeySutehai(2);
				}else if(keyCode == KeyEvent.KEYCODE_D){
					processed = onKeySutehai(3);
				}else if(keyCode == KeyEvent.KEYCODE_E){
					processed = onKeySutehai(4);
				}else if(keyCode == KeyEvent.KEYCODE_F){
					processed = onKeySutehai(5);
				}else if(keyCode == KeyEvent.KEYCODE_G){
					processed = onKeySutehai(6);
				}else if(keyCode == KeyEvent.KEYCODE_H){
					processed = onKeySutehai(7);
				}else if(keyCode == KeyEvent.KEYCODE_I){
					processed = onKeySutehai(8);
				}else if(keyCode == KeyEvent.KEYCODE_J){
					processed = onKeySutehai(9);
				}else if(keyCode == KeyEvent.KEYCODE_K){
					processed = onKeySutehai(10);
				}else if(keyCode == KeyEvent.KEYCODE_L){
					processed = onKeySutehai(11);
				}else if(keyCode == KeyEvent.KEYCODE_M){
					processed = onKeySutehai(12);
				}else if(keyCode == KeyEvent.KEYCODE_COMMA){
					if(mViewSet.mBtnChi.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickChi.onClick(mViewSet.mBtnChi);
						processed = true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_PERIOD){
					if(mViewSet.mBtnPon.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickPon.onClick(mViewSet.mBtnPon);
						processed = true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_SLASH){
					if(mViewSet.mBtnKan.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickKan.onClick(mViewSet.mBtnKan);
						processed = true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_Z){
					if(mViewSet.mBtnAgari.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickAgari.onClick(mViewSet.mBtnAgari);
						processed = true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_X){
					if(mViewSet.mBtnReach.isEnabled()){
						mViewSet.mPlayerActionEvents.mClickReach.onClick(mViewSet.mBtnReach);
						processed = true;
					}
				}else if(keyCode == KeyEvent.KEYCODE_1){
					if(mManager.mOthPlayerList[0] != null && mManager.mOthPlayerList[0].mSutehaiZoom != null){
						mManager.mOthPlayerList[0].mSutehaiZoom.performClick();
					}
					// Keys 1 to 3, P and S report the key as handled even when there is no view to
					// click.
					processed = true;
				}else if(keyCode == KeyEvent.KEYCODE_2){
					if(mManager.mOthPlayerList[1] != null && mManager.mOthPlayerList[1].mSutehaiZoom != null){
						mManager.mOthPlayerList[1].mSutehaiZoom.performClick();
					}
					processed = true;
				}else if(keyCode == KeyEvent.KEYCODE_3){
					if(mManager.mOthPlayerList[2] != null && mManager.mOthPlayerList[2].mSutehaiZoom != null){
						mManager.mOthPlayerList[2].mSutehaiZoom.performClick();
					}
					processed = true;
				}else if(keyCode == KeyEvent.KEYCODE_P){
					if(mManager.mMyPlayer.mViewSet.mNakiEnableImage != null){
						mManager.mMyPlayer.mViewSet.mNakiEnableImage.performClick();
					}
					processed = true;
				}else if(keyCode == KeyEvent.KEYCODE_S){
					mViewSet.mMySutehai.performClick();
					processed = true;
				}
				
			}
		}
		return processed;
	}

	/**
	 * setFocusIndex reports whether the slot could take focus; only then is the focus animation
	 * stopped and Do clicked with that tile focused.
	 */
	protected boolean onKeySutehai(int num) {
		boolean processed = false;
		if(mViewSet.mTehaiFocusManager.setFocusIndex(num)){
			mViewSet.mTehaiFocusManager.mHandler.removeCallbacks(mViewSet.mTehaiFocusManager.mFocusedAnimationRun);
			mViewSet.mTehaiFocusManager.mNowFocus.clearAnimation();
			mViewSet.mPlayerActionEvents.mClickTsumo.onClick(mViewSet.mBtnDo);
			processed = true;
		}
		return processed;
	}

	/**
	 * Read only at the end of tsumo, so a change applies from the next draw.
	 */
	public void setRchAutoDiscard(boolean b) {
		mRchAutoDiscard  = b;
	}

	
	
}
