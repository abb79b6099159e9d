/*
 * Holds one mahjong seat's state that every player type shares: hand model, discard view, points,
 * seat wind, reach and furiten flags, per-tile waits and a per-opponent tile table. Drawing and
 * call prompts are left to abstract hooks. The manager drives the seat through pre* methods, which
 * update TehaiData first and then call the matching hook (haipai, tsumo, doFuurou, setKaze,
 * updateTensuu), so subclasses see the updated hand. tapai and preFuurouNotify recompute waits
 * with Hantei and decide which calls to offer. suspend and resume move the seat, wind, points and
 * flags through Preference objects built in initPreference, so setTaikyokuManager, initPreference
 * and initProfile must run before suspend, resume, start or a reach discard.
 */
package jp.caltabex.virtualtenho_g;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.view.SuperSutehaiView;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenhoengine.FoorouData;
import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

public abstract  class PlayerBase {
	public TaikyokuManager.NotifyEventResp mNotifyEvent = null;

	public TaikyokuManager mManager = null;
	
	public int	mPlayerLevelCategory = 1;

	/**
	 * Middle part of every preference key built in initPreference; if it stays null, Java string
	 * concatenation puts the text "null" into each key.
	 */
	protected String	mPrefKey = null;

	int[]	mIconResourceId;
	int getIconResourceIdNormal(){ return mIconResourceId[0]; }
	int getIconResourceIdWin(){ return mIconResourceId[0]; }
	int getIconResourceIdHouzyuu(){ return mIconResourceId[0]; }
	int getIconResourceIdPay(){ return mIconResourceId[0]; }
	int getIconResourceIdAction(){ return mIconResourceId[0]; }
	public int getPlayerLevelCategory(){ return mPlayerLevelCategory; }
	public int getProfileIconId(){ return mIconResourceId[0]; }

	public SuperSutehaiView mSutehaiExtend = null;

	public TextView mMyNameView = null;
	
	public int mPlayerId = 0;
	public String mName = new String();
	public int mKaze;
	public int	mSekiZyun;
	public int mTensuu;

	public boolean mRchFlg = false;
	public boolean mDoubleRchFlg = false;
	public boolean mFirstTsumoFlg = true;
	public boolean mIppatsuFlg = false;
	public boolean mTempai = false;
	public boolean mFuriten = false;

	public boolean mSutehaiZoomVisible = false;

	/**
	 * Count that updateNukiDora shows after the name; start resets it to 0.
	 */
	public int mNukidoraNum = 0;
	
	public TehaiData	mTehaiData = new TehaiData();
	public VTG_TehaiDataPreferences mTehaiDataPreferences = new VTG_TehaiDataPreferences();
	
	public static final int RESLT_TYPE_WIN = 0;
	public static final int RESLT_TYPE_HOUZYUU = 1;
	public static final int RESLT_TYPE_PAY = 2;
	public static final int RESLT_TYPE_NAGARE_MANGAN = 3;
	public static final int	RESLT_TYPE_OTH = 9;

	/**
	 * When false, preFuurouNotify offers no chi, pon or open kan; resume may restore false from
	 * preferences, and resetActivity sets it back to true.
	 */
	boolean mNakiEnable = true;

	public Yaku mYaku = new Yaku();

	/**
	 * One entry per tile id 0 to 33; true marks a tile that completes the hand, rebuilt from
	 * Hantei waits in tapai, preHaipai and resume.
	 */
	public boolean mAtariHai[]
	       = { false, false, false, false, false, false, false, false, false,
	           false, false, false, false, false, false, false, false, false,
	           false, false, false, false, false, false, false, false, false,
	           false, false, false, false, false, false, false };

	public VTG_SutehaiView mSutehai = null;
	/**
	 * One row per other seat and one column per tile id. tapai and preFuurouNotify mark discarded
	 * ids true, and preFuurouNotify clears the row of the next seat to act. Those loops touch only
	 * mPlayerNum - 1 rows, while start, preInitialize, suspend and resume handle all three.
	 */
	public boolean[][]	mOthAnpai = new boolean[3][34];

	public SutehaiView mSutehaiZoom = null;
	public TextView mResultText = null;
	public ImageView mIcon = null;

	PreferenceFactory mPrefFactory;
	Preference.PrefInt			mPrefSekiZyun;
	Preference.PrefInt 		mPrefKaze;
	Preference.PrefInt 		mPrefTensuu;
	Preference.PrefBoolean	mPrefRchFlg;
	Preference.PrefBoolean	mPrefDoubleRchFlg;
	Preference.PrefBoolean	mPrefFirstTsumoFlg;
	Preference.PrefBoolean	mPrefIppatsuFlg;
	Preference.PrefBoolean	mPrefTempai;
	Preference.PrefBoolean	mPrefFuriten;
	Preference.PrefBoolean	mPrefSutehaiZoomVisible;

	Preference.PrefBoolean	mPrefNakiEnable;
	Preference.PrefInt	mPrefNukidoraNum;
	Preference.PrefBooleanArray mPrefOthAnpai0;
	Preference.PrefBooleanArray mPrefOthAnpai1;
	Preference.PrefBooleanArray mPrefOthAnpai2;

	/**
	 * Suffixes placed after mPrefInstanceName and mPrefKey in initPreference; renaming one makes
	 * resume read the default instead of values saved under the old key.
	 */
	static final String PREF_KEY_mSekiZyun = "VTG_PlayerBase_mSekiZyun";
	static final String PREF_KEY_mKaze = "VTG_PlayerBase_mKaze";
	static final String PREF_KEY_mTensuu = "VTG_PlayerBase_mTensuu";
	static final String PREF_KEY_mRchFlg = "VTG_PlayerBase_mRchFlg";
	static final String PREF_KEY_mDoubleRchFlg = "VTG_PlayerBase_mDoubleRchFlg";
	static final String PREF_KEY_mFirstTsumoFlg = "VTG_PlayerBase_mFirstTsumoFlg";
	static final String PREF_KEY_mIppatsuFlg = "VTG_PlayerBase_mIppatsuFlg";
	static final String PREF_KEY_mTempai = "VTG_PlayerBase_mTempai";
	static final String PREF_KEY_mFuriten = "VTG_PlayerBase_mFuriten";
	static final String PREF_KEY_mSutehaiZoomVisible = "VTG_PlayerBase_mSutehaiZoomVisible";
	static final String PREF_KEY_mNakiEnable = "VTG_PlayerBase_mNakiEnable";
	static final String PREF_KEY_mNukidoraNum = "VTG_PlayerBase_mNukidoraNum";
	static final String PREF_KEY_mOthAnpai0 = "VTG_PlayerBase_mOthAnpai0";
	static final String PREF_KEY_mOthAnpai1 = "VTG_PlayerBase_mOthAnpai1";
	static final String PREF_KEY_mOthAnpai2 = "VTG_PlayerBase_mOthAnpai2";
	static final String PREF_KEY_mSutehai = "VTG_PlayerBase_mSutehai";
	static final String PREF_KEY_mTehaiData = "VTG_PlayerBase_mTehaiData";

	String mPrefInstanceName = "";

	PlayerProfile mProfile = null;

	public void setTaikyokuManagerNotify(TaikyokuManager.NotifyEventResp list) {
		mNotifyEvent = list;
	}

	public void setTaikyokuManager(TaikyokuManager manager){
		mManager = manager;
	}

	/**
	 * Swaps the icon and shows the result text for four handled codes; nagare mangan reuses the
	 * win icon, and RESLT_TYPE_OTH or any other value leaves the views unchanged. mIcon and
	 * mResultText must be set before calling.
	 */
	public void viewResult(int resultType) {
		if (resultType == RESLT_TYPE_WIN) {
			mIcon.setImageResource(getIconResourceIdWin());
			mIcon.invalidate();

			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_WIN));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if(resultType == RESLT_TYPE_HOUZYUU) {
			mIcon.setImageResource(getIconResourceIdHouzyuu());
			mIcon.invalidate();

			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_HOUZYUU));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if(resultType == RESLT_TYPE_PAY) {
			mIcon.setImageResource(getIconResourceIdPay());
			mIcon.invalidate();

			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_PAY));
			mResultText.setVisibility(View.VISIBLE);
		}
		else if(resultType == RESLT_TYPE_NAGARE_MANGAN) {
			mIcon.setImageResource(getIconResourceIdWin());
			mIcon.invalidate();

			mResultText.setText(StringResource.getPlayerResultText(RESLT_TYPE_NAGARE_MANGAN));
			mResultText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs mSutehai to be set; the zoomed discard view is optional.
	 */
	public void addNukiDora() {
		mNukidoraNum++;
		mSutehai.setNukidora(true);
		if (mSutehaiZoom != null) mSutehaiZoom.setNukidora(true);

		updateNukiDora();
	}

	/**
	 * Shows the name alone at zero, otherwise appends the count, so a name with two nukidora reads
	 * "name +2".
	 */
	public void updateNukiDora(){
		if(mMyNameView == null) return;

		if (mNukidoraNum == 0) {
			mMyNameView.setText(mName);
		}
		else {
			mMyNameView.setText(mName + " +" + mNukidoraNum);
		}
	}

	public abstract void redrawAll();
	public abstract void redrawText();
	public abstract void haipai(int haiId[], int num);
	public abstract void tsumo(int haiId);
	/**
	 * Applies this seat's own discard to the shared model and returns the same id; ids below 0 or
	 * from 34 up return at once with nothing changed. Order matters: the tile leaves mTehaiData
	 * before Hantei looks for waits, and reach is applied only after the furiten check, so that
	 * check still sees mRchFlg as it was before this discard.
	 */
	protected int tapai(int backupHaiId, boolean reach) {
		if((backupHaiId < 0) ||
				(backupHaiId >= 34)) return backupHaiId;

		// Marks the discard in each opponent row; with mPlayerNum - 1 rows, at most three other
		// seats fit in mOthAnpai.
		for(int i = 0; i < mManager.mPlayerNum - 1; i++) {
			mOthAnpai[i][backupHaiId] = true;
		}

		// Outside reach, furiten is recomputed from scratch on every discard.
		if (mRchFlg == false) {
			mFuriten = false;
		}

		mTehaiData.sutehai(backupHaiId);

		// Holds up to 13 waits; Hantei returns how many it filled.
		int matiPtn[] = new int[13];
		int matiNum = Hantei.isTempaiGetAtarihai(mTehaiData, matiPtn);

		for(int i = 0; i < mAtariHai.length; i++) {
			mAtariHai[i] = false;
		}

		if(matiNum > 0) {
			mTempai = true;

			// In reach, furiten can only turn on: once set it survives later discards until start
			// clears it.
			if (mRchFlg == false) {
				mFuriten = mSutehai.isFuriten(matiPtn, matiNum);
			} else {
				if (mSutehai.isFuriten(matiPtn, matiNum) == true) {
					mFuriten = true;
				}
			}

			for(int i = 0; i < matiNum; i++) {
				mAtariHai[matiPtn[i]] = true;
			}
		}
		else {
			mTempai = false;
		}

		// A reach request counts only if the manager allows it. The seat pays 1000 points through
		// tensuu and gets ippatsu. Double reach is set only when this is still the first discard
		// and mGround.mOnceNaki is false.
		if(reach == true && mManager.isReachable()) {
			tensuu(-1000);
			mProfile.doReach();
			mIppatsuFlg = true;
			mRchFlg = true;
			if((mFirstTsumoFlg == true) && (mManager.mGround.mOnceNaki == false)){
				mDoubleRchFlg = true;
			}
			mManager.addRchBou();
		}
		else{
			// Any discard without a new reach ends ippatsu.
			mIppatsuFlg = false;
		}

		// Cleared after the first discard, which rules out double reach from then on.
		mFirstTsumoFlg = false;

		return backupHaiId;
	}
	/**
	 * Updates the hand model before the subclass hook, so tsumo finds the drawn tile already in
	 * mTehaiData; preDoFuurou and preDoFuurou_Kan follow the same order.
	 */
	public void preTsumo(int haiId){
		mTehaiData.tsumo(haiId);
		tsumo(haiId);
	}
	public abstract void openHai();
	public void reepai(){}
	public void eraseTapai(){}
	public void viewTapai(int id){}
	/**
	 * Wraps to 0 after the last seat: with mPlayerNum 4, wind 3 becomes 0, and decrementKaze turns
	 * 0 into 3.
	 */
	public void incrementKaze(){
		mKaze++;
		if(mKaze >= mManager.mPlayerNum){
			mKaze = 0;
		}
		setKaze();
	}
	public void decrementKaze(){
		mKaze--;
		if(mKaze < 0){
			mKaze = mManager.mPlayerNum - 1;
		}
		setKaze();
	}
	public abstract void setKaze();
	public void changeRotateActivity(){}

	public void onInvalidhand(boolean bSnatch){	};
	/**
	 * Adds a signed delta, such as -1000 on reach, then lets the subclass redraw the points.
	 */
	public void tensuu(int addTensuu){
		mTensuu += addTensuu;
		updateTensuu();
	}
	public abstract void updateTensuu();

	public abstract void fuurouNotify(int haiId, TaikyokuManager.FuurouNotifyResp resp, boolean chiInc,
			boolean bPon, boolean bMinKan, boolean bRon);
	public abstract void doFuurou(FoorouData data);
	public void doFuurouSutehai(){}
	public abstract void doFuurou_Kan(FoorouData data);
	public abstract void initialize();
	public void preDoFuurou(FoorouData data){
		mTehaiData.doFoorou(data);
		doFuurou(data);
	}
	public void preDoFuurou_Kan(FoorouData data){
		mTehaiData.doFoorou(data);
		doFuurou_Kan(data);
	}

	/**
	 * Reacts to another seat's discard: it updates the opponent table, works out which calls this
	 * seat may make and reports them through fuurouNotify. resp.mResp is set to 2 first, so it
	 * holds that value on every early return and when nothing is offered.
	 */
	public void preFuurouNotify(int nakiSutehaiId, TaikyokuManager.FuurouNotifyResp resp, boolean canChi){
		resp.mResp = 2;

		if (((nakiSutehaiId >= 0) && (nakiSutehaiId < 34)) == false) {
			return;
		}


		// Walks the other seats starting after mSekiZyun, so row jCount of mOthAnpai follows seat
		// order from this player.
		int id = mManager.incrementDoPlayerNext(mSekiZyun);
		int jCount;
		for ( jCount = 0; jCount < mManager.mPlayerNum-1 ; jCount++)
		{
			// The row of the seat about to act is cleared unless that seat is in reach from an
			// earlier discard; a seat whose last discard was its reach declaration is still
			// cleared. The discard is then marked in every row.
			if ((mManager.mPlayerListTemp[id].mRchFlg == false) || (mManager.mPlayerListTemp[id].mSutehai.isLastSutehaiRch() == true)) {
				if (id == mManager.mDoPlayerNext) {
					for (int kCount = 0; kCount < mOthAnpai[jCount].length ; kCount++)
					{
						mOthAnpai[jCount][kCount] = false;
					}
				}
			}
			mOthAnpai[jCount][nakiSutehaiId] = true;

			id = mManager.incrementDoPlayerNext(id);
		}

		resp.mResp = 2;

		boolean bRon = false;
		boolean bMinKan  = false;
		boolean bPon = false;
		boolean bChi = false;
		// Chi, pon and open kan are considered only when not in reach.
		if (mRchFlg == false)
		{
			if (canChi == true)
			{
				// Ids below 27 form three runs of nine, and num is the rank 1 to 9 within a run;
				// each test keeps both neighbours inside that run. For id 4 (rank 5) all three
				// shapes are checked: ids 5 and 6, ids 3 and 5, ids 3 and 2. For id 9 (rank 1)
				// only ids 10 and 11 are checked.
				if (nakiSutehaiId < 27)
				{
					int num = (nakiSutehaiId % 9) + 1;
					if (num <= 7)
					{
						if	((mTehaiData.mHaiMaisuuInner[nakiSutehaiId+1] > 0)
							&& (mTehaiData.mHaiMaisuuInner[nakiSutehaiId+2] > 0))
						{
							bChi = true;
						}
					}

					if ((2 <= num) && (num <= 8))
					{
						if	((mTehaiData.mHaiMaisuuInner[nakiSutehaiId-1] > 0)
							&& (mTehaiData.mHaiMaisuuInner[nakiSutehaiId+1] > 0))
						{
							bChi = true;
						}
					}

					if (3 <= num)
					{
						if	((mTehaiData.mHaiMaisuuInner[nakiSutehaiId-1] > 0)
							&& (mTehaiData.mHaiMaisuuInner[nakiSutehaiId-2] > 0))
						{
							bChi = true;
						}
					}
				}
			}

			// Two copies in the concealed hand allow pon; three also allow an open kan.
			if (mTehaiData.mHaiMaisuuInner[nakiSutehaiId] >= 2)
			{
				bPon = true;
			}

			if (mTehaiData.mHaiMaisuuInner[nakiSutehaiId] >= 3)
			{
				bMinKan = true;
			}
		}

		// Ron needs mTempai, the discard among the waits and no furiten; if the manager rejects
		// the win, onInvalidhand(true) runs and no ron is offered.
		if ((mTempai == true) && (mAtariHai[nakiSutehaiId] == true) && (mFuriten == false)) {
			if(mManager.isRonAgari(this, nakiSutehaiId) == false) {
				onInvalidhand(true);
			}
			else {
				bRon = true;
			}
		}

		// These overrides run after detection, so they beat any earlier true.
		if (mNakiEnable == false)
		{
			bChi = false;
			bPon = false;
			bMinKan = false;
		}

		if (mManager.mChowEnable == false) {
			bChi = false;
		}
				
		// When mPeeHai reports its end, only a ron is passed on, with every call flag false.
		if (mManager.mGround.mPeeHai.isEnd() == true) {
			if (bRon == true) {
				fuurouNotify(nakiSutehaiId, resp, false, false, false, bRon);
			}
			return;
		}
		
		if ((bChi == true) || (bPon == true) || (bMinKan == true) || (bRon == true))
		{
			fuurouNotify(nakiSutehaiId, resp, bChi, bPon, bMinKan, bRon);
		}
	}
	public abstract void doNotifyKui();
	/**
	 * Saves the profile first, then each state field through its preference, then the discard view
	 * and the hand data; resume reads back the same set. initPreference and initProfile must have
	 * run first, or the preference fields are still null.
	 */
	public void suspend(){

		mProfile.putAll();
		
		mPrefSekiZyun.mData = mSekiZyun;
		mPrefSekiZyun.put();

		mPrefKaze.mData = mKaze;
		mPrefKaze.put();

		mPrefTensuu.mData = mTensuu;
		mPrefTensuu.put();

		mPrefRchFlg.mData = mRchFlg;
		mPrefRchFlg.put();

		mPrefDoubleRchFlg.mData = mDoubleRchFlg;
		mPrefDoubleRchFlg.put();

		mPrefFirstTsumoFlg.mData = mFirstTsumoFlg;
		mPrefFirstTsumoFlg.put();

		mPrefIppatsuFlg.mData = mIppatsuFlg;
		mPrefIppatsuFlg.put();

		mPrefTempai.mData = mTempai;
		mPrefTempai.put();

		mPrefFuriten.mData = mFuriten;
		mPrefFuriten.put();

		mPrefSutehaiZoomVisible.mData = mSutehaiZoomVisible;
		mPrefSutehaiZoomVisible.put();


		mPrefNakiEnable.mData = mNakiEnable;
		mPrefNakiEnable.put();

		mPrefNukidoraNum.mData = mNukidoraNum;
		mPrefNukidoraNum.put();

		// Each row is stored with its full length of 34.
		mPrefOthAnpai0.setData(mOthAnpai[0] , mOthAnpai[0].length);
		mPrefOthAnpai0.put();
		mPrefOthAnpai1.setData(mOthAnpai[1] , mOthAnpai[1].length);
		mPrefOthAnpai1.put();
		mPrefOthAnpai2.setData(mOthAnpai[2] , mOthAnpai[2].length);
		mPrefOthAnpai2.put();

		mSutehai.suspend();
		mTehaiDataPreferences.suspend();
	}
	/**
	 * Restores what suspend saved and redraws the name and points. When inTurn is true and the
	 * seat was in mTempai, waits are rebuilt from the restored hand. Then cancelTsumo runs if the
	 * manager is in STATE_NEXT_PLAYER_TSUMO; otherwise a held drawn tile is checked with
	 * isTsumoAgari. A seat not in mTempai gets cancelTsumo.
	 */
	public void resume(boolean inTurn){

		mProfile.load();
		
		mPrefSekiZyun.get();
		mSekiZyun = mPrefSekiZyun.mData;

		mPrefKaze.get();
		mKaze = mPrefKaze.mData;

		mPrefTensuu.get();
		mTensuu = mPrefTensuu.mData;

		mPrefRchFlg.get();
		mRchFlg = mPrefRchFlg.mData;

		mPrefDoubleRchFlg.get();
		mDoubleRchFlg = mPrefDoubleRchFlg.mData;

		mPrefFirstTsumoFlg.get();
		mFirstTsumoFlg = mPrefFirstTsumoFlg.mData;

		mPrefIppatsuFlg.get();
		mIppatsuFlg = mPrefIppatsuFlg.mData;

		mPrefTempai.get();
		mTempai = mPrefTempai.mData;

		mPrefFuriten.get();
		mFuriten = mPrefFuriten.mData;

		mPrefSutehaiZoomVisible.get();
		mSutehaiZoomVisible = mPrefSutehaiZoomVisible.mData;

		mPrefNakiEnable.get();
		mNakiEnable = mPrefNakiEnable.mData;

		mPrefNukidoraNum.get();
		mNukidoraNum = mPrefNukidoraNum.mData;

		mPrefOthAnpai0.get();
		mPrefOthAnpai0.analyzeData(mOthAnpai[0] , mOthAnpai[0].length);
		mPrefOthAnpai1.get();
		mPrefOthAnpai1.analyzeData(mOthAnpai[1] , mOthAnpai[1].length);
		mPrefOthAnpai2.get();
		mPrefOthAnpai2.analyzeData(mOthAnpai[2] , mOthAnpai[2].length);

		mSutehai.resume();
		mTehaiDataPreferences.resume();
		redrawText();
		updateNukiDora();

		if(inTurn == true){
			if(mTempai)
			{
				final int matiNum;
				int jCount;
				int aryMatiHai[] = new int[13];

				matiNum = Hantei.isTempaiGetAtarihai(mTehaiData, aryMatiHai);

				for(jCount = 0; jCount < mAtariHai.length; jCount++)
				{
					mAtariHai[jCount] = false;
				}

				for(jCount = 0; jCount < matiNum; jCount++)
				{
					mAtariHai[aryMatiHai[jCount]] = true;
				}

				if(mManager.mState == TaikyokuManager.PLAY_STATE.STATE_NEXT_PLAYER_TSUMO)
				{
					mTehaiData.cancelTsumo();
				}
				else {
					if (mTehaiData.mTsumohaiNum >= 1)
					{
						mManager.isTsumoAgari(this);
					}
				}
			}
			else
			{
				mTehaiData.cancelTsumo();
			}
		}
		mIcon.setImageResource(getIconResourceIdNormal());
	}
	/**
	 * Resets per-round state (hand, flags, nukidora count, yaku, opponent table and waits) and
	 * tells the profile a deal happened. Seat wind, seat order and points are kept.
	 */
	public void start(){
		mTehaiData.reset();

		mRchFlg = false;
		mDoubleRchFlg = false;
		mFirstTsumoFlg = true;
		mIppatsuFlg = false;
		mTempai = false;
		mFuriten = false;

		mNukidoraNum = 0;
		updateNukiDora();
		
		mYaku.reset();
		
		int jCount;
		for(jCount = 0; jCount < mOthAnpai[0].length; jCount++)
		{
			mOthAnpai[0][jCount] = false;
			mOthAnpai[1][jCount] = false;
			mOthAnpai[2][jCount] = false;
		}

		mProfile.doHaipai();

		mResultText.setVisibility(View.GONE);
		mIcon.setImageResource(getIconResourceIdNormal());

		for(jCount = 0; jCount < mAtariHai.length; jCount++)
		{
			mAtariHai[jCount] = false;
		}

		redrawText();
	}

	/**
	 * Builds a pon response from the manager's current discard. The relative seat is 3 minus
	 * (discarder wind minus own wind), folded into 0 to 3. Discarder wind 0 and own wind 2 give 3
	 * - (-2) = 5, folded to -1 - (3 - 5) = 1. Discarder 1 and own 0 give 2.
	 */
	void setNotifyRespPon(TaikyokuManager.FuurouNotifyResp resp){
		int targetKaze;
		resp.mResp = 4;

		targetKaze = mManager.mPlayerListTemp[mManager.mDoPlayerNext].mKaze - mKaze;
		targetKaze = 3 - targetKaze;
		if(targetKaze > 3){ targetKaze = -1 - (3 - targetKaze); }
		resp.mData.doPon(mManager.mSutehai, targetKaze);
	}
	/**
	 * Uses the same relative-seat rule as setNotifyRespPon, for an open kan response.
	 */
	void setNotifyRespKan(TaikyokuManager.FuurouNotifyResp resp){
		int targetKaze;
		resp.mResp = 5;
		
		targetKaze = mManager.mPlayerListTemp[mManager.mDoPlayerNext].mKaze - mKaze;
		targetKaze = 3 - targetKaze;
		if(targetKaze > 3){ targetKaze = -1 - (3 - targetKaze); }
		resp.mData.doMinKan(mManager.mSutehai, targetKaze);
	}

	public void resetActivity() {
		mNakiEnable = true;
	}

	public void resumeView(){}

	public boolean isNagareMangan(){
		return mSutehai.isNagareMangan();
	}

	/**
	 * Builds each key as instanceName + mPrefKey + suffix, so two players with the same instance
	 * name and mPrefKey share stored values. Reads mManager.mActivity, so setTaikyokuManager must
	 * run first. On a small screen the zoomed discard view defaults to visible.
	 */
	public void initPreference(PreferenceFactory prefFactory, String instanceName){
		mPrefFactory = prefFactory;
		mPrefInstanceName = instanceName;

		mPrefSekiZyun = prefFactory.createIntPref(mPrefInstanceName + mPrefKey + PREF_KEY_mSekiZyun, 0);
		mPrefKaze = mPrefFactory.createIntPref(mPrefInstanceName + mPrefKey + PREF_KEY_mKaze, 0);
		mPrefTensuu = mPrefFactory.createIntPref(mPrefInstanceName + mPrefKey + PREF_KEY_mTensuu, 0);

		mPrefRchFlg = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mRchFlg, false);
		mPrefDoubleRchFlg = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mDoubleRchFlg, false);
		mPrefFirstTsumoFlg = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mFirstTsumoFlg, false);
		mPrefIppatsuFlg = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mIppatsuFlg, false);
		mPrefTempai = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mTempai, false);
		mPrefFuriten = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mFuriten, false);
		if (ScreenSize.isSmallScreen(mManager.mActivity) == true) {
			mPrefSutehaiZoomVisible = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mSutehaiZoomVisible, true);
		}
		else {
			mPrefSutehaiZoomVisible = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mSutehaiZoomVisible, false);
		}

		mPrefNakiEnable = prefFactory.createBooleanPref(mPrefInstanceName + mPrefKey + PREF_KEY_mNakiEnable, true);
		mPrefNukidoraNum = prefFactory.createIntPref(mPrefInstanceName + mPrefKey + PREF_KEY_mNukidoraNum, 0);

		mPrefOthAnpai0 = prefFactory.createBooleanArrayPref(mPrefInstanceName + mPrefKey + PREF_KEY_mOthAnpai0, "");
		mPrefOthAnpai1 = prefFactory.createBooleanArrayPref(mPrefInstanceName + mPrefKey + PREF_KEY_mOthAnpai1, "");
		mPrefOthAnpai2 = prefFactory.createBooleanArrayPref(mPrefInstanceName + mPrefKey + PREF_KEY_mOthAnpai2, "");

		mSutehai.initPreference(prefFactory, mPrefInstanceName + mPrefKey + PREF_KEY_mSutehai);
		mTehaiDataPreferences.initPreference(mTehaiData, prefFactory, mPrefInstanceName + mPrefKey + PREF_KEY_mTehaiData);
	}
	
	/**
	 * Loads the profile for mPlayerId, so the id must be set before this call.
	 */
	public void initProfile(PreferenceFactory prefFactory){
		mProfile = new PlayerProfile(prefFactory, mPlayerId);
		
		mProfile.load();
	}

	/**
	 * Adds the dealt tiles to the hand model before the subclass draws them. When exactly one tile
	 * is dealt, waits are recomputed; mTempai becomes true if any are found but is never cleared
	 * here.
	 */
	public void preHaipai(int[] data, int num){
		int jCount;

		mYaku.reset();

		for(jCount = 0; jCount < num; jCount++)
		{
			mTehaiData.haipai(data[jCount]);
		}
		haipai(data, num);

		if(num==1)
		{
			final int matiNum;
			int aryMatiHai[] = new int[13];

			matiNum = Hantei.isTempaiGetAtarihai(mTehaiData, aryMatiHai);

			for(jCount = 0; jCount < mAtariHai.length; jCount++)
			{
				mAtariHai[jCount] = false;
			}

			if(matiNum > 0)
			{
				mTempai = true;
				for(jCount = 0; jCount < matiNum; jCount++)
				{
					mAtariHai[aryMatiHai[jCount]] = true;
				}
			}
		}
	}
	/**
	 * Resets the hand, opponent table, name, reach and ippatsu before the subclass initialize
	 * hook; the other flags keep their values until start.
	 */
	public void preInitialize(){
		mTehaiData.reset();
		
		int jCount;
		for(jCount = 0; jCount < mOthAnpai[0].length; jCount++)
		{
			mOthAnpai[0][jCount] = false;
			mOthAnpai[1][jCount] = false;
			mOthAnpai[2][jCount] = false;
		}

		mName = StringResource.getPlayerName(mPlayerId, 0, MyPlayer.getAvatorId());

		mRchFlg = false;
		mIppatsuFlg = false;

		initialize();
	}

	/**
	 * Sets the seat wind, then lets the subclass show it.
	 */
	public void preSetKaze(int kaze){
		mKaze = kaze;
		setKaze();
	}
	/**
	 * Sets the starting points, then lets the subclass show them.
	 */
	public void preSetSyokiten(int tensuu){
		mTensuu = tensuu;
		updateTensuu();
	}

}
