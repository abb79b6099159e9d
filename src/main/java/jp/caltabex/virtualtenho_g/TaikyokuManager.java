/*
 * Runs one mahjong table as a state machine: dealing, draws, discards, resolving chi/pon/kan/ron
 * calls, wins, draws and final settlement, with each step posted to a Handler. Players report what
 * they did through the shared NotifyEventResp object, which records the event, sets mState and
 * schedules the next step; nextImplement then dispatches on mState. mPlayerListTemp (players
 * indexed by seat order) and mDoPlayerNext (the acting seat) are read and changed by nearly every
 * method. setOthPlayerView must come before setPlayer, and the handler, views and players must be
 * set before startActivity or resumeActivity. suspend and resume save and restore the manager's
 * fields through Preference objects so a hand can continue after the activity is rebuilt.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYakuman;
import jp.caltabex.virtualtenho_g.view.OthTehaiGroup;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenho_g.view.WanpaiView;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.PeeHai;
import jp.caltabex.virtualtenhoengine.TG_Yaku;
import jp.caltabex.virtualtenhoengine.TG_Yakuman;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

public class TaikyokuManager {

	/**
	 * Base delays in milliseconds; next() scales them by mPlaySpeed as a percentage, while _next()
	 * uses them as given.
	 */
	static final int DELAY_NOWAIT = 0;
	static final int DELAY_SHORT = 200;
	static final int DELAY_REACH = 750;
	static final int DELAY_MID = 300;
	static final int DELAY_LONG = 1000;
	static final int DELAY_AGARI = 2500;

	/**
	 * Colour scheme selectors, passed as the iconType argument of showOverlayText.
	 */
	static final int OVERLAY_TEXT_TYPE_REACH = 0;
	static final int OVERLAY_TEXT_TYPE_AGARI = 1;
	static final int OVERLAY_TEXT_TYPE_FOOROU = 2;
	static final int OVERLAY_TEXT_TYPE_OTHER = 3;

	/**
	 * Text ids passed to StringResource.getOverlayText for the overlay banner.
	 */
	static final int OVERLAY_TEXT_REACH = 0;
	static final int OVERLAY_TEXT_AGARI_TSUMO = 1;
	static final int OVERLAY_TEXT_RYUUKYOKU = 2;
	static final int OVERLAY_TEXT_KYUUSYU_KYUUHAI = 3;
	static final int OVERLAY_TEXT_SUUFONTSU_RENTA = 4;
	static final int OVERLAY_TEXT_YON_RCH = 5;
	static final int OVERLAY_TEXT_AGARI_RON = 6;
	static final int OVERLAY_TEXT_CH = 7;
	static final int OVERLAY_TEXT_PO = 8;
	static final int OVERLAY_TEXT_KO = 9;
	static final int OVERLAY_TEXT_NAGARE_MANGAN = 10;

	/**
	 * How long an overlay banner stays up before its fade-out starts; these are not scaled by play
	 * speed.
	 */
	static final int DELAY_OVERLAY_TEXT_REACH = 1000;
	static final int DELAY_OVERLAY_TEXT_AGARI = 2500;
	static final int DELAY_OVERLAY_TEXT_RYUUKYOKU = 1000;
	static final int DELAY_OVERLAY_TEXT_FUUROUI = 1000;

	/**
	 * Read only when the dealer wins the last hand while leading; see mTensuuNextButtonClick.
	 */
	static final int AGARI_YAME_DISABLE = 0;				//アガり止め：無効
	static final int AGARI_YAME_AUTO = 1;					//アガり止め：オート
	static final int AGARI_YAME_SELECT = 2;				//アガり止め：選択

	/**
	 * Key suffixes; each is appended to the instance name given to initPreference, so managers
	 * with different names persist separately.
	 */
	static final String PREF_KEY_mState = "VTG_PlayerBase_mState";
	static final String PREF_KEY_mHaipaiNum = "VTG_PlayerBase_mHaipaiNum";
	static final String PREF_KEY_mPlaySpeed = "VTG_PlayerBase_mPlaySpeed";
	static final String PREF_KEY_mLstDelay = "VTG_PlayerBase_mLstDelay";
	static final String PREF_KEY_mDoPlayerNext = "VTG_PlayerBase_mDoPlayerNext";
	static final String PREF_KEY_mSutehai = "VTG_PlayerBase_mSutehai";
	static final String PREF_KEY_mSuteKaze = "VTG_PlayerBase_mSuteKaze";
	static final String PREF_KEY_mPlayerNum = "VTG_PlayerBase_mPlayerNum";
	static final String PREF_KEY_mNextTsumohai = "VTG_PlayerBase_mNextTsumohai";
	static final String PREF_KEY_mMinkan = "VTG_PlayerBase_mMinkan";
	static final String PREF_KEY_mOnOkReq = "VTG_PlayerBase_mOnOkReq";
	static final String PREF_KEY_mRonAgari = "VTG_PlayerBase_mRonAgari";
	static final String PREF_KEY_mFuurouNotifyRespList = "VTG_PlayerBase_mFuurouNotifyRespList";
	static final String PREF_KEY_mGround = "VTG_PlayerBase_mGround";
	static final String PREF_KEY_mOthPlayerList = "VTG_PlayerBase_mOthPlayerList";
	static final String PREF_KEY_mMissionLevel = "VTG_PlayerBase_mMissionLevel";
	static final String PREF_KEY_mMissionYaku = "VTG_PlayerBase_mMissionYaku";
	static final String PREF_KEY_mMyPlayer = "VTG_PlayerBase_mMyPlayer";

	/**
	 * Values compared with mPlayMode and with the profile's mPlayMode.mData.
	 */
	public class PLAY_MODE{
		static final int VERSUS = 0;				//対戦モード
		static final int TRIO = 1;					//三麻モード
		static final int DUO = 2;					//二麻モード
		static final int SOLITAIR = 3;				//一人相撲モード
		static final int SOLITAIR_FULL = 4;	//一人相撲フル牌モード
		static final int MISSION = 5;				//ミッションモード
	}

	/**
	 * mState holds one of these and nextImplement branches on it. RYUUKYOKU and AGAIN have no
	 * branch of their own and reach the final else of nextImplement.
	 */
	public class PLAY_STATE{
		static final int STATE_INIT = 0;
		static final int STATE_NEXT_START = 1;
		static final int STATE_NEXT_HAIPAI = 2;
		static final int STATE_NEXT_REEPAI = 3;
		static final int STATE_NEXT_TSUMOHAI_KETTEI = 4;
		static final int STATE_NEXT_PLAYER_TSUMO = 5;
		static final int STATE_NEXT_AGARI = 6;
		static final int STATE_NEXT_FUUROU_NOTIFY = 7;
		static final int STATE_NEXT_FUUROU_NOTIFY_WAIT = 8;
		static final int STATE_NEXT_ANKAN = 9;
		static final int STATE_NEXT_RYUUKYOKU = 10;
		static final int STATE_NEXT_FUUROU_SUTEHAI = 11;
		static final int STATE_NEXT_SEISAN = 12;
		static final int STATE_NEXT_ENDGAME = 13;
		static final int STATE_NEXT_AGAIN = 14;
		static final int STATE_NEXT_CREATE_PEEHAI = 15;
		static final int STATE_NEXT_NAGARE_MANGAN = 16;
	}

	/**
	 * What a seat writes into its FuurouNotifyResp during preFuurouNotify. ASYNC means the seat
	 * will answer later through requestFuurou. When several seats respond, AGARI beats PON/MINKAN,
	 * which beat CHI.
	 */
	public class FUUROU_NOTIFY_RESP {
		static final int RESP_UNKNOWN = 0;
		static final int RESP_ASYNC = 1;
		static final int RESP_IGNORE = 2;
		static final int RESP_CHI = 3;
		static final int RESP_PON = 4;
		static final int RESP_MINKAN = 5;
		static final int RESP_AGARI = 6;
	}

	boolean mPeiNukiDoraEnable = false;
	boolean mChowEnable = true;
	/**
	 * Number of prevailing-wind rounds; setRuleBakazu keeps it in 1..4. The game is in its last
	 * round once mBaKaze + 1 reaches this value.
	 */
	int mBakazu = 2;
	SQLiteDatabase mDatabase = null;
	int mAgariyame = AGARI_YAME_DISABLE; //アガリ止めモード
	Context mContext = null;
	/**
	 * Shared source for the seat draw, mission yaku choice and the stacked-wall argument.
	 */
	Random mRnd = new Random();

	/**
	 * One callback object handed to every player by setPlayer.
	 */
	NotifyEventResp mNotifyEvent = new NotifyEventResp();

	/**
	 * Pushes the same three flags into the dead wall, the wall and Hantei. The Hantei fields are
	 * static, so they apply to every user of Hantei in the process.
	 */
	public void setRuleHai(boolean wanNaka,boolean pinNaka,boolean souNaka){
		mGround.mWanpai.setHaiRemove(wanNaka, pinNaka, souNaka);
		mGround.mPeeHai.mRemoveWanNaka = wanNaka;
		mGround.mPeeHai.mRemovePinNaka = pinNaka;
		mGround.mPeeHai.mRemoveSouNaka = souNaka;
		Hantei.mManzuNakanuki = wanNaka;
		Hantei.mPinzuNakanuki = pinNaka;
		Hantei.mSouzuNakanuki = souNaka;
	}

	public void setRuleWanpaiEnable(boolean enable){
		mGround.mWanpai.setEnable(enable);
	}

	public void setRuleHaiDuoHalf(boolean enable){
		mGround.mPeeHai.mDuoHalf = enable;
	}

	/**
	 * One response slot per seat index, four to cover the largest table. Cleared at every discard.
	 */
	FuurouNotifyResp[] mFuurouNotifyRespList = { new FuurouNotifyResp(), new FuurouNotifyResp(),
												new FuurouNotifyResp(), new FuurouNotifyResp()};
	/**
	 * True while a kan dora reveal is pending. An open kan, or an ankan without immediateDora,
	 * sets it. The next discard, ankan or tsumo win reveals the dora and clears it, but only while
	 * mGround.mRinshan is still set.
	 */
	protected boolean mMinkan = false;
	int mPlayMode = PLAY_MODE.VERSUS;
	protected int mState = PLAY_STATE.STATE_INIT;
	/**
	 * When true, the next nextImplement call clears it and asks MyPlayer to confirm instead of
	 * advancing. NotifyEventResp.onOK then schedules the real step.
	 */
	protected boolean mOnOkReq = false;
	/**
	 * Tiles dealt so far in the current hand; doHaipai uses it to pick 4-tile or 1-tile deals.
	 */
	int mHaipaiNum = 0;
	int mMissionLevel = 0;
	/**
	 * Index into the yaku table, or 1000 plus an index into the yakuman table. Negative means no
	 * mission has been chosen yet.
	 */
	int mMissionYaku = 0;
	/**
	 * Percentage applied to delays by next(): 100 keeps them, 50 halves them.
	 */
	public int mPlaySpeed = 100;

	/**
	 * Last delay scheduled, in milliseconds. It is persisted and reused by resumeStart and
	 * lastEventNext.
	 */
	protected int mLstDelay = 0; 

	/**
	 * Seat index of the player whose turn or action is being processed.
	 */
	protected int mDoPlayerNext = 0;

	/**
	 * Drops any other pending post of itself before running, so several queued next() calls
	 * produce only one step.
	 */
	Runnable mNextRun = new Runnable(){
		@Override
		public void run() {
			mHandler.removeCallbacks(mNextRun);
			nextImplement();
		}
	};

	public GroundData mGround = new GroundData();
	public VTG_GroundDataPreferences mGroundPref = new VTG_GroundDataPreferences();
	Handler mHandler;
	Activity mActivity;
	/**
	 * Tile most recently discarded; -1 at hand start.
	 */
	protected int mSutehai = -1;
	/**
	 * Seat wind of the last discarder. The ron payment finds the paying seat with it.
	 */
	protected int mSuteKaze = 0;
	protected int mPlayerNum = 4;
	/**
	 * Tile drawn in TSUMOHAI_KETTEI and handed to the acting player in doTsumohai.
	 */
	protected int mNextTsumohai = -1;
	/**
	 * Tells the AGARI step whether to score a ron on mSutehai or a tsumo on the drawn tile.
	 */
	protected boolean mRonAgari = false;

	protected TextView mKazeKyokuText = null;
	protected TextView mTumibouText_Honba = null;
	protected TextView mTumibouText_Rch = null;
	protected WanpaiView mWanpai = null;
	TensuuViewSet mTensuuView = new TensuuViewSet();
	ResultViewSet mResultView = null;
	ClipboardManager mClipboard = null;

	/**
	 * Opponent view slots in screen order, counted from the seat after the local player.
	 */
	protected OthViewSet[] mOthViewList = { null, null, null };

	protected PlayerBase[] mOthPlayerList = { null, null, null};
	protected MyPlayer mMyPlayer = null;
	/**
	 * Players indexed by seat order. initialStart fills it by starting wind, so index 0 is the
	 * first dealer.
	 */
	protected PlayerBase[] mPlayerListTemp = {null, null, null, null};

	LinearLayout mTextOverlayLayout = null;
	TextView mTextOverlayText = null;
	Animation mTextOverlayFadeout = null;
	ImageView mTextOverlayIcon1 = null;
	ImageView mTextOverlayIcon2 = null;

	/**
	 * Fetches the clipboard service once; the result panel and the share dialogs reuse it.
	 */
	public TaikyokuManager(Context context) {
		mContext = context;
		mClipboard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
		mResultView = new ResultViewSet(mContext,mClipboard);
	}

	public void setRuleNukiDoraEnable(boolean enable){
		mPeiNukiDoraEnable = enable;
	}

	public void setRuleChowEnable(boolean enable){
		mChowEnable = enable;
	}

	/**
	 * Values outside 1..4 are ignored and the previous setting stays.
	 */
	public void setRuleBakazu(int bakazu){
		if(bakazu >= 1 && bakazu <= 4){
			mBakazu = bakazu;
		}
	}

	public void setDatabase(SQLiteDatabase db){
		mDatabase = db;
	}

	public void setRuleAgariyame(int mode){
		mAgariyame = mode;
	}

	public void setHandler(Handler handler){
		mHandler = handler;
	}

	public void setActivity(Activity activity){
		mActivity = activity;
	}

	public void setTsumibouText(TextView kaze,TextView rch,TextView honba){
		mKazeKyokuText = kaze;
		mTumibouText_Honba = honba;
		mTumibouText_Rch = rch;
	}

	/**
	 * Replaces the ground's wall and binds the dead-wall view to the ground's dead-wall model.
	 */
	public void setPeehai(PeeHai pee,WanpaiView wanpai){
		mGround.mPeeHai = pee;
		mWanpai = wanpai;
		mWanpai.setWanpai(mGround.mWanpai);
	}

	public int getLastPlayerSutehai(){
		return mSutehai;
	}

	/**
	 * Copies at most three views; extra entries are ignored.
	 */
	public void setOthPlayerView(OthViewSet[] vlist){
		for(int i=0;i<3 && i<vlist.length;i++){
			mOthViewList[i] = vlist[i];
		}
	}

	/**
	 * Connects each opponent to the callback object and this manager. Opponents with a zoom view
	 * share one SutehaiZoomClick across four views, so tapping any of them toggles the same
	 * player. That step reads mOthViewList, so setOthPlayerView must already have run.
	 */
	public void setPlayer(PlayerBase[] plist, MyPlayer myPlayer){
		for(int i=0;i<3 && i<plist.length;i++){
			mOthPlayerList[i] = plist[i];
			mOthPlayerList[i].setTaikyokuManagerNotify(mNotifyEvent);
			mOthPlayerList[i].setTaikyokuManager(this);

			//CPUプレイヤーに対する、捨て牌拡大機能
			if( mOthPlayerList[i].mSutehaiZoom != null ){
				SutehaiZoomClick actionSZClick = new SutehaiZoomClick(mOthPlayerList[i]);
				
				//対象のアクション設定
				mOthViewList[i].mIcon.setOnClickListener(actionSZClick);
				mOthViewList[i].mTehai.setOnClickListener(actionSZClick);
				mOthPlayerList[i].mSutehai.setOnClickListener(actionSZClick);
				mOthPlayerList[i].mSutehaiZoom.setOnClickListener(actionSZClick);
			}
		}
		mMyPlayer = myPlayer;
		mMyPlayer.setTaikyokuManagerNotify(mNotifyEvent);
		mMyPlayer.setTaikyokuManager(this);
	}

	/**
	 * The fade-out listener hides the banner. Outside the hand-ending states it also restores each
	 * opponent's chosen zoom view and resets every icon to its normal face.
	 */
	public void setTextOverlay(LinearLayout ov,TextView tv,ImageView iv1,ImageView iv2,Animation anim){
		mTextOverlayLayout = ov;
		mTextOverlayText = tv;
		mTextOverlayIcon1 = iv1;
		mTextOverlayIcon2 = iv2;
		mTextOverlayFadeout = anim;
		mTextOverlayFadeout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				mTextOverlayLayout.setVisibility(View.GONE);

				// In win, draw and abort states the zoom stays off and the icons keep their result
				// faces.
				if(mState != PLAY_STATE.STATE_NEXT_AGAIN &&
						mState != PLAY_STATE.STATE_NEXT_RYUUKYOKU &&
						mState != PLAY_STATE.STATE_NEXT_AGARI &&
						mState != PLAY_STATE.STATE_NEXT_NAGARE_MANGAN){
					//対象のプレイヤーに適応

					for(int zyun=0;zyun<mPlayerNum;zyun++){
						// The cast to OthPlayerBase is applied only to seats whose mPlayerId is
						// non-zero.
						if(mPlayerListTemp[zyun].mPlayerId != 0 && ((OthPlayerBase)mPlayerListTemp[zyun]).mSutehaiZoom != null ){

							if(((OthPlayerBase)mPlayerListTemp[zyun]).mSutehaiZoomVisible &&
								!(((OthPlayerBase)mPlayerListTemp[zyun]).mSutehaiZoom.getVisibility() == View.VISIBLE) ){

								//捨て牌の拡大表示に戻す
								((OthPlayerBase)mPlayerListTemp[zyun]).mSutehaiZoom.setVisibility(View.VISIBLE);
								((OthPlayerBase)mPlayerListTemp[zyun]).mSutehai.setVisibility(View.INVISIBLE);
							}
						}

						// Undoes the action face set when a seat called or declared riichi.
						mPlayerListTemp[zyun].mIcon.setImageResource(mPlayerListTemp[zyun].getIconResourceIdNormal());
					}

				}

			}
		});
	}

	/**
	 * Cancels a pending close and any running fade first, so a new banner replaces the old one and
	 * stays for its full delay. An icon id of 0 hides that icon.
	 */
	public void showOverlayText(int type,int iconType,int delay,int iconResid1,int iconResid2){
		mHandler.removeCallbacks(mOverlayTextClose);
		mTextOverlayLayout.clearAnimation();
		mTextOverlayText.setText(StringResource.getOverlayText(type));
		if(mTextOverlayIcon1 != null ){
			if( iconResid1 != 0){
				mTextOverlayIcon1.setImageResource(iconResid1);
				mTextOverlayIcon1.setVisibility(View.VISIBLE);
			}else{
				mTextOverlayIcon1.setVisibility(View.GONE);
			}
		}
		if(mTextOverlayIcon2 != null ){
			if(iconResid2 != 0){
				mTextOverlayIcon2.setImageResource(iconResid2);

				mTextOverlayIcon2.setVisibility(View.VISIBLE);
			}else{
				mTextOverlayIcon2.setVisibility(View.GONE);
			}
		}

		// Colours are chosen by iconType; any unknown value gets the default pair.
		if(iconType == OVERLAY_TEXT_TYPE_FOOROU){
			mTextOverlayText.setBackgroundColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayFUUROU_BG));
			mTextOverlayText.setTextColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayFUUROU_Text));
		}else if(iconType == OVERLAY_TEXT_TYPE_REACH){
			mTextOverlayText.setBackgroundColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayRCH_BG));
			mTextOverlayText.setTextColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayRCH_Text));
		}else if(iconType == OVERLAY_TEXT_TYPE_AGARI){
			mTextOverlayText.setBackgroundColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayAGARI_BG));
			mTextOverlayText.setTextColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlayAGARI_Text));
		}else{
			mTextOverlayText.setBackgroundColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlay_BG));
			mTextOverlayText.setTextColor(mContext.getResources().getColor(R.color.Taikyoku_TextOverlay_Text));
		}

		mTextOverlayLayout.invalidate();

		mTextOverlayLayout.setVisibility(View.VISIBLE);
		// Close is scheduled in real milliseconds, not scaled by mPlaySpeed.
		mHandler.postDelayed(mOverlayTextClose, delay);
	}

	/**
	 * Advances the acting seat with wraparound: with 4 players, seat 3 becomes 0.
	 */
	protected void incrementDoPlayerNext(){
		mDoPlayerNext++;
		if(mDoPlayerNext >= mPlayerNum){
			mDoPlayerNext = 0;
		}
	}

	/**
	 * Same wraparound on a local counter; the acting seat is untouched. Used to walk the other
	 * seats.
	 */
	protected int incrementDoPlayerNext(int porder){
		porder++;
		if(porder >= mPlayerNum){
			porder = 0;
		}
		return porder;
	}

	protected void setDoPlayerNext(int porder){
		mDoPlayerNext = porder;
	}

	/**
	 * Scales the delay by mPlaySpeed. Example: delay 300 at speed 50 gives 150 ms. Zero or
	 * negative results are posted at once. The scaled value is kept in mLstDelay.
	 */
	protected void next(int delay){
		int ms = delay * mPlaySpeed / 100;

		mLstDelay = ms;
		if(ms > 0){
			mHandler.postDelayed(mNextRun, ms);
		}else{
			mHandler.post(mNextRun);
		}
	}

	/**
	 * Scales by the smaller of mPlaySpeed and min, so slow speeds never stretch the delay beyond
	 * min percent. With min 100: speed 200 leaves 300 ms at 300, speed 50 gives 150.
	 */
	protected void next(int delay,int min){
		if(mPlaySpeed < min){
			min = mPlaySpeed;
		}
		int ms = delay * min / 100;

		mLstDelay = ms;
		if(ms > 0){
			mHandler.postDelayed(mNextRun, ms);
		}else{
			mHandler.post(mNextRun);
		}
	}

	/**
	 * Unscaled scheduling, used where the wait has to match a banner's on-screen time.
	 */
	protected void _next(int delay){
		mLstDelay = delay;
		if(delay > 0){
			mHandler.postDelayed(mNextRun, delay);
		}else{
			mHandler.post(mNextRun);
		}
	}

	//前回の待ち時間をそのまま使う(速度による除算はしない)
	protected void lastEventNext(int delay){
		if(mLstDelay > 0){
			mHandler.postDelayed(mNextRun, mLstDelay);
		}else{
			mHandler.post(mNextRun);
		}
	}

	/**
	 * Single step of the hand, run from mNextRun. A pending confirmation takes precedence over
	 * every state.
	 */
	protected void nextImplement(){
		int porder;
		if(mOnOkReq){
			mOnOkReq = false;
			mMyPlayer.requestOnOK();
		}else if(mState == PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI){
			boolean spflg;			//局が終了するか
			boolean nagareFlg;		//流し満貫のプレイヤーがいるか
			// In full-tile solitaire the hand ends after 24 draws plus the rinshan draws taken.
			// Example: one rinshan draw moves the limit to 25.
			if(mMyPlayer.mProfile.mPlayMode.mData == PLAY_MODE.SOLITAIR_FULL && mGround.mZyun >= 24 + mGround.mWanpai.mGetRinshanNum){
				showOverlayText(OVERLAY_TEXT_RYUUKYOKU,OVERLAY_TEXT_TYPE_OTHER,DELAY_OVERLAY_TEXT_RYUUKYOKU,0,0);
				mState = PLAY_STATE.STATE_NEXT_RYUUKYOKU;
				nagareFlg = false;
				for(porder=0;porder<mPlayerNum && !nagareFlg;porder++){
					nagareFlg = mPlayerListTemp[porder].isNagareMangan();
				}
				spflg = true;
			}else if(!mGround.mOnceNaki && mPlayerNum == 4 && mGround.mZyun == 4){
				int firstSutehai = mPlayerListTemp[0].mSutehai.getFirstSutehai();
				if(firstSutehai >= 27 && firstSutehai <= 30){	//風牌
					for(spflg=true,porder=1;porder<mPlayerListTemp.length && spflg;porder++){
						if(firstSutehai != mPlayerListTemp[porder].mSutehai.getFirstSutehai()){
							spflg = false;
						}
					}
				}else{
					spflg = false;
				}
				if(spflg){
					showOverlayText(OVERLAY_TEXT_SUUFONTSU_RENTA,OVERLAY_TEXT_TYPE_OTHER,DELAY_OVERLAY_TEXT_RYUUKYOKU,0,0);
					mState = PLAY_STATE.STATE_NEXT_AGAIN;
				}
				// An abort never goes to nagare mangan, so the confirmation below is always
				// requested.
				nagareFlg = false;
			}else if(mGround.mPeeHai.isEnd()){
				showOverlayText(OVERLAY_TEXT_RYUUKYOKU,OVERLAY_TEXT_TYPE_OTHER,DELAY_OVERLAY_TEXT_RYUUKYOKU,0,0);
				mState = PLAY_STATE.STATE_NEXT_RYUUKYOKU;
				nagareFlg = false;
				for(porder=0;porder<mPlayerNum && !nagareFlg;porder++){
					nagareFlg = mPlayerListTemp[porder].isNagareMangan();
				}
				spflg = true;
			}else{
				spflg = false;
				nagareFlg = false;
			}
			// Four riichi aborts the hand only with four players, the rule enabled, and no earlier
			// ending.
			if(!spflg && mPlayerNum == 4 && mSuuchaRchAbort){
				for(spflg=true,porder=0;porder<mPlayerListTemp.length && spflg;porder++){
					if( mPlayerListTemp[porder].mRchFlg == false){
						spflg = false;
					}
				}
				if(spflg){
					showOverlayText(OVERLAY_TEXT_YON_RCH,OVERLAY_TEXT_TYPE_OTHER,DELAY_OVERLAY_TEXT_RYUUKYOKU,0,0);
					mState = PLAY_STATE.STATE_NEXT_AGAIN;	//再戦に変更
				}
			}
			// Ending the hand: reveal tenpai hands and drop the discard zoom so every pond is
			// visible.
			if(spflg){
				//テンパイしているプレイヤーの手牌を開ける
				for(porder=0; porder<mPlayerNum ;porder++){
					if(mPlayerListTemp[porder].mTempai){
						mPlayerListTemp[porder].openHai();
					}
				}

				for(porder=0; porder < mPlayerNum - 1 ; porder++ ){
					if( mOthPlayerList[porder].mSutehaiZoom != null ){
						//捨て牌の拡大表示を解除
						mOthPlayerList[porder].mSutehaiZoom.setVisibility( View.INVISIBLE );
						mOthPlayerList[porder].mSutehai.setVisibility( View.VISIBLE );
					}
				}

				// With a nagare mangan pending, the final else branch shows that banner and asks
				// for confirmation itself.
				if( !nagareFlg ){
					mOnOkReq = true;	// マイプレイヤーの流局時確認
				}
				_next(DELAY_OVERLAY_TEXT_RYUUKYOKU);	//ディレイをかける
			}else{
				// No ending: take the next tile, then hand it to the acting seat in the
				// PLAYER_TSUMO step.
				mNextTsumohai = mGround.tsumo();
				mState = PLAY_STATE.STATE_NEXT_PLAYER_TSUMO;
				next(DELAY_NOWAIT);
			}
		}else if(mState == PLAY_STATE.STATE_NEXT_PLAYER_TSUMO){
			doTsumohai();
		}else if(mState == PLAY_STATE.STATE_NEXT_ANKAN){
			for(porder=0 ; porder<mPlayerListTemp.length && porder<mPlayerNum ;porder++ ){
				mPlayerListTemp[porder].mIppatsuFlg = false;
			}
			mGround.mRinshan = true;
			mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
			next(DELAY_NOWAIT);
		}else if(mState == PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY){
			porder = mDoPlayerNext;
			for(int zyun=0; zyun < mPlayerNum ;zyun++){
				mFuurouNotifyRespList[zyun].clear();
			}
			// The discarder is marked IGNORE so later scans over the list skip it.
			mFuurouNotifyRespList[mDoPlayerNext].mResp = FUUROU_NOTIFY_RESP.RESP_IGNORE;
			int count=0;
			boolean wait = false;
			boolean fuurouFlg = false;
			boolean agariFlg = false;
			for(boolean rontsumo = true; count < mPlayerNum - 1;rontsumo = false){
				porder = incrementDoPlayerNext(porder);
				mPlayerListTemp[porder].preFuurouNotify(mSutehai, mFuurouNotifyRespList[porder], rontsumo);
				if(mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_ASYNC){
					wait = true;
				}else if(mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_AGARI){
					fuurouFlg = true;
					agariFlg = true;
				}else if(mFuurouNotifyRespList[porder].mResp != FUUROU_NOTIFY_RESP.RESP_IGNORE &&
					mFuurouNotifyRespList[porder].mResp != FUUROU_NOTIFY_RESP.RESP_UNKNOWN){
					fuurouFlg = true;
				}
				count++;
			}
			// A seat answering ASYNC keeps the state at FUUROU_NOTIFY. The discard is shown and
			// the step waits for requestFuurou.
			if(wait){
				mState = PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY;
				mPlayerListTemp[mDoPlayerNext].viewTapai(mSutehai);
			}else{
				mState = PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY_WAIT;

				// Any call, ron included, goes to the WAIT branch to settle priority.
				if(fuurouFlg){
					next(DELAY_NOWAIT);
				}else if(!agariFlg){
					// With nuki dora on, a discarded 30 keeps the turn with the discarder instead
					// of passing it on.
					if( mPeiNukiDoraEnable && mSutehai == 30 ){	//北
						for(porder=0 ; porder<mPlayerListTemp.length && porder<mPlayerNum ;porder++ ){
							mPlayerListTemp[porder].mIppatsuFlg = false;
						}
						mPlayerListTemp[mDoPlayerNext].addNukiDora();
						mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
						next(DELAY_NOWAIT);
					}else{
						incrementDoPlayerNext();
						mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
						next(DELAY_SHORT);
					}
				}
			}
		}else if(mState == PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY_WAIT){
			boolean fuurouFlg = false;
			boolean _agari = false;
			int overlayType = OVERLAY_TEXT_PO;
			porder = mDoPlayerNext;
			for(int zyun=0; zyun < mPlayerNum - 1 && !fuurouFlg; zyun++){
				porder = incrementDoPlayerNext(porder);
				if(mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_AGARI){
					// Discarder and winner get different result views; only the winner's hand is
					// opened.
					mPlayerListTemp[mDoPlayerNext].viewResult(1);
					mPlayerListTemp[porder].viewResult(0);
					mPlayerListTemp[porder].openHai();

					for(int i=0; i < mPlayerNum - 1; i++){
						if( mOthPlayerList[i].mSutehaiZoom != null ){
							//捨て牌の拡大表示を解除
							mOthPlayerList[i].mSutehaiZoom.setVisibility( View.INVISIBLE );
							mOthPlayerList[i].mSutehai.setVisibility( View.VISIBLE );
						}
					}

					// The discarder is saved because mDoPlayerNext moves to the winner, and the
					// banner needs both icons.
					int houzyuuPlayer = mDoPlayerNext;
					setDoPlayerNext(porder);
					mState = PLAY_STATE.STATE_NEXT_AGARI;
					mRonAgari = true;
					showOverlayText(
							OVERLAY_TEXT_AGARI_RON,
							OVERLAY_TEXT_TYPE_AGARI,
							DELAY_OVERLAY_TEXT_AGARI,
							mPlayerListTemp[porder].getIconResourceIdWin(),
							mPlayerListTemp[houzyuuPlayer].getIconResourceIdHouzyuu());

					// The AGARI step waits for the local player's confirmation.
					mOnOkReq = true;
					_next(DELAY_OVERLAY_TEXT_AGARI);
					fuurouFlg = true;
					_agari = true;
				}
			}

			porder = mDoPlayerNext;
			for(int zyun = 0; zyun < mPlayerNum - 1 && !fuurouFlg; zyun++){
				porder = incrementDoPlayerNext(porder);
				if(mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_PON ||
					mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_MINKAN){
					// The discarder's pond loses the called tile before the turn moves to the
					// caller.
					mPlayerListTemp[mDoPlayerNext].doNotifyKui();	//鳴かれた側の捨て牌を消すアニメーション

					setDoPlayerNext(porder);
					mState = PLAY_STATE.STATE_NEXT_FUUROU_SUTEHAI;
					if(	mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_PON){
						mPlayerListTemp[porder].preDoFuurou(mFuurouNotifyRespList[porder].mData);
						fuurouFlg = true;
						overlayType = OVERLAY_TEXT_PO;
					}else{
						// An open kan makes the kan dora pending and the next draw rinshan. The
						// state is overwritten so the caller draws right away instead of
						// discarding.
						mMinkan = true;
						mGround.mRinshan = true;
						mPlayerListTemp[porder].preDoFuurou_Kan(mFuurouNotifyRespList[porder].mData);
						mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
						next(DELAY_NOWAIT);
						fuurouFlg = true;
						overlayType = OVERLAY_TEXT_KO;
					}
				}
			}

			porder = mDoPlayerNext;
			for(int zyun = 0; zyun < mPlayerNum - 1 && !fuurouFlg; zyun++){
				porder = incrementDoPlayerNext(porder);
				if(mFuurouNotifyRespList[porder].mResp == FUUROU_NOTIFY_RESP.RESP_CHI){
					mPlayerListTemp[mDoPlayerNext].doNotifyKui();	//鳴かれた側の捨て牌を消すアニメーション

					setDoPlayerNext(porder);
					mState = PLAY_STATE.STATE_NEXT_FUUROU_SUTEHAI;

					mPlayerListTemp[porder].preDoFuurou(mFuurouNotifyRespList[porder].mData);
					fuurouFlg = true;
					overlayType = OVERLAY_TEXT_CH;
				}
			}

			// After any call, no hand is closed-first-round any more and every ippatsu is void.
			if(!_agari){
				if(fuurouFlg){
					mGround.mOnceNaki = true;
					for(porder=0 ; porder < mPlayerListTemp.length && porder < mPlayerNum ; porder++ ){
						mPlayerListTemp[porder].mIppatsuFlg = false;
					}

					mPlayerListTemp[mDoPlayerNext].doFuurouSutehai();

					// The banner and zoom suspension apply only to seats with non-zero mPlayerId;
					// every caller still gets the action face.
					if(mPlayerListTemp[mDoPlayerNext].mPlayerId != 0){

						if( ((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoom != null ){
							if( ((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoomVisible) {
								//拡大表示を一時的に解除する
								((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoom.setVisibility(View.INVISIBLE);
								((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehai.setVisibility(View.VISIBLE);
							}
						}

						showOverlayText(
								overlayType
								, OVERLAY_TEXT_TYPE_FOOROU, DELAY_OVERLAY_TEXT_FUUROUI
								, mPlayerListTemp[mDoPlayerNext].getIconResourceIdAction()
								, 0);
					}

					//鳴いた側プレイヤーのアイコンを表情変化
					mPlayerListTemp[mDoPlayerNext].mIcon.setImageResource(mPlayerListTemp[mDoPlayerNext].getIconResourceIdAction());
				}else{
					// Same no-call handling as the notify branch, but with no delay.
					if( mPeiNukiDoraEnable && mSutehai == 30 ){	//北
						for( int pid = 0 ; pid < mPlayerListTemp.length && pid < mPlayerNum ;pid++ ){
							mPlayerListTemp[pid].mIppatsuFlg = false;
						}
						mPlayerListTemp[mDoPlayerNext].addNukiDora();
						mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
						next(DELAY_NOWAIT);
					}else{
						incrementDoPlayerNext();
						mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
						next(DELAY_NOWAIT);
					}
				}
			}
		}else if(mState == PLAY_STATE.STATE_NEXT_CREATE_PEEHAI){
			TehaiData spyaku = new TehaiData();
			GroundData _ground = new GroundData();
			_ground.mPeeHai = new PeeHai();

			boolean ybool = false;
			if(mPlayMode == PLAY_MODE.MISSION){
				// Values of 1000 and above select a yakuman, offset by 1000 as getMissionYaku
				// encodes them.
				if(mMissionYaku < 1000){
					TG_Yaku yaku = new TG_Yaku(_ground,spyaku,mMyPlayer.mKaze,mGround.mBaKaze);
					if(yaku.createYaku(mMissionYaku)){
						yaku.createWanpaiRnd();
						ybool = true;
					}
				}else{
					TG_Yakuman yakuman = new TG_Yakuman(_ground,spyaku,mMyPlayer.mKaze,mGround.mBaKaze);
					if(yakuman.createYakuman(mMissionYaku - 1000)){
						yakuman.createWanpaiRnd();
						ybool = true;
					}
				}
			}

			if(mGround.mWanpai.isEnable()){
				if(ybool){
					mGround.mPeeHai.setTsumikomiWanpai(_ground.mWanpai);

					// The last argument is 3, 4 or 5, since nextInt(3) yields 0..2.
					mGround.mPeeHai.setTsumikomi(spyaku, 2, true, true, mMyPlayer.mKaze, mRnd.nextInt(3) + 3);
				}
				// Fourteen tiles are taken for the dead wall, drawn in array order because Java
				// evaluates initializers left to right.
				int[] spworktehai = { mGround.mPeeHai.get(), mGround.mPeeHai.get(), mGround.mPeeHai.get(),
						mGround.mPeeHai.get(), mGround.mPeeHai.get(), mGround.mPeeHai.get(),
						mGround.mPeeHai.get(), mGround.mPeeHai.get(), mGround.mPeeHai.get(),
						mGround.mPeeHai.get(), mGround.mPeeHai.get(), mGround.mPeeHai.get(),
						mGround.mPeeHai.get(), mGround.mPeeHai.get()};

				mWanpai.setHai(spworktehai);
			}
			
			mHaipaiNum = 0;
			mState = PLAY_STATE.STATE_NEXT_HAIPAI;
			next(DELAY_SHORT);
		}else if(mState == PLAY_STATE.STATE_NEXT_HAIPAI){
			doHaipai();
		}else if(mState == PLAY_STATE.STATE_NEXT_REEPAI){
			for( porder=0 ; porder < mPlayerNum ; porder++){
				mPlayerListTemp[porder].reepai();
			}
			mState = PLAY_STATE.STATE_NEXT_TSUMOHAI_KETTEI;
			next(DELAY_SHORT);	
		}else if(mState == PLAY_STATE.STATE_NEXT_AGARI){
			if(mPlayerListTemp[mDoPlayerNext].mTehaiData.mTsumohai >= 0 && !mRonAgari){
				isTsumoAgari(mPlayerListTemp[mDoPlayerNext]);
			}else{
				if(mPlayerListTemp[mDoPlayerNext].mTehaiData.mTsumohai >= 0){
					mPlayerListTemp[mDoPlayerNext].mTehaiData.cancelTsumo();
				}
				isRonAgari(mPlayerListTemp[mDoPlayerNext], mSutehai);
				mPlayerListTemp[mDoPlayerNext].mTehaiData.tsumo(mSutehai);
			}
			showTensuu(mPlayerListTemp[mDoPlayerNext]);
		}else if(mState != PLAY_STATE.STATE_NEXT_RYUUKYOKU && mState != PLAY_STATE.STATE_NEXT_AGAIN){
			// After a chi or pon, only the local seat needs its discard controls re-enabled here.
			if(mState == PLAY_STATE.STATE_NEXT_FUUROU_SUTEHAI){
				if(mDoPlayerNext == mMyPlayer.mSekiZyun){
					if(!mMyPlayer.mViewSet.mBtnDo.isFocusable()){
						mMyPlayer.mViewSet.mBtnDo.setClickable(true);
						mMyPlayer.mViewSet.mBtnDo.setFocusable(true);
					}
					mMyPlayer.mViewSet.mTehaiFocusManager.enableSutehai();
					mMyPlayer.mViewMode = MyPlayer.VIEW_MODE.MODE_SUTEHAI;
				}
			}else if(mState == PLAY_STATE.STATE_NEXT_SEISAN){
				mResultView.setPlayer(mPlayerListTemp, mPlayerNum);
				mResultView.show(true);
			}else if(mState == PLAY_STATE.STATE_NEXT_START){
				if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
					addHonba();
					start();
				}else{
					clearHonba();
					startNext();
				}
			}else if(mState == PLAY_STATE.STATE_NEXT_NAGARE_MANGAN){
				for(porder=0; porder<mPlayerNum ;porder++){
					if(mPlayerListTemp[porder].isNagareMangan()){
						mPlayerListTemp[porder].viewResult(3);

						int[][] seisanNagareman = 
						{	{ 0, 0},
							{12000,8000},
							{ 3000,5000},
							{ 2000,4000}};
						int[][] seisanOya =
						{	{ 0, 0},
							{12000,0},
							{ 6000,0},
							{ 4000,0}};
						int[][] seisan = seisanNagareman;
						if( mPlayerListTemp[porder].mKaze == 0){
							mPlayerListTemp[porder].tensuu(12000);
							mPlayerListTemp[porder].mProfile.nagareManganGet(12000);
							seisan = seisanOya;
						}else{
							mPlayerListTemp[porder].tensuu(8000);
							mPlayerListTemp[porder].mProfile.nagareManganGet(8000);
						}

						for(int porder2 = 0;porder2<mPlayerNum;porder2++){
							if(porder != porder2){
								int col;
								if(mPlayerListTemp[porder2].mKaze == 0){
									col = 1;
								}else{
									col = 0;
								}
								mPlayerListTemp[porder2].tensuu(seisan[mPlayerNum - 1][col] * -1);
								mPlayerListTemp[porder2].mProfile.nagareManganPay(seisan[mPlayerNum - 1][col]);
							}
						}
					}
				}
				// Tenpai payments and the start of the next hand follow the nagare mangan payment.
				doRyuukyoku();
			}
		}else{
			boolean spflg = false;	//流し満貫のプレイヤーがいるか
			int spwinid = 0;	//流し満貫のプレイヤーのアイコン
			if((mMyPlayer.mProfile.mPlayMode.mData == PLAY_MODE.SOLITAIR_FULL && mGround.mZyun >= 24 + mGround.mWanpai.mGetRinshanNum)
					|| mGround.mPeeHai.isEnd()){
				for(porder=0; porder<mPlayerNum;porder++){
					if( mPlayerListTemp[porder].isNagareMangan() ){
						mPlayerListTemp[porder].viewResult(3);
						spwinid = mPlayerListTemp[porder].getIconResourceIdWin();
						spflg = true;
					}
				}
			}
			if(!spflg){
				doRyuukyoku();
			}else{
				// Shows the banner, then confirmation; the NAGARE_MANGAN branch pays on the step
				// after.
				showOverlayText(OVERLAY_TEXT_NAGARE_MANGAN,OVERLAY_TEXT_TYPE_AGARI, DELAY_LONG, spwinid, 0);
				mState = PLAY_STATE.STATE_NEXT_NAGARE_MANGAN;
				mOnOkReq = true;
				_next(DELAY_LONG);	
			}
		}
	}

	/**
	 * Starts the fade-out; its listener hides the banner and restores the views.
	 */
	private Runnable mOverlayTextClose = new Runnable() {

		@Override
		public void run() {
			mTextOverlayLayout.startAnimation(mTextOverlayFadeout);
		}
	};

	/**
	 * Attaches button listeners; the share buttons are optional and skipped when absent.
	 */
	public void init(){
		mTensuuView.mNextButton.setOnClickListener(mTensuuNextButtonClick);
		mResultView.mDoButton.setOnClickListener(mSeisanDoButtonClick);
		if(mResultView.mTwitterButton != null){
			mResultView.mTwitterButton.setOnClickListener(mSeisanTwitterButtonClick);
		}

		if(mTensuuView.mTwitterButton != null){
			mTensuuView.mTwitterButton.setOnClickListener(mTensuuTwitterButtonClick);
		}
	}

	/**
	 * Profiles are fully initialised for a first game with mode value 0 or after a finished game;
	 * otherwise they are reset. A new seat draw follows in both cases.
	 */
	public void startActivity(int vid,int playerNum){
		mPlayerNum = playerNum;
		mGround.mPlayerNum = playerNum;
		init();
		if((mState == PLAY_STATE.STATE_INIT && mMyPlayer.mProfile.mPlayMode.mData == 0) || mState == PLAY_STATE.STATE_NEXT_ENDGAME){
			mMyPlayer.mProfile.init(vid);
			for(int i=0;i < mPlayerNum - 1;i++){
				mOthPlayerList[i].mProfile.init(vid);
			}
		}else{
			mMyPlayer.mProfile.reset(vid);
			for(int i=0;i < mPlayerNum - 1;i++){
				mOthPlayerList[i].mProfile.reset(vid);
			}
		}
		initialStart(playerNum);
	}

	public void resetActivity(){
		for(int i=0; i < mPlayerNum - 1; i++){
			mOthPlayerList[i].resetActivity();
		}
		mMyPlayer.resetActivity();
	}

	public void changeRotateActivity(){
		for(int i=0; i < mPlayerNum - 1; i++){
			mOthPlayerList[i].changeRotateActivity();
		}
		mMyPlayer.changeRotateActivity();
	}

	/**
	 * Chooses between a new game and continuing the saved hand. A mode value of -1 is replaced by
	 * 1, and a mission with no chosen yaku also starts fresh.
	 */
	public void resumeActivity(int mode, int playerNum){
		mMyPlayer.mProfile.mPlayMode.mData = mode;
		mPlayerNum = playerNum;
		mGround.mPlayerNum = playerNum;
		init();
		if((mState == PLAY_STATE.STATE_INIT  && mMyPlayer.mProfile.mPlayMode.mData == 0) ||
			(mState == PLAY_STATE.STATE_INIT && mPlayerNum == 1) ||
			mState == PLAY_STATE.STATE_NEXT_ENDGAME ||
			mMyPlayer.mProfile.mPlayMode.mData == -1 ||
			(mPlayMode == PLAY_MODE.MISSION && mMissionYaku < 0))
		{
			if(mMyPlayer.mProfile.mPlayMode.mData == -1){
				mMyPlayer.mProfile.mPlayMode.mData = 1;
			}
			mMyPlayer.mProfile.init(-1);
			for(int i=0;i < mPlayerNum - 1;i++){
				mOthPlayerList[i].mProfile.init(-1);
			}
			initialStart(playerNum);
		}else{
			resumeStart(playerNum);
		}
	}

	/**
	 * Draws the local player's starting wind at random in 0..mPlayerNum-1 and gives opponents the
	 * following winds. Example, 4 players, local wind 2: opponents get 3, 0, 1. Each seat's
	 * mSekiZyun equals its starting wind, and opponent views are bound in seat order after the
	 * local seat.
	 */
	public void initialStart(int playerNum){
		int playerKoma = (int)(mRnd.nextFloat() * mPlayerNum);
		mMyPlayer.preSetKaze(playerKoma);
		mMyPlayer.preSetSyokiten(27000);
		for(int i=0, offset = playerKoma + 1; i < mPlayerNum - 1; i++, offset++){
			if(offset >= mPlayerNum){
				offset = 0;
			}
			mOthPlayerList[i].preSetKaze(offset);
			mOthPlayerList[i].preSetSyokiten(27000);
		}

		mPlayerListTemp[mMyPlayer.mKaze] = mMyPlayer;
		for(int i=0;i < mPlayerNum - 1;i++){
			mPlayerListTemp[mOthPlayerList[i].mKaze] = mOthPlayerList[i];
		}
		for(int i=0; i<mPlayerNum; i++){
			mPlayerListTemp[i].mSekiZyun = i;
		}

		for(int i = mMyPlayer.mSekiZyun + 1, j = 0 ; j < mPlayerNum - 1; j++, i++){
			if(i >= mPlayerNum){
				i = 0;
			}
			((OthPlayerBase)mPlayerListTemp[i]).setLayoutSet(mOthViewList[j]);

			((OthPlayerBase)mPlayerListTemp[i]).mViewSet.mTapaiLayout.setVisibility(View.GONE);

			((OthPlayerBase)mPlayerListTemp[i]).mViewSet.mTehai.reset();

			mPlayerListTemp[i].redrawText();
		}

		// Index 0 is the dealer, so play starts with seat 0.
		mGround.resetAll();

		mDoPlayerNext = 0;
		_start();
	}

	/**
	 * Rebuilds the seat array from the persisted mSekiZyun values. An empty slot, as after no
	 * saved game, falls back to initialStart. Views are refreshed from the restored hand data and
	 * the saved step is rescheduled.
	 */
	public void resumeStart(int playerNum){
		mPlayerListTemp[mMyPlayer.mSekiZyun] = mMyPlayer;
		for(int i=0;i < mPlayerNum - 1;i++){
			mPlayerListTemp[mOthPlayerList[i].mSekiZyun] = mOthPlayerList[i];
		}

		for(int i = mMyPlayer.mSekiZyun + 1, j = 0 ; j < mPlayerNum - 1; j++, i++){
			if(i >= mPlayerNum){
				i = 0;
			}
			PlayerBase testBase = mPlayerListTemp[i];
			if(testBase == null){
				initialStart(playerNum);
				return;
			}

			((OthPlayerBase)mPlayerListTemp[i]).setLayoutSet(mOthViewList[j]);
			((OthPlayerBase)mPlayerListTemp[i]).mViewSet.mTehai.reset();
			((OthPlayerBase)mPlayerListTemp[i]).resumeView();
			((OthPlayerBase)mPlayerListTemp[i]).mViewSet.mTehai.setHaiNum(mPlayerListTemp[i].mTehaiData.mInnerHaiNum,true);
			((OthPlayerBase)mPlayerListTemp[i]).mViewSet.mTapaiLayout.setVisibility(View.GONE);

			mPlayerListTemp[i].redrawText();
		}
		mKazeKyokuText.setText(StringResource.getKazeString(mGround.mBaKaze) + " " + StringResource.getRound(mGround.mKyoku));
		mTumibouText_Rch.setText(" x " + mGround.mRchBou);
		mTumibouText_Honba.setText(" x " + mGround.mHonba);
		next(mLstDelay);
	}

	/**
	 * Restores each opponent's chosen zoom view. After the last hand of the final round (same test
	 * as isAllLast) it goes to settlement. Otherwise every seat's wind is moved, the ground
	 * advances and a new hand starts.
	 */
	public void startNext(){
		for( int i=0 ; i < mPlayerNum - 1 ; i++){
			if( mOthPlayerList[i].mSutehaiZoom != null ){

				if( mOthPlayerList[i].mSutehaiZoomVisible ){
					mOthPlayerList[i].mSutehaiZoom.setVisibility(View.VISIBLE);
					mOthPlayerList[i].mSutehai.setVisibility(View.INVISIBLE);
				}
			}
		}

		if(mMyPlayer.mProfile.mPlayMode.mData == 1 && mGround.mBaKaze + 1 >= mBakazu && mGround.mKyoku >= mPlayerNum){
			mState = PLAY_STATE.STATE_NEXT_SEISAN;
			next(DELAY_NOWAIT);
		}else{
			for(int i=0;i<mPlayerNum;i++){
				mPlayerListTemp[i].decrementKaze();
			}
			mGround.next();
			start();
		}
	}

	/**
	 * In two-player mode the preference value "0" hides and disables the dead wall; every other
	 * case enables it. The dealer, the seat with wind 0, becomes the acting seat.
	 */
	public void start(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);

		if(mPlayMode == PLAY_MODE.DUO && sharedPref.getString("g_pref_duo_usetile", "1").equals("0")){
			mWanpai.setVisibility(View.INVISIBLE);
			setRuleWanpaiEnable(false);
		}else{
			mWanpai.setVisibility(View.VISIBLE);
			setRuleWanpaiEnable(true);
		}

		for( int i=0 ; i < mPlayerNum - 1 ; i++){
			if( mOthPlayerList[i].mSutehaiZoom != null ){
				if( mOthPlayerList[i].mSutehaiZoomVisible ){
					mOthPlayerList[i].mSutehaiZoom.setVisibility(View.VISIBLE);
					mOthPlayerList[i].mSutehai.setVisibility(View.INVISIBLE);
				}
			}
		}

		mWanpai.reset();
		for(int i=0;i<mPlayerNum;i++){
			if(mPlayerListTemp[i].mKaze == 0){
				mDoPlayerNext = i;
				break;
			}
		}
		_start();
	}

	/**
	 * Resets per-hand state and labels, then moves to wall creation. In mission mode a new target
	 * is picked, or the player is asked whether to change it, before the first step runs; both
	 * dialog buttons resume play.
	 */
	protected void _start(){
		mState = PLAY_STATE.STATE_INIT;
		mTensuuView.mTensuuLayout.setVisibility(View.GONE);
		for(int i=0;i<mPlayerNum;i++){
			mPlayerListTemp[i].start();
		}
		mSutehai = -1;
		mSuteKaze = 0;
		mGround.start();
		mMinkan = false;
		mKazeKyokuText.setText(StringResource.getKazeString(mGround.mBaKaze) + " " + StringResource.getRound(mGround.mKyoku));
		mTumibouText_Rch.setText(" x " + mGround.mRchBou);
		mTumibouText_Honba.setText(" x " + mGround.mHonba);
		mState = PLAY_STATE.STATE_NEXT_CREATE_PEEHAI;

		if(mPlayMode == PLAY_MODE.MISSION){
			if(mMissionYaku < 0){
				mMissionYaku = getMissionYaku(mMissionLevel);

				mMyPlayer.redrawText();
				next(DELAY_MID, 100);
			}else{
				//ミッションを変更するかの確認
				AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
				adb.setCancelable(false);
				adb.setTitle(mContext.getString(R.string.Taikyoku_SubMenu_MissionChange_Title));
				adb.setMessage(mContext.getString(R.string.Taikyoku_SubMenu_MissionChange_Text));
				adb.setPositiveButton(mContext.getString(R.string.Taikyoku_SubMenu_MissionChange_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mMissionYaku = getMissionYaku(mMissionLevel); //難易度に応じた役の指定

						mMyPlayer.redrawText();
						next(DELAY_MID, 100);
					}
				});
				adb.setNegativeButton(mContext.getString(R.string.Taikyoku_SubMenu_MissionChange_Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						next(DELAY_MID, 100);
					}
				});
				adb.create();
				adb.show();
			}

		}else{
			next(DELAY_MID, 100);
		}
	}

	/**
	 * Deals to one seat per call: 4 tiles until mPlayerNum * 12 tiles are out, then 1 each.
	 * Example, 4 players: 12 deals of 4 reach 48, 4 single deals reach 52 = 4 * 13. After those 16
	 * calls the acting seat has wrapped back to the dealer.
	 */
	public void doHaipai(){
		int[] haiList = {0,0,0,0};
		int haipai = 4;
		if(mHaipaiNum >= mPlayerNum * 12){
			haipai = 1;
		}
		for(int i=0;i< haipai; i++){
			haiList[i] = mGround.mPeeHai.get();
		}
		mPlayerListTemp[mDoPlayerNext].preHaipai(haiList, haipai);
		mHaipaiNum += haipai;
		if(mHaipaiNum >= mPlayerNum * 13){
			mState = PLAY_STATE.STATE_NEXT_REEPAI;
		}
		incrementDoPlayerNext();
		next(DELAY_SHORT,100);
	}

	/**
	 * The player answers through sutehai, ankan or agari on NotifyEventResp.
	 */
	public void doTsumohai(){
		mPlayerListTemp[mDoPlayerNext].preTsumo(mNextTsumohai);
	}

	/**
	 * Splits 3000 between tenpai and noten seats using integer division. Example, 4 players with 1
	 * tenpai: +3000 and -1000 each; with 3 tenpai: +1000 each and -3000. If all or none are tenpai
	 * nothing moves. The dealer rotates only when not tenpai, and never in the last round when the
	 * profile mode value is 1. A honba is added either way.
	 */
	public void doRyuukyoku(){
		int tempaiCnt = 0;
		boolean nextanban = true;
		int sizeTempai = 3000;
		if(mMyPlayer.mProfile.mPlayMode.mData == 1 && mGround.mBaKaze + 1 >= mBakazu){
			nextanban = false;
		}
		for(int i=0;i<mPlayerNum;i++){
			if(mPlayerListTemp[i].mTempai){
				tempaiCnt++;
				if(mPlayerListTemp[i].mKaze == 0){
					nextanban = false;
				}
			}
		}
		//全員テンパイまたは全員ノーテンのときは精算しない
		if(tempaiCnt != 0 && tempaiCnt != mPlayerNum){
			for(int i=0;i<mPlayerNum;i++){
				if(mPlayerListTemp[i].mTempai){
					mPlayerListTemp[i].tensuu(sizeTempai / tempaiCnt);
					mPlayerListTemp[i].mProfile.ryuukyokuTempai(sizeTempai / tempaiCnt);
				}else{
					mPlayerListTemp[i].tensuu((sizeTempai / (mPlayerNum - tempaiCnt)) * -1);
					mPlayerListTemp[i].mProfile.ryuukyokuNoten(sizeTempai / (mPlayerNum - tempaiCnt));
				}
			}
		}
		if(nextanban){
			addHonba();
			startNext();
		}else{
			addHonba();
			start();
		}
	}

	/**
	 * Riichi is allowed only while the wall position is below 137 - mPlayerNum.
	 */
	public boolean isReachable(){
		return mGround.mPeeHai.mZyun < 137 - mPlayerNum;
	}

	// 親がトップなら=true
	public boolean isParentTop(){
		int parentTensuu = 0;
		boolean ret = true;
		for(int i=0;i<mPlayerNum;i++){
			if(mPlayerListTemp[i].mKaze == 0){
				parentTensuu = mPlayerListTemp[i].mTensuu;
				break;
			}
		}
		for(int i=0;i<mPlayerNum && ret;i++){
			if(mPlayerListTemp[i].mKaze != 0){
				if(mPlayerListTemp[i].mTensuu >= parentTensuu){
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * True for the last hand of the final round when the profile mode value is 1.
	 */
	public boolean isAllLast(){
		boolean ret = false;
		if(mMyPlayer.mProfile.mPlayMode.mData == 1 && mGround.mBaKaze + 1 >= mBakazu && mGround.mKyoku >= mPlayerNum){
			ret = true;
		}
		return ret;
	}

	/**
	 * Forwards to Hantei with the ground's state. It fills player.mYaku, which showTensuu later
	 * reads.
	 */
	public boolean isRonAgari(PlayerBase player,int houzyuu){
		return Hantei.isRonAgari(player.mTehaiData,houzyuu,player.mRchFlg,player.mDoubleRchFlg,player.mIppatsuFlg,false,
				mGround.mOnceNaki,mGround.mZyun,mGround.mPeeHai.isEnd(),
				player.mKaze,mGround.mBaKaze,mGround.mWanpai,false,player.mYaku,player.mNukidoraNum,false,false);

	}

	/**
	 * In full-tile solitaire the last-tile flag comes from the draw limit instead of the wall end.
	 */
	public boolean isTsumoAgari(PlayerBase player){
		boolean tsumoEnd = false;
		if(mMyPlayer.mProfile.mPlayMode.mData == PLAY_MODE.SOLITAIR_FULL && mGround.mZyun >= 24 + mGround.mWanpai.mGetRinshanNum){
			tsumoEnd = true;
		}else{
			tsumoEnd = mGround.mPeeHai.isEnd();
		}
		return Hantei.isTsumoAgari(player.mTehaiData,player.mRchFlg,player.mDoubleRchFlg,player.mIppatsuFlg,
				mGround.mRinshan,mGround.mOnceNaki,mGround.mZyun,tsumoEnd,player.mKaze,mGround.mBaKaze,
				mGround.mWanpai,false,player.mYaku,player.mNukidoraNum,false,false);
	}

	/**
	 * Fills the score panel. dora is set when entry 0 of mSeirituYaku is positive. The share
	 * dialog is built only for a local-player win in a non-mission game; suteId is the discarder's
	 * id, found by mSuteKaze, and stays 0 when no seat matches.
	 */
	public void showTensuu(PlayerBase player){
		boolean dora = false;
		if(player.mYaku.mSeirituYaku[0] > 0){
			dora = true;
		}
		mTensuuView.setTehai(player.mTehaiData);
		mTensuuView.setWanpai(mGround.mWanpai,dora,true);
		mTensuuView.setTensuu(player.mYaku, getRchBou(), getHonba(),player.mTehaiData.mMenzen,mPlayerNum);

		if(mPlayerNum >= 2 && mPlayMode != PLAY_MODE.MISSION && player.mKaze == mMyPlayer.mKaze ){
			int suteId = 0;
			for(int i=0; i < mPlayerNum && suteId == 0; i++){
				if(mSuteKaze == mPlayerListTemp[i].mKaze ){
					suteId = mPlayerListTemp[i].mPlayerId;
				}
			}
			mTensuuView.createTwitterDlg(mContext, mClipboard, mMyPlayer, mOthPlayerList, mPlayerNum, suteId);
		}else{
			//ボタンを消しておく
			if(mTensuuView.mTwitterButton != null){
				mTensuuView.mTwitterButton.setVisibility(View.GONE);
			}
		}


		mTensuuView.show(true);
	}

	/**
	 * Every riichi-stick and honba change also updates its on-screen counter.
	 */
	public void addRchBou(){
		mGround.addRchBou();
		mTumibouText_Rch.setText(" x " + mGround.mRchBou);
	}

	public int getRchBou(){
		return mGround.getRchBou();
	}

	public int resetRchBou(){
		int ret = mGround.resetRchBou();
		mTumibouText_Rch.setText(" x " + "0");
		return ret;
	}

	public void addHonba(){
		mGround.addHonba();
		mTumibouText_Honba.setText(" x " + mGround.mHonba);
	}

	public int getHonba(){
		return mGround.getHonba();
	}

	public int clearHonba(){
		int ret = mGround.clearHonba();
		mTumibouText_Honba.setText(" x " + "0");
		return ret;
	}

	//引数 = 難易度
	public int getMissionYaku(int missionLv){

		int maxDifficulty;
		int yakumanMaxDifficulty;
		switch(missionLv){
		case 3:		maxDifficulty = 6; yakumanMaxDifficulty = 5;	break;
		case 2:		maxDifficulty = 3; yakumanMaxDifficulty = 1;	break;
		default:	maxDifficulty = 2; yakumanMaxDifficulty = 1;	break;
		}

		int ret = -1;

		// From level 2, one draw in five picks from the yakuman table instead.
		if(missionLv >= 2 && (int)(mRnd.nextFloat() * 5) == 0){ //20％の確率で、役満ステージ

			do{
				int _retTemp = (int)(mRnd.nextFloat() * Yaku.YAKU_PTN_YAKUMAN.length);
				if(
					//サポートチェック
					Yaku.SUPPORT_YAKUMAN[_retTemp] &&
					
					//地方チェック
					Yaku.YAKUMAN_LOCAL[_retTemp] <= Hantei.mYakuLocalLv &&
					//難易度チェック
					(Yaku.YAKUMAN_DIFFICULTY[_retTemp] >= 0 && Yaku.YAKUMAN_DIFFICULTY[_retTemp] <= yakumanMaxDifficulty))
				{
					ret = _retTemp;
				}
			}while(ret < 0);
			
			ret = 1000 + ret;	//役満は1000を加算して識別する
		}else{
			do{
				int _retTemp = (int)(mRnd.nextFloat() * Yaku.YAKU_PTN.length);
				if(
					Yaku.SUPPORT_YAKU[_retTemp] &&
					Yaku.YAKU_LOCAL[_retTemp] <= Hantei.mYakuLocalLv &&
					(Yaku.YAKU_DIFFICULTY[_retTemp] >= 0 && Yaku.YAKU_DIFFICULTY[_retTemp] <= maxDifficulty))
				{
					ret = _retTemp;
				}
			}while(ret < 0);
		}

		return ret;
	}

	public boolean onKeyEvent(int keyCode,KeyEvent event){
		return mMyPlayer.onKeyEvent(keyCode,event);
	}

	PreferenceFactory mPrefFactory;
	String mPrefInstanceName = "";
	Preference.PrefInt mPrefState;
	Preference.PrefInt mPrefHaipaiNum;
	Preference.PrefInt mPrefPlaySpeed;
	Preference.PrefInt mPrefLstDelay;
	Preference.PrefInt mPrefDoPlayerNext;
	Preference.PrefInt mPrefSutehai;
	Preference.PrefInt mPrefSuteKaze;
	Preference.PrefInt mPrefPlayerNum;
	Preference.PrefInt mPrefNextTsumohai;
	Preference.PrefBoolean mMinkanPref;
	Preference.PrefBoolean mPrefOnOkReq;
	Preference.PrefBoolean mPrefRonAgari;
	Preference.PrefInt mPrefMissionLevel;
	Preference.PrefInt mPrefMissionYaku;

	/**
	 * Must run before suspend or resume, which use every Preference created here. Each response
	 * slot gets its index appended to its key.
	 */
	public void initPreference(PreferenceFactory prefFactory,String prefName,int playerNum){
		mPlayerNum = playerNum;
		mGround.mPlayerNum = playerNum;

		mPrefFactory = prefFactory;
		mPrefInstanceName = prefName;
		mPrefState = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mState,0);
		mPrefHaipaiNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mHaipaiNum,0);
		mPrefPlaySpeed = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mPlaySpeed,100);
		mPrefLstDelay = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mLstDelay,0);
		mPrefDoPlayerNext = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mDoPlayerNext,0);
		mPrefSutehai = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mSutehai,-1);
		mPrefSuteKaze = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mSuteKaze,0);
		mPrefPlayerNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mPlayerNum,4);
		mPrefNextTsumohai = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mNextTsumohai,-1);

		mPrefMissionLevel = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mMissionLevel,-1);
		mPrefMissionYaku = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mMissionYaku,-1);

		mMinkanPref = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mMinkan,false);
		mPrefOnOkReq = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mOnOkReq,false);
		mPrefRonAgari = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mRonAgari,false);
		mGroundPref.initPreference(mGround, prefFactory,mPrefInstanceName + PREF_KEY_mFuurouNotifyRespList);
		for(int i=0;i < mFuurouNotifyRespList.length && i < mPlayerNum;i++){
			mFuurouNotifyRespList[i].initPreference(prefFactory, mPrefInstanceName + PREF_KEY_mFuurouNotifyRespList + i);
		}
		for(int i=0;i<mOthPlayerList.length && i < mPlayerNum -1;i++){
			mOthPlayerList[i].initPreference(prefFactory, mPrefInstanceName + PREF_KEY_mOthPlayerList);
		}
		mMyPlayer.initPreference(prefFactory, mPrefInstanceName + PREF_KEY_mMyPlayer);
	}

	/**
	 * Cancels the pending step first so nothing runs after the state is saved. A hand saved during
	 * AGARI gets delay 0 so scoring shows at once on resume.
	 */
	public void suspend(){
		mHandler.removeCallbacks(mNextRun);
		mPrefState.mData = mState;
		mPrefState.put();
		mPrefHaipaiNum.mData = mHaipaiNum;
		mPrefHaipaiNum.put();
		mPrefPlaySpeed.mData = mPlaySpeed;
		mPrefPlaySpeed.put();
		if(mState == PLAY_STATE.STATE_NEXT_AGARI){
			mPrefLstDelay.mData = 0;
		}else{
			mPrefLstDelay.mData = mLstDelay;
		}
		mPrefLstDelay.put();
		mPrefDoPlayerNext.mData = mDoPlayerNext;
		mPrefDoPlayerNext.put();
		mPrefSutehai.mData = mSutehai;
		mPrefSutehai.put();
		mPrefSuteKaze.mData = mSuteKaze;
		mPrefSuteKaze.put();
		mPrefPlayerNum.mData = mPlayerNum;
		mPrefPlayerNum.put();
		mPrefNextTsumohai.mData = mNextTsumohai;
		mPrefNextTsumohai.put();
		mPrefMissionLevel.mData = mMissionLevel;
		mPrefMissionLevel.put();
		mPrefMissionYaku.mData = mMissionYaku;
		mPrefMissionYaku.put();
		mMinkanPref.mData = mMinkan;
		mMinkanPref.put();
		mPrefRonAgari.mData = mRonAgari;
		mPrefRonAgari.put();
		mGroundPref.suspend();
		for(int i=0;i < mFuurouNotifyRespList.length && i < mPlayerNum;i++){
			mFuurouNotifyRespList[i].suspend();
		}
		for(int i=0; i < mOthPlayerList.length && i < mPlayerNum - 1; i++){
			mOthPlayerList[i].suspend();
		}
		mMyPlayer.suspend();
	}

	/**
	 * mPlayerNum comes from the argument and is written back, not read. Mission level is restored
	 * only on a full resume. Remaining wall counts are recomputed after the ground is restored.
	 */
	public void resume(int playerNum,boolean full){
		mPlayerNum = playerNum;
		mGround.mPlayerNum = playerNum;
		mPrefState.get();
		mState = mPrefState.mData;
		mPrefHaipaiNum.get();
		mHaipaiNum= mPrefHaipaiNum.mData;
		mPrefLstDelay.get();
		mLstDelay = mPrefLstDelay.mData;
		mPrefDoPlayerNext.get();
		mDoPlayerNext = mPrefDoPlayerNext.mData;
		mPrefSutehai.get();
		mSutehai = mPrefSutehai.mData;
		mPrefSuteKaze.get();
		mSuteKaze = mPrefSuteKaze.mData;
		mPrefPlayerNum.mData = mPlayerNum;
		mPrefPlayerNum.put();
		mPrefNextTsumohai.get();
		mNextTsumohai = mPrefNextTsumohai.mData;

		if(full){
			mPrefMissionLevel.get();
			mMissionLevel = mPrefMissionLevel.mData;
		}
		if(mPlayerNum >= 2){
			((OthPlayerBase)mOthPlayerList[0]).setMissionLevel(mMissionLevel); // 先頭のCPUに難易度を設定
		}

		mPrefMissionYaku.get();
		mMissionYaku = mPrefMissionYaku.mData;
		mMinkanPref.get();
		mMinkan = mMinkanPref.mData;
		mPrefRonAgari.get();
		mRonAgari = mPrefRonAgari.mData;
		mGroundPref.resume();
		mGround.mPeeHai.updateNokoriHai();
		for(int i=0;i < mFuurouNotifyRespList.length && i < mPlayerNum;i++){
			mFuurouNotifyRespList[i].resume();
		}
		for(int i=0; i < mOthPlayerList.length && i < mPlayerNum - 1; i++){
			mOthPlayerList[i].resume(full);
		}
		mMyPlayer.resume(full);
	}

	/**
	 * When true, four riichi with four players aborts the hand.
	 */
	boolean mSuuchaRchAbort = true;
	public void setSuuchaRchRyuukyoku(boolean abort){
		mSuuchaRchAbort = abort;
	}

	/**
	 * Settles a win when the score panel is closed. The order is: log to history, move points,
	 * clear riichi sticks, then decide the next hand.
	 */
	View.OnClickListener mTensuuNextButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// この時点で、playerListTemp == 実際のゲーム時のプレイヤー情報
			if(!(mPlayerNum <2) && mPlayMode != PLAY_MODE.MISSION){
				try{
					DaoHistoryAgari dbAgari = new DaoHistoryAgari(mDatabase);

					int firstCurrentPlayerIdx, secondCurrentPlayerIdx;
					firstCurrentPlayerIdx = mDoPlayerNext;
					secondCurrentPlayerIdx = firstCurrentPlayerIdx;

					dbAgari.add(
							mPlayerListTemp[firstCurrentPlayerIdx].mPlayerId,		//プレイヤー種別
							mPlayerNum,		//プレイ人数
							mPlayerListTemp[secondCurrentPlayerIdx].mPlayerId != 0 ? 20 : 50,		//レベル(AI)
							mPlayerListTemp[firstCurrentPlayerIdx].mTehaiData,
							mPlayerListTemp[firstCurrentPlayerIdx].mRchFlg,		//リーチフラグ
							mPlayerListTemp[firstCurrentPlayerIdx].mDoubleRchFlg,		//ダブルリーチ
							mPlayerListTemp[firstCurrentPlayerIdx].mIppatsuFlg,		//一発
							mGround.mRinshan,		//リンシャン
							mGround.mOnceNaki,		//鳴きあり
							mGround.mZyun,		//何巡目
							mGround.mPeeHai.isEnd(),		//牌山の終了
							mPlayerListTemp[firstCurrentPlayerIdx].mKaze,		//プレイヤーの風牌
							mGround.mBaKaze,		//場風牌
							mGround.mWanpai,
							false,
							mPlayerListTemp[firstCurrentPlayerIdx].mNukidoraNum,		//抜きドラ数
							mGround.mRchBou,		//リーチ棒
							mGround.mHonba,		//本場
							mPlayerListTemp[firstCurrentPlayerIdx].mYaku.mTsumohou,
							mPlayerListTemp[secondCurrentPlayerIdx].mProfile.mAgariNum.mData + 1);
					dbAgari.close();

					if(mPlayerListTemp[firstCurrentPlayerIdx].mYaku.mYakuman > 0){
						DaoHistoryYakuman dbYakuman = new DaoHistoryYakuman(mDatabase);
						dbYakuman.add(
								mPlayerListTemp[firstCurrentPlayerIdx].mPlayerId,
								mPlayerNum,
								mPlayerListTemp[firstCurrentPlayerIdx].mYaku);
						dbYakuman.close();
					}else if(mPlayerListTemp[firstCurrentPlayerIdx].mYaku.mHan > 0){
						DaoHistoryYaku dbYaku = new DaoHistoryYaku(mDatabase);
						dbYaku.add(
								mPlayerListTemp[firstCurrentPlayerIdx].mPlayerId,
								mPlayerNum,
								mPlayerListTemp[firstCurrentPlayerIdx].mYaku);
						dbYaku.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			// With one or two players the winner gets the full value plus 1000 per riichi stick
			// plus 100 per honba per opponent. Example, 2 players, 3900 ron, 1 stick, 1 honba:
			// +5000 to the winner, -4000 to the other.
			if(mPlayerNum == 1 || mPlayerNum == 2){
				mPlayerListTemp[mDoPlayerNext].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu + (getRchBou() * 1000) + (getHonba() * 100 * (mPlayerNum - 1)));
				boolean oya = false;
				if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
					oya = true;
				}
				if(mPlayerListTemp[mDoPlayerNext].mYaku.mTsumohou){
					mPlayerListTemp[mDoPlayerNext].mProfile.agariTsumo(mPlayerListTemp[mDoPlayerNext].mYaku, getHonba(),getRchBou(),oya,mPlayerNum);
				}else{
					for(int i=0; i<mPlayerNum; i++){
						if(i != mDoPlayerNext){
							mPlayerListTemp[mDoPlayerNext].mProfile.agariRon(mPlayerListTemp[mDoPlayerNext].mYaku,getHonba(),getRchBou(), oya,mPlayerListTemp[i].mPlayerId, mPlayerNum);
						}
					}
				}

				if(mPlayerNum == 2){
					for(int i=0; i<mPlayerNum; i++){
						if(i != mDoPlayerNext){
							mPlayerListTemp[i].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu * -1 + (getHonba() * 100 * (mPlayerNum - 1)) * -1);

							// Payer records are skipped when the profile mode value is 6.
							if(mMyPlayer.mProfile.mPlayMode.mData != 6){
								if(mPlayerListTemp[mDoPlayerNext].mYaku.mTsumohou){
									mPlayerListTemp[i].mProfile.haraiTsumo(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu + (getHonba() * 100 * (mPlayerNum - 1)));
								}else{
									mPlayerListTemp[i].mProfile.furikomiRon(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu + (getHonba() * 100 * (mPlayerNum - 1)), mPlayerListTemp[mDoPlayerNext].mPlayerId);
								}
							}

							break;
						}
					}
				}
			}else if(mPlayerListTemp[mDoPlayerNext].mYaku.mTsumohou){
				// Three-player tsumo: if half of mKo is not a multiple of 100, the winner gets 100
				// more.
				int honbatsumo = 0;
				if(mPlayerNum == 3 && ((int)mPlayerListTemp[mDoPlayerNext].mYaku.mKo / 2) % 100 != 0){
					honbatsumo = 100;
				}
				if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
					mPlayerListTemp[mDoPlayerNext].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mKo * 3 + honbatsumo + (getRchBou() * 1000) + (getHonba() * 100 * (mPlayerNum - 1)));
					mPlayerListTemp[mDoPlayerNext].mProfile.agariTsumo(mPlayerListTemp[mDoPlayerNext].mYaku,getHonba(),getRchBou(),true,mPlayerNum);
				}else{
					mPlayerListTemp[mDoPlayerNext].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mOya + mPlayerListTemp[mDoPlayerNext].mYaku.mKo * 2 + honbatsumo + (getRchBou() * 1000) + (getHonba() * 100 * (mPlayerNum - 1)));
					mPlayerListTemp[mDoPlayerNext].mProfile.agariTsumo(mPlayerListTemp[mDoPlayerNext].mYaku,getHonba(),getRchBou(),false,mPlayerNum);
				}

				// Each payer pays its base share, plus half of mKo rounded up to 100 in
				// three-player, plus 100 per honba. Example, 3 players, mKo 700: half is 350,
				// rounded to 400, so each pays 1100 and a dealer winner receives 2100 + 100 =
				// 2200.
				int payPlayer = mDoPlayerNext + 1;
				if(mPlayerNum == 3){
					honbatsumo = ((int)mPlayerListTemp[mDoPlayerNext].mYaku.mKo / 2);
					if(honbatsumo % 100 != 0){
						honbatsumo = ((int)honbatsumo / 100) * 100;
						honbatsumo += 100;
					}
				}
				else{
					honbatsumo = 0;
				}
				for(int i=0; i<mPlayerNum - 1; i++){
					if(payPlayer >= mPlayerNum){
						payPlayer = 0;
					}
					if(mPlayerListTemp[payPlayer].mKaze == 0){
						mPlayerListTemp[payPlayer].tensuu((mPlayerListTemp[mDoPlayerNext].mYaku.mOya + honbatsumo) * -1 + getHonba() * (-100));
						mPlayerListTemp[payPlayer].mProfile.haraiTsumo(mPlayerListTemp[mDoPlayerNext].mYaku.mOya + honbatsumo + getHonba() * 100);
					}else{
						mPlayerListTemp[payPlayer].tensuu((mPlayerListTemp[mDoPlayerNext].mYaku.mKo + honbatsumo) * -1 + getHonba() * (-100));
						mPlayerListTemp[payPlayer].mProfile.haraiTsumo(mPlayerListTemp[mDoPlayerNext].mYaku.mKo + honbatsumo + getHonba() * 100);
					}
					payPlayer++;
				}
			}else{
				mPlayerListTemp[mDoPlayerNext].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu + (getRchBou() * 1000) + (getHonba() * 100 * (mPlayerNum - 1)));
				for(int i=0; i<mPlayerNum; i++){
					if(mPlayerListTemp[i].mKaze == mSuteKaze){
						mPlayerListTemp[i].tensuu(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu * (-1) + (getHonba() * 100 * (mPlayerNum - 1)) * (-1));
						if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
							mPlayerListTemp[mDoPlayerNext].mProfile.agariRon(mPlayerListTemp[mDoPlayerNext].mYaku,getHonba(),getRchBou(),true,mPlayerListTemp[i].mPlayerId,mPlayerNum);
						}else{
							mPlayerListTemp[mDoPlayerNext].mProfile.agariRon(mPlayerListTemp[mDoPlayerNext].mYaku,getHonba(),getRchBou(),false,mPlayerListTemp[i].mPlayerId,mPlayerNum);
						}
						mPlayerListTemp[i].mProfile.furikomiRon(mPlayerListTemp[mDoPlayerNext].mYaku.mTensuu + (getHonba() * 100 * (mPlayerNum - 1)),mPlayerListTemp[mDoPlayerNext].mPlayerId);
						break;
					}
				}
			}
			// Sticks are cleared only after the winner has been credited with them.
			resetRchBou();
			mTensuuView.show(false);
			// A mission succeeds when the target yaku or yakuman was part of the winning hand.
			// Confirming then repeats on a dealer win or rotates otherwise.
			if(mPlayMode == PLAY_MODE.MISSION){
				AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
				adb.setCancelable(false);
				int yakuNo = mMissionYaku;
				if(mMissionYaku >= 1000) yakuNo = mMissionYaku - 1000;
				if(mMissionYaku >= 1000 && mPlayerListTemp[mDoPlayerNext].mYaku.mSeirituYakuman[yakuNo] > 0){
					adb.setMessage(mContext.getString(R.string.Taikyoku_Mission_Success));
				}else if(mMissionYaku < 1000 && mPlayerListTemp[mDoPlayerNext].mYaku.mSeirituYaku[yakuNo] > 0){
					adb.setMessage(mContext.getString(R.string.Taikyoku_Mission_Success));
				}else{
					adb.setMessage(mContext.getString(R.string.Taikyoku_Mission_Failed));
				}
				adb.setPositiveButton(mContext.getString(R.string.Taikyoku_btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
							addHonba();
							start();
						}else{
							clearHonba();
							startNext();
						}
					}
				});
				adb.create();
				adb.show();
			}else{
				// A dealer win repeats the hand unless it is the last hand and the dealer leads.
				// Then AUTO ends the game, and SELECT asks only when the local player is dealer;
				// with another dealer it ends the game. startNext goes to settlement because
				// isAllLast holds.
				if(mPlayerListTemp[mDoPlayerNext].mKaze == 0){
					if(isAllLast() && isParentTop()){
						if(mAgariyame == AGARI_YAME_AUTO){
							clearHonba();
							startNext();
						}else if(mAgariyame == AGARI_YAME_SELECT){
							if(mMyPlayer.mKaze == 0){
								AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
								adb.setCancelable(false);
								adb.setMessage(mContext.getString(R.string.Taikyoku_Dialog_Agariyame_Title));
								adb.setPositiveButton(mContext.getString(R.string.Taikyoku_Dialog_Agariyame_Seisan),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												clearHonba();
												startNext();
											}
										});
								adb.setNegativeButton(mContext.getString(R.string.Taikyoku_Dialog_Agariyame_Continue),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												addHonba();
												start();
											}
										});
								adb.create();
								adb.show();
							}else{
								clearHonba();
								startNext();
							}
						}else{
							addHonba();
							start();
						}
					}else{
						addHonba();
						start();
					}
				}else{
					clearHonba();
					startNext();
				}
			}
		}
	};

	/**
	 * Final settlement over mResultView.mPlayerZyun. Each entry gets seisan with its index, then
	 * seisanMinus against every earlier entry and seisanPlus against every later one, passing the
	 * index gap. Example: entry 2 of 4 gets minus 2 and 1 against entries 0 and 1, and plus 1
	 * against entry 3.
	 */
	View.OnClickListener mSeisanDoButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for(int donor=0; donor < mPlayerNum;donor++){
				mResultView.mPlayerZyun[donor].mProfile.seisan(donor);
				for(int rcver=0; rcver < donor; rcver++){
					mResultView.mPlayerZyun[donor].mProfile.seisanMinus(mResultView.mPlayerZyun[rcver].mPlayerId, donor - rcver);
				}
				for(int rcver = donor + 1; rcver < mPlayerNum;rcver++){
					mResultView.mPlayerZyun[donor].mProfile.seisanPlus(mResultView.mPlayerZyun[rcver].mPlayerId, rcver - donor);
				}
			}
			mState = PLAY_STATE.STATE_NEXT_ENDGAME;
			AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
			adb.setCancelable(true);
			adb.setTitle(StringResource.getContinueConfirmTitle());
			adb.setMessage(StringResource.getContinueConfirmText());
			adb.setPositiveButton(StringResource.getContinueConfirmBtnOK(),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(-1,mPlayerNum);
				}
			});
			adb.setNegativeButton(StringResource.getContinueConfirmBtnEnd(),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mActivity.finish();
				}
			});
			// This later call is the one that holds, so the dialog cannot be cancelled.
			adb.setCancelable(false);

			adb.create();
			adb.show();
			mResultView.show(false);
		}
	};

	/**
	 * Builds the share dialog on first use and reuses it afterwards.
	 */
	View.OnClickListener mSeisanTwitterButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			if(mClipboard == null){
				mClipboard = (ClipboardManager)mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
			}

			if(mResultView.mTwitterDlg_win == null){
				mResultView.mTwitterDlg_win = new	TwitterDlg_Win();
				mResultView.mTwitterDlg_win.createDlg(mContext, mResultView.mClipboard,mMyPlayer,mOthPlayerList,mPlayerNum);
			}

			mResultView.mTwitterDlg_win.show();

		}
	};


	/**
	 * The yakuman dialog exists only if showTensuu built one for this win.
	 */
	View.OnClickListener mTensuuTwitterButtonClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mClipboard == null){
				mClipboard = (ClipboardManager)mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
			}

			if(mTensuuView.mTwitterDlg_Yakuman != null){
				mTensuuView.mTwitterDlg_Yakuman.show();
			}
		}
	};


	/**
	 * Callbacks each player makes into the manager. Each records the event in shared state, sets
	 * mState and schedules nextImplement.
	 */
	public class NotifyEventResp {
		/**
		 * A kan dora still pending after a kan is revealed on this discard, and rinshan ends. The
		 * discard then goes to call polling. A riichi adds a banner and an unscaled wait.
		 */
		void sutehai(PlayerBase player,int sutehai,boolean riichi) {
			if(mGround.mRinshan &&
					mMinkan){
				mMinkan = false;
				mWanpai.addRinshanDra();
			}
			mGround.mRinshan = false;

			mSutehai = sutehai;
			mSuteKaze = player.mKaze;
			mState = PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY;
			if( riichi ){
				if(mPlayerListTemp[mDoPlayerNext].mPlayerId != 0  ){
					if( ((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoom != null
							&& ((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoomVisible	){
						
						//拡大表示を一時的に解除する
						((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehaiZoom.setVisibility(View.INVISIBLE);
						((OthPlayerBase)mPlayerListTemp[mDoPlayerNext]).mSutehai.setVisibility(View.VISIBLE);
					}
				}

				mPlayerListTemp[mDoPlayerNext].mIcon.setImageResource( mPlayerListTemp[mDoPlayerNext].getIconResourceIdAction() );

				showOverlayText(OVERLAY_TEXT_REACH,OVERLAY_TEXT_TYPE_REACH,DELAY_OVERLAY_TEXT_REACH, mPlayerListTemp[mDoPlayerNext].getIconResourceIdAction(), 0);
				_next(DELAY_REACH);	//リーチ演出の待ち時間
			}else {
				next(DELAY_NOWAIT);
			}
		}

		/**
		 * A pending reveal from an earlier kan happens first. This kan's dora is then shown now if
		 * immediateDora, otherwise on the next discard.
		 */
		void ankan(PlayerBase player,boolean immediateDora) {
			if(mGround.mRinshan &&
					mMinkan){
				mMinkan = false;
				mWanpai.addRinshanDra();
			}
			mGround.mRinshan = true;

			if(immediateDora){
				mMinkan = false;
				mWanpai.addRinshanDra();
			}else{
				mMinkan = true;
			}
			mState = PLAY_STATE.STATE_NEXT_ANKAN;
			next(DELAY_NOWAIT);
		}

		/**
		 * Each asynchronous responder calls this after filling its slot. Only the call that finds
		 * no ASYNC slot left moves on to call resolution.
		 */
		void requestFuurou(PlayerBase player) {
			boolean asyncFlg = true;
			for(int i=0;i<mPlayerNum && asyncFlg;i++){
				if(mFuurouNotifyRespList[i].mResp == FUUROU_NOTIFY_RESP.RESP_ASYNC){
					asyncFlg = false;
				}
			}
			if(asyncFlg){
				mPlayerListTemp[mDoPlayerNext].eraseTapai();
				mState = PLAY_STATE.STATE_NEXT_FUUROU_NOTIFY_WAIT;
				next(DELAY_NOWAIT);
			}
		}

		/**
		 * Tsumo win: the winner's hand is opened, other seats get another result view, and scoring
		 * waits for confirmation.
		 */
		void agari(PlayerBase player) {
			if(mGround.mRinshan &&
					mMinkan){
				mMinkan = false;
				mWanpai.addRinshanDra();
			}
			showOverlayText(OVERLAY_TEXT_AGARI_TSUMO, OVERLAY_TEXT_TYPE_AGARI, DELAY_OVERLAY_TEXT_AGARI, player.getIconResourceIdWin(), 0);

			for(int i=0;i<mPlayerNum;i++){
				if(mPlayerListTemp[i].mPlayerId == player.mPlayerId){
					mPlayerListTemp[i].viewResult(0);
					mPlayerListTemp[i].openHai();
				}else{
					mPlayerListTemp[i].viewResult(2);
				}
			}

			for(int i=0; i < mPlayerNum - 1; i++){
				if( mOthPlayerList[i].mSutehaiZoom != null ){
					//捨て牌の拡大表示を解除
					mOthPlayerList[i].mSutehaiZoom.setVisibility( View.INVISIBLE );
					mOthPlayerList[i].mSutehai.setVisibility( View.VISIBLE );
				}
			}
			mState = PLAY_STATE.STATE_NEXT_AGARI;
			mRonAgari = false;
			mOnOkReq = true;
			_next(DELAY_OVERLAY_TEXT_AGARI);
		}

		/**
		 * Resumes after a confirmation requested through mOnOkReq.
		 */
		public void onOK() {
			next(DELAY_NOWAIT);
		}

		//九種九牌による流局
		public void abortKyuusyuKyuuhai(MyPlayer p){
			showOverlayText(OVERLAY_TEXT_KYUUSYU_KYUUHAI,OVERLAY_TEXT_TYPE_OTHER, DELAY_OVERLAY_TEXT_RYUUKYOKU, p.getIconResourceIdNormal(), 0);
			mState = PLAY_STATE.STATE_NEXT_AGAIN;

			for(int i = 0; i < mPlayerNum - 1; i++){
				if( mOthPlayerList[i].mSutehaiZoom != null ){
					//捨て牌の拡大表示を解除
					mOthPlayerList[i].mSutehaiZoom.setVisibility( View.INVISIBLE );
					mOthPlayerList[i].mSutehai.setVisibility( View.VISIBLE );
				}
			}
			mOnOkReq = true;
			_next(DELAY_LONG);
		}
	}

	//イベント受取プレイヤー取得用インナークラス
	class SutehaiZoomClick implements View.OnClickListener{
		PlayerBase mPlayerBase;

		public SutehaiZoomClick(PlayerBase base){
			mPlayerBase = base;
		}

		@Override
		public void onClick(View v) {

			if( mPlayerBase.mSutehaiZoom != null ){
				if( mPlayerBase.mSutehaiZoom.getVisibility() == View.VISIBLE){
					mPlayerBase.mSutehaiZoom.setVisibility( View.INVISIBLE );
					mPlayerBase.mSutehai.setVisibility( View.VISIBLE );
					mPlayerBase.mSutehaiZoomVisible = false;
				}else{
					mPlayerBase.mSutehaiZoom.setVisibility(View.VISIBLE);
					mPlayerBase.mSutehai.setVisibility(View.INVISIBLE);
					mPlayerBase.mSutehaiZoomVisible = true;
				}
			}

		}
	}



	/**
	 * One seat's answer to a discard: the response code and the call's tile data, both persisted.
	 */
	public static class FuurouNotifyResp {
		static final String PREF_KEY_mResp = "VTG_PlayerBase_mResp";
		static final String PREF_KEY_mData = "VTG_PlayerBase_mData";
		public int mResp = 0;
		public FoorouData mData = new FoorouData();

		PreferenceFactory mPrefFactory;
		String mPrefInstanceName = "";
		Preference.PrefInt mPrefResp;
		VTG_FoorouDataPreferences mFoorouDataPreferences = new VTG_FoorouDataPreferences();
		/**
		 * Returns itself so a reset slot can be used in the same expression.
		 */
		public FuurouNotifyResp clear(){
			mResp = 0;
			mData.reset();
			return this;
		}

		public void initPreference(PreferenceFactory prefFactory,String prefName){
			mPrefFactory = prefFactory;
			mPrefInstanceName = prefName;
			mPrefResp = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mResp, 0);
			mFoorouDataPreferences.initPreference(mData, mPrefFactory, mPrefInstanceName + PREF_KEY_mData);
		}

		public void suspend(){
			mPrefResp.mData = mResp;
			mPrefResp.put();
			mFoorouDataPreferences.suspend();
		}

		public void resume(){
			mPrefResp.get();
			mResp = mPrefResp.mData;
			mFoorouDataPreferences.resume();
		}
	}

	/**
	 * View set for one opponent seat, bound to a player by setLayoutSet.
	 */
	public static class OthViewSet {
		public RelativeLayout mLayout = null;
		public OthTehaiGroup mTehai = null;
		public ImageView mIcon = null;
		public VTG_SutehaiView mSutehai = null;
		public SutehaiView mSutehaiZoom = null;
		public TextView mName = null;
		public TextView mTensuu = null;
		public LinearLayout mTapaiLayout = null;
		public Tehai mTapai = null;
		public TextView mResultText = null;

		public OthViewSet(){}
	}
}
