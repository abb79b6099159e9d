/*
 * Runs a scoring drill. It builds a random winning hand with a chosen yaku or yakuman, takes the
 * player's fu, han, yakuman count and payments from calculator-style keys, and grades them against
 * the engine's own result. reset() calls startYakuMondai(), which generates and retries the hand,
 * and then viewYakuMondai(), which computes mYaku and draws it. Key handlers add typed numbers
 * into mMemoryNum and then commit the total into one answer field. onNextKey() grades with
 * isResult(). mInputState decides which keys act. initPreference() must run before onResume() and
 * onSuspend(), and onInit() must set mActivity before any view method runs.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.util.MenuDialog;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.PeeHai;
import jp.caltabex.virtualtenhoengine.TG_Yaku;
import jp.caltabex.virtualtenhoengine.TG_Yakuman;
import jp.caltabex.virtualtenhoengine.TehaiData;
import jp.caltabex.virtualtenhoengine.Yaku;

/*
 * 点数計算(役割る)
 *
 */
public class TensuuKeisanYaku extends TensuuKeisanBase {
	
	/**
	 * Input phase. NONE means no problem exists yet, and onResume() then makes one. INPUT means
	 * typing. PLUS means a running total is shown after the plus key. DISABLE means the answer has
	 * been graded.
	 */
	public int mInputState = InputState.NONE;
	/**
	 * Running total that the plus key adds into. The fu, han, child, parent and yakuman keys
	 * commit this total and then clear it through onCKey().
	 */
	public int mMemoryNum = 0;
	/**
	 * Fu as graded. When mFuInputPtn is 0 this value is rounded up; mInputFu keeps the value as
	 * typed, and updateView() shows it in parentheses.
	 */
	public int mFu = 0;
	public int mInputFu = 0;
	public int mHan = 0;
	/**
	 * Entered payments. On ron, mChild is checked against the full score. On tsumo, mChild is
	 * checked against the non-dealer share, and mParent against the dealer share when mJikaze is
	 * not 0.
	 */
	public int mChild = 0;
	public int mParent = 0;
	public int mYakuman = 0;
	/**
	 * Seat wind, 0 to 3, from nextInt(4). A tsumo with value 0 asks for no parent payment and adds
	 * the all-pay suffix to the summary.
	 */
	public int mJikaze = 0;
	/**
	 * 0 rounds entered fu up to a multiple of 10 and grades it against mYaku.mFu; any other value
	 * keeps fu exact and grades it against mYaku.mFuOrg.
	 */
	public int mFuInputPtn = 0;
	/**
	 * Chosen in the fu/han cancel menu. It decides whether updateView() needs fu and han before
	 * enabling Next: 0 needs both, 1 needs fu only below 5 han, 2 needs neither.
	 */
	public int mFuCancelPtn = 0;
	public boolean mFuUp = true;
	public boolean mManganFCancelable = false;
	public boolean mFHCancelable = false;
	public boolean mRch = false;
	public boolean mTsumohou = false;
	protected boolean mDoraMask = false;
	
	public GroundData mGround = new GroundData();
	public TehaiData mTehai = new TehaiData();
	/**
	 * Engine result for the hand on screen, filled by viewYakuMondai(). isResult() and
	 * showResult() read it. It is not saved, so onResume() rebuilds it from the restored hand.
	 */
	Yaku mYaku = new Yaku();
	ActivityTensuuKeisanRensyuu mActivity = null;
		
	/**
	 * Ids passed to TG_Yaku.createYaku(). Id 0 forces riichi, id 4 forces tsumo, id 42 forces
	 * tsumo on retries, and id 6 is never shuffled. Each entry is equally likely.
	 */
	static final int[] YAKU_SUPPORT = {
		0, 5, 6, 7, 13,
		14, 21, 22, 27, 28,
		30, 31, 32, 33, 34,
		35, 36, 42, 43, 48,
		49, 50, 51, 4
	};		
	/**
	 * Ids passed to TG_Yakuman.createYakuman(), drawn with equal chance when the 1-in-15 yakuman
	 * branch is taken.
	 */
	static final int[] YAKUMAN_SUPPORT = {
		0, 1, 2, 6, 7,
		8, 9, 10, 11, 17,
		18, 14
	};
	
	/**
	 * Gives the ground data a PeeHai object before any problem is generated or restored.
	 */
	public TensuuKeisanYaku() {
		mGround.mPeeHai = new PeeHai();
	}
	
	static class InputState {
		static final int NONE = 0;
		static final int INPUT = 1;
		static final int PLUS = 2;
		static final int DISABLE = 3;
	}
		
	PreferenceFactory mPrefFactory;
	String mPrefInstanceName = "";
	
	/**
	 * Keys for the scalar state. initPreference() prefixes each one with the instance name. The
	 * ground and hand keys below are passed without that prefix.
	 */
	static final String PREF_KEY_mInputNum = "TENSUUKEISAN_YAKU_mInputNum";
	static final String PREF_KEY_mMemoryNum = "TENSUUKEISAN_YAKU_mMemoryNum";
	static final String PREF_KEY_mFuKeypad = "TENSUUKEISAN_YAKU_mFuKeypad";
	static final String PREF_KEY_mPlusFlg = "TENSUUKEISAN_YAKU_mPlusFlg";
	static final String PREF_KEY_mFu = "TENSUUKEISAN_YAKU_mFu";
	static final String PREF_KEY_mInputFu = "TENSUUKEISAN_YAKU_mInputFu";
	static final String PREF_KEY_mHan = "TENSUUKEISAN_YAKU_mHan";
	static final String PREF_KEY_mChild = "TENSUUKEISAN_YAKU_mChild";
	static final String PREF_KEY_mParent = "TENSUUKEISAN_YAKU_mParent";
	static final String PREF_KEY_mYakuman = "TENSUUKEISAN_YAKU_mYakuman";
	static final String PREF_KEY_mJikaze = "TENSUUKEISAN_YAKU_mJikaze";
	static final String PREF_KEY_mFuInputPtn = "TENSUUKEISAN_YAKU_mFuInputPtn";
	static final String PREF_KEY_mFuCancelPtn = "TENSUUKEISAN_YAKU_mFuCancelPtn";
	static final String PREF_KEY_mFuUp = "TENSUUKEISAN_YAKU_mFuUp";
	static final String PREF_KEY_mManganFCancelable = "TENSUUKEISAN_YAKU_mManganFCancelable";
	static final String PREF_KEY_mFHCancelable = "TENSUUKEISAN_YAKU_mFHCancelable";
	static final String PREF_KEY_mRch = "TENSUUKEISAN_YAKU_mRch";
	static final String PREF_KEY_mTsumohou = "TENSUUKEISAN_YAKU_mTsumohou";
	static final String PREF_KEY_mDoraMask = "TENSUUKEISAN_YAKU_mDoraMask";
	
	static final String PREF_KEY_mInputState = "TENSUUKEISAN_YAKU_mInputState";

	static final String PREF_KEY_mGround = "TENSUUKEISAN_YAKU_mGround";
	/**
	 * Saves and restores mGround. viewYakuMondai() reads the round wind through this wrapper's
	 * mGroundData, so initPreference() must bind it first.
	 */
	VTG_GroundDataPreferences mPrefGraund = new VTG_GroundDataPreferences();
	static final String PREF_KEY_mTehai = "TENSUUKEISAN_YAKU_mTehai";
	VTG_TehaiDataPreferences mPrefTehai = new VTG_TehaiDataPreferences();

	Preference.PrefInt mPrefInputState;

	Preference.PrefInt mPrefInputNum;
	Preference.PrefInt mPrefMemoryNum;
	Preference.PrefBoolean mPrefFuKeypad;
	Preference.PrefBoolean mPrefPlusFlg;
	Preference.PrefInt mPrefFu;
	Preference.PrefInt mPrefInputFu;
	Preference.PrefInt mPrefHan;
	Preference.PrefInt mPrefChild;
	Preference.PrefInt mPrefParent;
	Preference.PrefInt mPrefYakuman;
	Preference.PrefInt mPrefJikaze;
	Preference.PrefInt mPrefFuInputPtn;
	Preference.PrefInt mPrefFuCancelPtn;
	Preference.PrefBoolean mPrefFuUp;
	Preference.PrefBoolean mPrefManganFCancelable;
	Preference.PrefBoolean mPrefFHCancelable;
	Preference.PrefBoolean mPrefRch;
	Preference.PrefBoolean mPrefTsumohou;
	Preference.PrefBoolean mPrefDoraMask;
	
	/**
	 * Creates one typed wrapper per saved field, each with the same default that onInit() uses,
	 * and binds the ground and hand wrappers to the live objects. onResume() and onSuspend()
	 * dereference every wrapper, so this must be called first.
	 */
	@Override
	public void initPreference(PreferenceFactory prefs, String instanceName) {
		mPrefFactory = prefs;
		mPrefInstanceName = instanceName;
	
		mPrefInputState = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mInputState, InputState.NONE);
		
		mPrefInputNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mInputNum, 0);
		mPrefMemoryNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mMemoryNum, 0);

		mPrefFuKeypad = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mFuKeypad, false);
		mPrefPlusFlg = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mPlusFlg, true);

		mPrefFu = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mFu, 0);
		mPrefInputFu = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mInputFu, 0);
		mPrefHan = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mHan, 0);
		mPrefChild = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mChild, 0);
		mPrefParent = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mParent, 0);
		mPrefYakuman = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mYakuman, 0);
		mPrefJikaze = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mJikaze, 0);
		mPrefFuInputPtn = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mFuInputPtn, 0);
		mPrefFuCancelPtn = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mFuCancelPtn, 0);
		mPrefFuUp = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mFuUp, true);
		mPrefManganFCancelable = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mManganFCancelable, false);
		mPrefFHCancelable = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mFHCancelable, false);
		mPrefRch = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mRch, false);
		mPrefTsumohou = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mTsumohou, false);
		mPrefDoraMask = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mDoraMask, false);
		
		mPrefGraund.initPreference(mGround, prefs, PREF_KEY_mGround);
		mPrefTehai.initPreference(mTehai, prefs, PREF_KEY_mTehai);
	}

	@Override
	public void onNumKey(int num) {
		// A digit in PLUS state starts a new number instead of extending the shown total, and
		// drops back to INPUT.
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			if ( mInputState == InputState.PLUS){
				mPlusFlg = false;
				mInputNum = 0;
				mInputState = InputState.INPUT;
			}
			// Keeps the entry to at most six digits. For example, 99999 becomes 999999 when 9 is
			// pressed, but at 100000 the product 1000000 exceeds the limit and the digit is
			// ignored.
			if ( mInputNum*10 <=999999) {
				mInputNum= mInputNum*10 + num;
			}
		}
	}
	
	@Override
	public void onNumKeyZZ() {
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			if ( mInputState == InputState.PLUS){
				mInputNum = 0;
				mPlusFlg = false;
				mInputState = InputState.INPUT;
			}
			// Appends two zeros when they fit, or else one. For example, 12000 times 100 is too
			// large, so it becomes 120000. A value that cannot take even one zero is left
			// unchanged.
			if ( mInputNum*100 <=999999) {
				mInputNum = mInputNum*100;
			}
			else if ( mInputNum*10 <=999999) {
				mInputNum = mInputNum*10;
			}
		}		
	}

	@Override
	public void onNumKeyZZZ() {
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			if ( mInputState == InputState.PLUS){
				mInputNum = 0;
				mPlusFlg = false;
				mInputState = InputState.INPUT;
			}
			// Same fallback for three zeros, tried in the order 1000, 100, 10. For example, 250
			// becomes 250000, and 2500 becomes 250000 through the times-100 branch.
			if ( mInputNum*1000 <=999999) {
				mInputNum = mInputNum*1000;
			}
			else if ( mInputNum*100 <=999999) {
				mInputNum = mInputNum*100;
			}
			else if ( mInputNum*10 <=999999) {
				mInputNum = mInputNum*10;
			}
		}		
	}

	@Override
	public void onBSKey() {
		if (mInputState == InputState.INPUT) {
			// On the fu keypad, onNumFuKey() sets the whole number at once, so backspace clears it
			// instead of dropping the last digit.
			if ( mFuKeypad ){
				mInputNum = 0;	
			}
			else {
				mInputNum = mInputNum / 10;
			}
		}
		else if ( mInputState == InputState.PLUS ){
			mInputNum = 0;	
		}
	}

	@Override
	public void onCKey() {
		// Clears only the number being typed and the running total. Committed answers such as mFu
		// or mChild stay, which is why each commit key can call this afterwards.
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			mInputState = InputState.INPUT;
			mPlusFlg = false;
			mInputNum = 0;
			mMemoryNum = 0;
		}
	}

	@Override
	public void onACKey() {
		// Also clears every committed answer. updateView() still runs in DISABLE state, where
		// nothing is cleared, so the screen stays current.
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			mInputState = InputState.INPUT;
			mPlusFlg = false;
			mInputNum = 0;
			
			mMemoryNum = 0;
			
			mFu = 0;
			mInputFu = 0;
			mHan = 0;
			mChild = 0;
			mParent = 0;
			mYakuman = 0;
		}
		updateView();
	}

	@Override
	public void onPlusKey() {
		// Only acts while typing. For example, 1000, then plus, then 300, then the child key
		// stores 1300. The total is capped at 999999, and the next digit starts a new number.
		if (mInputState == InputState.INPUT ) {				
			mMemoryNum += mInputNum;
			if (mMemoryNum  >=999999) {
				mMemoryNum = 999999;
			}
			mInputNum = mMemoryNum;
			mInputState = InputState.PLUS;
			mPlusFlg = true;
		}
	}

	@Override
	public void onFuKey() {
		int fu = 0;
		if ( mInputState != InputState.DISABLE){
			// In PLUS state the shown number is already inside mMemoryNum, so it is added only
			// from INPUT to avoid counting it twice.
			if (mInputState == InputState.INPUT) {
				mMemoryNum += mInputNum;
			}
			if ( mMemoryNum >= 999) {
				mMemoryNum = 999;
			}
			if ( mFuInputPtn == 0){
				// The raw total is kept before rounding. 25 stays as it is. Other values with a
				// non-zero last digit go up to the next ten, so 32 gives mFu 40 and mInputFu 32,
				// while 30 stays 30.
				mInputFu = mMemoryNum; //元がわかるように保持
				// 切り上げ
				if ( mInputFu == 25 ){
					fu = mMemoryNum;
					mFu = fu;
					mInputFu = mMemoryNum;
				}
				else if ( mMemoryNum%10 > 0){
					fu = mMemoryNum/10;
					fu = fu*10;
					fu = fu + 10;
					mFu = fu;
					mMemoryNum = fu;
				}
				else {
					fu = mMemoryNum;
					mFu = fu;
				}
			}
			else {
				// In exact mode, fu is stored as entered, without rounding.
				mFu = mMemoryNum;
				mInputFu = mMemoryNum;
			}
			onCKey();
		}
		updateView();
	}

	@Override
	public void onHanKey() {
		if ( mInputState != InputState.DISABLE){
			// Same commit pattern as the fu key: add the pending entry unless in PLUS state, then
			// clamp the total (99 here), store it, and clear the input.
			if (mInputState == InputState.INPUT) {
				mMemoryNum += mInputNum;
			}
			if ( mMemoryNum >= 99) {
				mMemoryNum = 99;
			}
			mHan = mMemoryNum;
			onCKey();
		}
		updateView();
	}

	@Override
	public void onParentKey() {
		if ( mInputState != InputState.DISABLE){
			// Commits the dealer share, clamped to 999999. The parent key is only enabled when
			// updateView() decides a dealer share is asked for.
			if (mInputState == InputState.INPUT) {
				mMemoryNum += mInputNum;
			}
			if ( mMemoryNum >= 999999) {
				mMemoryNum = 999999;
			}
			mParent = mMemoryNum;
			onCKey();
		}
		updateView();
	}

	@Override
	public void onChildKey() {
		if ( mInputState != InputState.DISABLE){
			// Commits the non-dealer share on tsumo, or the full score on ron, clamped to 999999.
			if (mInputState == InputState.INPUT) {
				mMemoryNum += mInputNum;
			}
			if ( mMemoryNum >= 999999) {
				mMemoryNum = 999999;
			}
			mChild = mMemoryNum;
			onCKey();
		}
		updateView();
	}

	@Override
	public void onYakumanKey() {
		if ( mInputState != InputState.DISABLE){
			// A non-zero yakuman count makes updateView() disable the fu and han keys and makes
			// isResult() skip fu and han.
			if (mInputState == InputState.INPUT) {
				mMemoryNum += mInputNum;
			}
			if ( mMemoryNum >= 999) {
				mMemoryNum = 99;
			}
			mYakuman = mMemoryNum;
			onCKey();
		}
		updateView();
	}

	@Override
	public void onNextKey() {
		// The first press grades the answer. A press in DISABLE state starts the next problem
		// through reset().
		if ( mInputState != InputState.DISABLE){
			mPlusFlg = false;
			mInputNum = 0;
			// The state must be DISABLE before setResultText() runs, because that method only
			// appends the verdict in that state.
			mInputState = InputState.DISABLE;
			boolean result = isResult();
			setResultText(result);
			// The dialog appears only on a wrong answer. Either way the keypad is disabled and the
			// engine's score is shown.
			if ( result == false){
				// 結果が正しくないときダイアログで通知する
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setMessage(R.string.Tensuu_Text_Miss);
				alertDialogBuilder.setNegativeButton(R.string.Tensuu_btn_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialogBuilder.create();
				alertDialogBuilder.show();				
			}
			mActivity.mBtnNext.requestFocus();
			invisibleButton();
			showResult(true);
		}
		else {
			reset();
		}
	}

	@Override
	public void onNumFuKey(int num) {
		if (mInputState == InputState.INPUT || mInputState == InputState.PLUS ) {				
			// Fu keypad keys replace the whole number with the key's value instead of appending a
			// digit.
			mInputNum = num;
			if ( mInputState == InputState.PLUS){
				mPlusFlg = false;
				mInputState = InputState.INPUT;
			}
		}		
	}

	@Override
	public void onResume() {
		// Restores every field from its wrapper. Ground and hand are restored before
		// viewYakuMondai() recomputes mYaku from them.
		mPrefInputState.get();
		mInputState = mPrefInputState.mData;
		
		mPrefInputNum.get();
		mInputNum = mPrefInputNum.mData;
		mPrefMemoryNum.get();
		mMemoryNum = mPrefMemoryNum.mData;
		mPrefFuKeypad.get();
		mFuKeypad = mPrefFuKeypad.mData;
		mPrefPlusFlg.get();
		mPlusFlg = mPrefPlusFlg.mData;
		mPrefFu.get();
		mFu = mPrefFu.mData;
		mPrefInputFu.get();
		mInputFu = mPrefInputFu.mData;
		mPrefHan.get();
		mHan = mPrefHan.mData;
		mPrefChild.get();
		mChild = mPrefChild.mData;
		mPrefParent.get();
		mParent = mPrefParent.mData;
		mPrefYakuman.get();
		mYakuman = mPrefYakuman.mData;
		mPrefJikaze.get();
		mJikaze = mPrefJikaze.mData;
		mPrefFuInputPtn.get();
		mFuInputPtn = mPrefFuInputPtn.mData;
		mPrefFuCancelPtn.get();
		mFuCancelPtn = mPrefFuCancelPtn.mData;
		mPrefFuUp.get();
		mFuUp = mPrefFuUp.mData;
		mPrefManganFCancelable.get();
		mManganFCancelable = mPrefManganFCancelable.mData;
		mPrefFHCancelable.get();
		mFHCancelable = mPrefFHCancelable.mData;

		mPrefGraund.resume();
		mPrefTehai.resume();
		
		mPrefRch.get();
		mRch = mPrefRch.mData;
		mPrefTsumohou.get();
		mTsumohou = mPrefTsumohou.mData;
		mPrefDoraMask.get();
		mDoraMask = mPrefDoraMask.mData;

		// updateView() rebuilds mInputData from empty before setResultText() appends the verdict,
		// so a restored graded screen shows exactly one Good or Miss.
		updateView();
		// NONE means there was no problem to restore, so a new one is generated. Otherwise the
		// saved hand is redrawn, and a graded problem is shown again with its result.
		if (mInputState == InputState.NONE) {
			reset();
		}
		else {
			viewYakuMondai();
			if ( mInputState == InputState.DISABLE){
				showResult(true);
				setResultText(isResult());
				invisibleButton();
			}
		}
		mActivity.redrawText();
	}
	
	@Override
	public void onSuspend() {
		// Mirror of onResume(). Every wrapper is written, and one commit() at the end persists
		// them all.
		mPrefInputState.mData = mInputState;
		mPrefInputState.put();
		
		mPrefInputNum.mData = mInputNum;
		mPrefInputNum.put();
		mPrefMemoryNum.mData = mMemoryNum;
		mPrefMemoryNum.put();
		mPrefFuKeypad.mData = mFuKeypad;
		mPrefFuKeypad.put();
		mPrefPlusFlg.mData = mPlusFlg;
		mPrefPlusFlg.put();
		mPrefFu.mData = mFu;
		mPrefFu.put();
		mPrefInputFu.mData = mInputFu;
		mPrefInputFu.put();
		mPrefHan.mData = mHan;
		mPrefHan.put();
		mPrefChild.mData = mChild;
		mPrefChild.put();
		mPrefParent.mData = mParent;
		mPrefParent.put();
		mPrefYakuman.mData = mYakuman;
		mPrefYakuman.put();
		mPrefJikaze.mData = mJikaze;
		mPrefJikaze.put();
		mPrefFuInputPtn.mData = mFuInputPtn;
		mPrefFuInputPtn.put();
		mPrefFuCancelPtn.mData = mFuCancelPtn;
		mPrefFuCancelPtn.put();
		mPrefFuUp.mData = mFuUp;
		mPrefFuUp.put();
		mPrefManganFCancelable.mData = mManganFCancelable;
		mPrefManganFCancelable.put();
		mPrefFHCancelable.mData = mFHCancelable;
		mPrefFHCancelable.put();
		
		mPrefRch.mData = mRch;
		mPrefRch.put();
		mPrefTsumohou.mData = mTsumohou;
		mPrefTsumohou.put();
		mPrefDoraMask.mData = mDoraMask;
		mPrefDoraMask.put();
		
		mPrefGraund.suspend();
		mPrefTehai.suspend();

		mPrefFactory.commit();
	}

	
	@Override
	public void onInit(ActivityTensuuKeisanRensyuu act){
		//インスタンスを取得
		mActivity = act;
		
		mCurrent = "";
		mZyouken = "";
		mInputData = "";
		mResult = "";
		
		// Setting NONE makes the next onResume() generate a fresh problem. mRch, mTsumohou,
		// mDoraMask and both menu patterns are not reset here.
		mInputState = InputState.NONE;
		
		mInputNum = 0;
		mMemoryNum = 0;
		mFu = 0;
		mInputFu = 0;
		mHan = 0;
		mChild = 0;
		mParent = 0;
		mYakuman = 0;
		
		mJikaze = 0;

		mFuUp = true;
		mManganFCancelable = false;
		mFHCancelable = false;
	}
	
	void startYakuMondai(){
		mActivity.mTensuuView.mTensuu.setVisibility(View.GONE);
		
		mGround.resetAll();
		mTehai.reset();
		Yaku yaku = new Yaku();
		
		// Round wind is 0 or 1 and seat wind is 0 to 3. nextInt(15) returns 0 one time in 15,
		// which selects the yakuman branch; otherwise a normal yaku is drawn.
		mGround.mBaKaze = mActivity.mRnd.nextInt(2);
		mJikaze = mActivity.mRnd.nextInt(4);
		if ( 0 < mActivity.mRnd.nextInt(15) ){
			TG_Yaku _TG_Yaku = new TG_Yaku(mGround, mTehai, mJikaze, 0);
			// 役を選択
			int yakuid = YAKU_SUPPORT[mActivity.mRnd.nextInt(YAKU_SUPPORT.length)];
			
			// 選択した役で牌姿を作れるか検証
			boolean craite_flg = false;
			// Up to 10 attempts to build a hand whose score is non-zero. A failed attempt resets
			// the ground, hand and result and makes a new generator before retrying.
			for (int i = 0; 10 > i  && false == craite_flg; i++) {
				// 選択した役で牌姿を作る
				_TG_Yaku.createYaku(yakuid);
				
				// たまにバラす
				if ( 6 != yakuid
						&& 0 < mActivity.mRnd.nextInt(3)
					){
					// Two times in three, except for id 6, the winning tile is shuffled.
					_TG_Yaku.mUtil.shuffleWaitHai();
				}

				// 立直か否かを決める
				if ( 0 == yakuid ){
					mRch = true;
				}
				else {
					if ( true == mTehai.mMenzen ){
						mRch = ( 0 == mActivity.mRnd.nextInt(2) ? true : false );
					}
					else {
						mRch = false;
					}
				}
				_TG_Yaku.mFlgRch = mRch;
									
				// ツモか否かを決める
				if ( 4 == yakuid
					|| 42 == yakuid && 0 < i
				){
					mTsumohou = true;
				}
				else {
					mTsumohou = ( 0 == mActivity.mRnd.nextInt(2) ? true : false );
				}
				if ( true == mTsumohou ){
					_TG_Yaku.mFlgTsumoho = true;
					_TG_Yaku.mFlgRonho = false;
				}
				else {
					_TG_Yaku.mFlgTsumoho = false;
					_TG_Yaku.mFlgRonho = true;
				}
	
				// 王牌作成
				_TG_Yaku.createWanpaiRnd();
				
				// 点数計算
				_TG_Yaku.doKeisanAll(yaku);
					
				// 役ができているか確認
				if ( 0 < yaku.mTensuu + yaku.mOya + yaku.mKo ){
					craite_flg = true;
				}
				else {
					mGround.resetAll();
					mTehai.reset();
					yaku.reset();
					_TG_Yaku = new TG_Yaku(mGround, mTehai, mJikaze, 0);
				}
			}
		}
		else {
			TG_Yakuman _TG_Yakuman = new TG_Yakuman(mGround, mTehai, mJikaze, 0);
			// 役満を選択
			int yakuid = YAKUMAN_SUPPORT[mActivity.mRnd.nextInt(YAKUMAN_SUPPORT.length)];			
			
			// 選択した役満で牌姿を作れるか検証
			boolean craite_flg = false;
			for (int i = 0; 10 > i  && false == craite_flg; i++) {
				// 選択した役満で牌姿を作る
				_TG_Yakuman.createYakuman(yakuid);
				
				// たまにバラす
				if ( 0 < mActivity.mRnd.nextInt(4) ){
					_TG_Yakuman.mUtil.shuffleWaitHai();
				}
				
				// 立直か否かを決める
				mRch = false;
				_TG_Yakuman.mFlgRch = mRch;
									
				// ツモか否かを決める
				mTsumohou = ( 0 == mActivity.mRnd.nextInt(2) ? true : false );
				if ( true == mTsumohou ){
					_TG_Yakuman.mFlgTsumoho = true;
					_TG_Yakuman.mFlgRonho = false;
				}
				else {
					_TG_Yakuman.mFlgTsumoho = false;
					_TG_Yakuman.mFlgRonho = true;
				}
	
				// 王牌作成
				_TG_Yakuman.createWanpaiRnd();
				
				// 点数計算
				_TG_Yakuman.doKeisanAll(yaku);
					
				// 役満ができているか確認
				if ( 0 < yaku.mTensuu + yaku.mOya + yaku.mKo ){
					craite_flg = true;
				}
				else {
					mGround.resetAll();
					mTehai.reset();
					yaku.reset();
					_TG_Yakuman = new TG_Yakuman(mGround, mTehai, mJikaze, 0);
				}
			}
		}
		viewYakuMondai();
	}
	
	public void setDoraMask(boolean flg){
		// Acts only when the flag changes. The dead wall is redrawn only if the view, ground and
		// wall exist, so it can be called before onInit().
		if ( mDoraMask != flg ){
			mDoraMask = flg;
			if (mYaku != null && mActivity != null && mActivity.mTensuuView != null
					&& null != mGround && null != mGround.mWanpai
				) {
				boolean yaku_flg = ( 0 < mYaku.mSeirituYaku[0] ? true : false );
				mActivity.mTensuuView.setWanpai(mGround.mWanpai, yaku_flg, mDoraMask);
			}
		}
	}
	
	void viewYakuMondai(){
		// Always scores with TG_Yaku, also for yakuman hands, using the saved riichi and tsumo
		// flags. The result goes into mYaku, which grading and the result view read.
		TG_Yaku _TG_Yaku = new TG_Yaku(mGround, mTehai, mJikaze, 0);
		mYaku.reset();

		// 立直か否かを決める
		_TG_Yaku.mFlgRch = mRch;
							
		// ツモか否かを決める
		if ( mTsumohou == true ){
			_TG_Yaku.mFlgTsumoho = true;
			_TG_Yaku.mFlgRonho = false;
		}
		else {
			_TG_Yaku.mFlgTsumoho = false;
			_TG_Yaku.mFlgRonho = true;
		}

		// 点数計算
		_TG_Yaku.doKeisanAll(mYaku);
		
		// 役ができているか確認
		boolean yaku_flg = ( 0 < mYaku.mSeirituYaku[0] ? true : false );

		mActivity.mTensuuView.setTehai(mTehai);
		// The wall is drawn unmasked first and drawn again masked only when masking is on.
		mActivity.mTensuuView.setWanpai(mGround.mWanpai, yaku_flg, false);
		if ( mDoraMask == true ){
			mActivity.mTensuuView.setWanpai(mGround.mWanpai, yaku_flg, mDoraMask);
		}
		mActivity.mTensuuView.setTensuu(mYaku, 0, 0, mTehai.mMenzen, 4);
	
		// Builds the condition line: round wind, seat wind, riichi if set, and tsumo or ron.
		mZyouken = StringResource.read(R.string.Tensuu_Text_GW) + StringResource.getKazeString(mPrefGraund.mGroundData.mBaKaze) + " "
						+ StringResource.read(R.string.Tensuu_Text_YW) + StringResource.getKazeString(mJikaze);
		if (mRch){
			mZyouken += " " + StringResource.read(R.string.Tensuu_Text_Rch);
		}
		if (mTsumohou){
			mZyouken += " " + StringResource.read(R.string.Tensuu_Text_Tsumoho);
		}
		else {			
			mZyouken += " " + StringResource.read(R.string.Tensuu_Text_Ronho);
		}
	}

	/**
	 * Re-enables the keys that invisibleButton() disables. Next, Han, Parent and Yakuman are not
	 * in this list; updateView() sets those that depend on input.
	 */
	void visibleButton(){
		setEnable(mActivity.mBtn0);
		setEnable(mActivity.mBtn1);
		setEnable(mActivity.mBtn2);
		setEnable(mActivity.mBtn3);
		setEnable(mActivity.mBtn4);
		setEnable(mActivity.mBtn5);
		setEnable(mActivity.mBtn6);
		setEnable(mActivity.mBtn7);
		setEnable(mActivity.mBtn8);
		setEnable(mActivity.mBtn9);
		setEnable(mActivity.mBtn00);

		setEnable(mActivity.mBtnFu2);
		setEnable(mActivity.mBtnFu4);
		setEnable(mActivity.mBtnFu16);
		setEnable(mActivity.mBtnFu8);
		setEnable(mActivity.mBtnFu32);	
		setEnable(mActivity.mBtnFu0);
		
		setEnable(mActivity.mBtnAC);
		setEnable(mActivity.mBtnBS);

		setEnable(mActivity.mBtnPlus);
		setEnable(mActivity.mBtnFu);
	}

	void invisibleButton(){
		setDisable(mActivity.mBtn0);
		setDisable(mActivity.mBtn1);
		setDisable(mActivity.mBtn2);
		setDisable(mActivity.mBtn3);
		setDisable(mActivity.mBtn4);
		setDisable(mActivity.mBtn5);
		setDisable(mActivity.mBtn6);
		setDisable(mActivity.mBtn7);
		setDisable(mActivity.mBtn8);
		setDisable(mActivity.mBtn9);
		setDisable(mActivity.mBtn00);

		setDisable(mActivity.mBtnFu2);
		setDisable(mActivity.mBtnFu4);
		setDisable(mActivity.mBtnFu16);
		setDisable(mActivity.mBtnFu8);
		setDisable(mActivity.mBtnFu32);	
		setDisable(mActivity.mBtnFu0);
		
		setDisable(mActivity.mBtnAC);
		setDisable(mActivity.mBtnBS);

		setDisable(mActivity.mBtnPlus);
		setDisable(mActivity.mBtnFu);
	}

	void setKeypadFu(){
		mActivity.mKeypadFuLayout.setVisibility(View.VISIBLE);
		mActivity.mKeypadTenkeyLayout.setVisibility(View.INVISIBLE);		
	}

	void setKeypadTenkey(){
		mActivity.mKeypadFuLayout.setVisibility(View.INVISIBLE);
		mActivity.mKeypadTenkeyLayout.setVisibility(View.VISIBLE);		
	}
	
	void updateKeypad(){
		if (mFuKeypad == true) {
			setKeypadFu();
		}
		else {
			setKeypadTenkey();
		}
	}
	
	/**
	 * true hides every keypad and shows the engine's score for mYaku. false restores the keypads
	 * and hides the result area.
	 */
	void showResult(boolean flg){
		if (flg == true) {
			mActivity.mKeypadFuLayout.setVisibility(View.INVISIBLE);
			mActivity.mKeypadTenkeyLayout.setVisibility(View.INVISIBLE);
			mActivity.mKeypadFunction.setVisibility(View.INVISIBLE);
			mActivity.mKeypadNext.setVisibility(View.INVISIBLE);
			mActivity.mBtnYakuman.setVisibility(View.INVISIBLE);
			
			mActivity.mResultLayout.setVisibility(View.VISIBLE);
			mActivity.mTensuuView.mTensuu.setVisibility(View.VISIBLE);
			mActivity.mTensuuView.setTensuu(mYaku, 0, 0, mTehai.mMenzen, 4);
			mActivity.mTensuuView.mTensuu.invalidate();
		}
		else {
			mActivity.mResultLayout.setVisibility(View.INVISIBLE);
			mActivity.mKeypadFuLayout.setVisibility(View.VISIBLE);
			mActivity.mKeypadTenkeyLayout.setVisibility(View.VISIBLE);
			mActivity.mKeypadFunction.setVisibility(View.VISIBLE);
			mActivity.mKeypadNext.setVisibility(View.VISIBLE);
			mActivity.mBtnYakuman.setVisibility(View.VISIBLE);
		}
	}

	void updateView() {
		boolean oya = false;
		// Once graded, only Next matters, so the other keys are left as onNextKey() set them.
		if ( mInputState == InputState.DISABLE ){
			setEnable(mActivity.mBtnNext);
		}
		else {
			// A separate dealer share is asked for only on tsumo by a seat other than 0; oya
			// records this for the Next checks below.
			if ( mJikaze != 0 && mTsumohou == true ) {
				setEnable(mActivity.mBtnParent);
				oya = true;
			}
			else {
				setDisable(mActivity.mBtnParent);
				oya = false;
			}
			
			if ( mYakuman > 0 ) {
				setDisable(mActivity.mBtnFu);
				setDisable(mActivity.mBtnHan);
			}
			else {
				setEnable(mActivity.mBtnFu);
				setEnable(mActivity.mBtnHan);
			}
			
			// Every mode needs a child amount, and a parent amount too when oya is set. The modes
			// differ only in whether fu and han are required.
			if ( mYakuman > 0 ){
				// 役満の場合も子は必ず入力しないといけない
				if ( ( oya == false 
						|| ( oya == true && mParent > 0 )
					) && mChild > 0
				) {
					setEnable(mActivity.mBtnNext);
				}
				else {
					setDisable(mActivity.mBtnNext);
				}
			}
			else if ( mFuCancelPtn == 1 ){
				// Pattern 1 example: han 5 with fu 0 enables Next, han 4 with fu 0 does not, and
				// han 0 never does.
				if ( ( mHan < 5  && mFu <= 0 ) || mHan <= 0 
					|| !(
							( oya == false 
							|| ( oya == true && mParent > 0 )
							) && mChild > 0
						)
				){
					setDisable(mActivity.mBtnNext);
				}
				else {
					setEnable(mActivity.mBtnNext);
				}
			}
			else if ( mFuCancelPtn == 2 ){
				if ( (oya == false
						|| ( oya == true && mParent > 0 )
					) && mChild > 0
				) {
					setEnable(mActivity.mBtnNext);
				}
				else {
					setDisable(mActivity.mBtnNext);
				}
			}
			else {
				if ( mFu <= 0 || mHan <= 0 ) {
					setDisable(mActivity.mBtnNext);
				}
				else if ( (oya == false
							|| (oya == true && mParent > 0)
						) && mChild > 0
				) {
					setEnable(mActivity.mBtnNext);
				}
				else {
					setDisable(mActivity.mBtnNext);
				}
			}
		}
		//input result
		mInputData = "";
		// Rebuilds the answer summary from empty. The raw fu appears in parentheses only once fu
		// is non-zero.
		if (mYakuman > 0 ){
			mInputData += mYakuman
					+ StringResource.read(R.string.Taikyoku_Tensuu_Yakuman);
		}
		else {
			if ( mFu == 0 ){
				mInputData += mFu
						+ StringResource.read(R.string.Taikyoku_Tensuu_Fu) + " "
						+ mHan
						+ StringResource.read(R.string.Taikyoku_Tensuu_Han);
			}
			else {
				mInputData += mFu + "(" + mInputFu + ")"
						+ StringResource.read(R.string.Taikyoku_Tensuu_Fu) + " "
						+ mHan
						+ StringResource.read(R.string.Taikyoku_Tensuu_Han);
			}
		}
		mInputData += " " + StringResource.read(R.string.Tensuu_Text_Tensuu_Ko)
				+ " " + mChild
				+ StringResource.read(R.string.Taikyoku_Tensuu_Ten);
		if ( mJikaze == 0 && mTsumohou == true ){
			mInputData += StringResource.read(R.string.Taikyoku_Tensuu_All);
		}
		else if ( mTsumohou == true ){
			mInputData += " " + StringResource.read(R.string.Tensuu_Text_Tensuu_Oya)
					+ " " + mParent
					+ StringResource.read(R.string.Taikyoku_Tensuu_Ten);
		}
	}

	static final int MENU_ITEM_RESET = 1;
	static final int MENU_ITEM_FU_INPUT = 2;
	static final int MENU_ITEM_FU_CANCEL = 3;
	static final int MENU_ITEM_HELP = 4;
	static final int MENU_ITEM_YAKU_HELP = 5;
	static final int MENU_ITEM_DORA = 6;

	@Override
	public boolean onCreateOptionsMenu(MenuDialog.Menu menu) {
		menu.add(0, MENU_ITEM_RESET, 0, R.string.Tensuu_MENU_Reset);
		menu.add(0, MENU_ITEM_FU_INPUT, 0, R.string.Tensuu_MENU_FuInput);
		menu.add(0, MENU_ITEM_FU_CANCEL, 0, R.string.Tensuu_MENU_FuHanCancel);
		menu.add(0, MENU_ITEM_HELP, 0, R.string.Tensuu_MENU_Help);
		menu.add(0, MENU_ITEM_YAKU_HELP, 0, R.string.Tensuu_MENU_YakuHelp);
		menu.add(0, MENU_ITEM_DORA, 0, R.string.Tensuu_MENU_DoraMask);
		// The items are added to the MenuDialog menu here; selections are handled in
		// onMenuItemSelected().
		return false;
	};

	@Override
	public boolean onMenuItemSelected(final MenuDialog.MenuItem item) {

		// 選択されたメニュー(item)により処理を振り分け
		if (item.getItemId() == MENU_ITEM_RESET) {
			reset();
		} else if  (item.getItemId() == MENU_ITEM_FU_INPUT) {
			final CharSequence[] item_fu = {StringResource.read(R.string.Tensuu_MENU_FuCutup),StringResource.read(R.string.Tensuu_MENU_FuJust)};
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setTitle(R.string.Tensuu_MENU_FuINput_Title);
			alertDialogBuilder.setSingleChoiceItems(item_fu, mFuInputPtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( mFuInputPtn != which ) {						
						mFuInputPtn = which;
						// Switching to round-up mode rounds the committed fu at once, so 32
						// becomes 40. Switching to exact mode does not restore the raw value.
						if ( mFuInputPtn == 0 ){
							if ( mFu % 10 > 0 ){
								mFu = mFu/10;
								mFu = mFu*10;
								mFu = mFu+10;
							}
						}						
						updateView();
						mActivity.redrawText();
					}
					dialog.cancel();
				}
			});
			alertDialogBuilder.setPositiveButton(R.string.Tensuu_btn_Cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialogBuilder.show();
		} else if  (item.getItemId() == MENU_ITEM_FU_CANCEL) {
			final CharSequence[] item_cancel = {StringResource.read(R.string.Tensuu_MENU_FuHanCancel_No),
												StringResource.read(R.string.Tensuu_MENU_FuHanCancelable_if5up),
												StringResource.read(R.string.Tensuu_MENU_FuHanCancelable)};
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setTitle(R.string.Tensuu_MENU_FuHanCancel_Title);
			alertDialogBuilder.setSingleChoiceItems(item_cancel, mFuCancelPtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A new pattern changes only whether Next is enabled, so updateView() is
					// enough.
					if ( mFuCancelPtn != which ) {						
						mFuCancelPtn = which;
						updateView();
					}
					dialog.cancel();
				}
			});
			alertDialogBuilder.setPositiveButton(R.string.Tensuu_btn_Cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialogBuilder.show();
		} else if  (item.getItemId() == MENU_ITEM_HELP) {
			mActivity.startActivity(ActivityHelpList.createIntent(mActivity, 2));
		} else if  (item.getItemId() == MENU_ITEM_YAKU_HELP) {
			mActivity.startActivity(ActivityYakuList.createIntent(mActivity, 0, 0));
		} else if  (item.getItemId() == MENU_ITEM_DORA) {
			// Toggles the dead-wall mask and shows a short toast naming the new state.
			if ( mDoraMask == false ){		
				setDoraMask(true);
				Toast.makeText(mActivity, R.string.Tensuu_Menu_Toast_DoraMask_Masked,Toast.LENGTH_SHORT).show();
			}
			else {
				setDoraMask(false);
				Toast.makeText(mActivity, R.string.Tensuu_Menu_Toast_DoraMask_ViewAll,Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
	
	void reset(){
		showResult(false);
		startYakuMondai();
		// INPUT must be set before onACKey(), which only clears answers in INPUT or PLUS state.
		// visibleButton() re-enables the keys that onNextKey() disabled.
		mInputState = InputState.INPUT;
		mInputData = "";
		visibleButton();
		onACKey();
		updateKeypad();
		updateView();
		mActivity.redrawText();
	}

	void setResultText(boolean result) {
		if (mInputState == InputState.DISABLE) {
			if (result == true) {
				mInputData += " " + StringResource.read(R.string.Tensuu_Text_Good);
			} else {
				mInputData += " " + StringResource.read(R.string.Tensuu_Text_Miss);
			}
		}
	}

	/**
	 * Yakuman answers are checked by count only. Fu and han are checked only when non-zero, so
	 * blanks allowed by the cancel patterns pass. Payments are always checked: for example, a ron
	 * answer passes only if mChild equals mYaku.mTensuu.
	 */
	boolean isResult(){
		boolean result = true;
		if ( mYakuman > 0 ){
			if ( mYakuman != mYaku.mYakuman ){
				result = false;
			}
		}
		else {
			if ( mFu != 0 ){
				if ( ( mFuInputPtn == 0 && mFu != mYaku.mFu ) || 
					( mFuInputPtn != 0 && mFu != mYaku.mFuOrg ) ){
					result = false;
				}
			}
			if ( mHan != 0 ) {
				if( mHan != mYaku.mHan ){
					result = false;
				}
			}
		}
		// On tsumo, mChild must equal mYaku.mKo, and when mJikaze is not 0, mParent must equal
		// mYaku.mOya.
		if ( mTsumohou == true ){
			if ( mChild != mYaku.mKo ){
				result = false;
			}
			if ( mJikaze != 0 ){
				if ( mParent != mYaku.mOya ){
					result = false;
				}				
			}
		}
		else {
			if ( mChild != mYaku.mTensuu ){
				result = false;
			}
		}
		return result;
	}
}
