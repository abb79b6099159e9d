/*
 * Runs a fu-counting practice mode. A generator object (mFuSyutudai) builds a hand of groups,
 * viewFuMondai lays them out as hand tiles and called melds, and the key handlers build the user's
 * answer in mInputNum and mMemoryNum. An InputState value decides what every handler does: NONE
 * before the first question, INPUT while typing, PLUS right after an addition, and DISABLE once
 * the answer has been checked against getFu(). onSuspend saves the state to preferences, with the
 * 4x4 pattern flattened into mMondai, and onResume restores it. Both use mActivity, so onInit must
 * run first.
 */
package jp.caltabex.virtualtenho_g;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.virtualtenho_g.util.MenuDialog;

/**
 * mInputNum, mPlusFlg, mFuKeypad, the text fields and setEnable/setDisable are not declared here,
 * so they come from TensuuKeisanBase.
 */
public class TensuuKeisanFu extends TensuuKeisanBase {
    //内部状態
    static class InputState { //入力状態
        /**
         * onResume treats NONE as a first start and calls reset to create a question.
         */
        static final int NONE = 0;
        static final int INPUT = 1;
        /**
         * In PLUS, mInputNum shows mMemoryNum, and the next digit or fu button starts a new
         * operand.
         */
        static final int PLUS = 2;
        /**
         * In DISABLE the number, fu, AC and plus keys have no effect; only onNextKey acts, and it
         * starts a new question.
         */
        static final int DISABLE = 3;
    }

    //定数
	static final String PREF_KEY_mInputState   = "TENSUUKEISAN_FU_mInputState";
	/**
	 * initPreference puts its instance name in front of each key, so separate instances store
	 * separate values.
	 */
	static final String PREF_KEY_mInputNum     = "TENSUUKEISAN_FU_mInputNum";
	static final String PREF_KEY_mMemoryNum    = "TENSUUKEISAN_FU_mMemoryNum";
	static final String PREF_KEY_mMondai       = "TENSUUKEISAN_FU_mMondai";
	static final String PREF_KEY_mFuLevel      = "TENSUUKEISAN_FU_mFuLevel";
	static final String PREF_KEY_mFuType       = "TENSUUKEISAN_FU_mFuType";
	static final String PREF_KEY_mPlusFlg      = "TENSUUKEISAN_FU_mPlusFlg";
	static final String PREF_KEY_mFuKeypad     = "TENSUUKEISAN_FU_mFuKeypad";
	static final String PREF_KEY_mBakaze       = "TENSUUKEISAN_FU_mBakaze";
	static final String PREF_KEY_mJikaze       = "TENSUUKEISAN_FU_mJikaze";

	/**
	 * These ids are passed to menu.add and matched again in onMenuItemSelected.
	 */
	static final int MENU_ITEM_RESET = 1;
	static final int MENU_ITEM_KEYPAD = 2;
	static final int MENU_ITEM_LEVEL = 3;
	static final int MENU_ITEM_PTN = 4;
	static final int MENU_ITEM_HELP = 5;

    //フィールド
	public int mInputState = InputState.NONE;
	/**
	 * Running total of the added operands, capped at 999 by onPlusKey and onNextKey.
	 */
	public int mMemoryNum = 0;

	/**
	 * The generator's 4x4 mFuPtn flattened row by row: index nn holds mFuPtn[nn/4][nn%4], so index
	 * 6 is row 1, column 2. It is used only to save and restore through mPrefMondai.
	 */
	public int[] mMondai = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Level index, 0 to 3 from the level dialog. The number of groups is mFuLevel + 1, and at
	 * level 0 a fu button answers at once.
	 */
	public int mFuLevel = 0;
	/**
	 * Index of the choice in the pattern dialog, passed to setCreateType.
	 */
	public int mFuType = 0;
	/**
	 * Wind indexes copied from the generator so that they are saved on suspend.
	 */
	public int mBakaze = 0;
	public int mJikaze = 0;
	FuRensyuuSyutudai mFuSyutudai = new FuRensyuuSyutudai();


	//Preference
	PreferenceFactory mPrefFactory;
    Preference.PrefInt mPrefInputState;
    Preference.PrefInt mPrefInputNum;
    Preference.PrefInt mPrefMemoryNum;
    Preference.PrefIntArray mPrefMondai;
    Preference.PrefInt mPrefFuLevel;
    Preference.PrefInt mPrefFuType;
    Preference.PrefInt mPrefBakaze;
    Preference.PrefInt mPrefJikaze;
    Preference.PrefBoolean mPrefPlusFlg;
    Preference.PrefBoolean mPrefFuKeypad;
    String mPrefInstanceName = "";

	//独自UI
	ActivityTensuuKeisanRensyuu mActivity = null;

	/**
	 * Must run before onResume or onSuspend, because both use the preference objects created here.
	 * The default state is NONE, so a first start creates a new question.
	 */
	public void initPreference(PreferenceFactory aPrefFactory, String aName)
	{
		//PreferenceFactory用
		mPrefFactory = aPrefFactory;
		mPrefInstanceName = aName;
		//Preference読み込み
		mPrefInputState = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mInputState, InputState.NONE);
		mPrefInputNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mInputNum, 0);
		mPrefMemoryNum = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mMemoryNum, 0);
		mPrefMondai = mPrefFactory.createIntArrayPref(mPrefInstanceName + PREF_KEY_mMondai, "");
		mPrefFuLevel = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mFuLevel, 0);
		mPrefFuType = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mFuType, 0);
		mPrefPlusFlg = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mPlusFlg, false);
		mPrefFuKeypad = mPrefFactory.createBooleanPref(mPrefInstanceName + PREF_KEY_mFuKeypad, false);
		mPrefBakaze = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mBakaze, 0);
		mPrefJikaze = mPrefFactory.createIntPref(mPrefInstanceName + PREF_KEY_mJikaze, 0);
    }

	/**
	 * Appends a digit like a calculator, but only in INPUT or PLUS. The test mInputNum*10 <= 999
	 * keeps at most three digits: 99 followed by 9 gives 999, while 100 followed by 5 is refused
	 * because 1000 exceeds 999.
	 */
	public void onNumKey(int aNum)
	{
		if(mInputState == InputState.INPUT || mInputState == InputState.PLUS)
		{
			// After a plus the display holds the sum, so the first digit replaces it with a new
			// operand instead of appending to the sum.
			if(mInputState == InputState.PLUS)
			{
				mPlusFlg = false;
				mInputNum = 0;
				mInputState = InputState.INPUT;
			}
			if((mInputNum*10) <= 999)
			{
				mInputNum = mInputNum * 10 + aNum;
			}
		}
	}

	/**
	 * Handles the double-zero key. It shifts two places if the result stays within 999, else one
	 * place, else nothing: 5 becomes 500, 12 would be 1200 so it becomes 120, and 123 stays as it
	 * is.
	 */
	public void onNumKeyZZ()
	{
		if(mInputState == InputState.INPUT || mInputState == InputState.PLUS)
		{
			if(mInputState == InputState.PLUS)
			{
				mInputNum = 0;
				mPlusFlg = false;
				mInputState = InputState.INPUT;
			}
			if((mInputNum*100) <= 999)
			{
				mInputNum = mInputNum * 100;
			}
			else if((mInputNum*10) <= 999)
			{
				mInputNum = mInputNum * 10;
			}
		}
	}

	/**
	 * In INPUT with the tenkey, it drops the last digit, so 25 becomes 2. With the fu keypad it
	 * clears the whole value, because those buttons set whole values. In PLUS only the shown sum
	 * is cleared; mMemoryNum keeps it.
	 */
	public void onBSKey()
	{
		if(mInputState == InputState.INPUT)
		{
			if(mFuKeypad)
			{
				mInputNum = 0;
			}
			else
			{
				mInputNum = (mInputNum / 10);
			}
		}
		else if(mInputState == InputState.PLUS)
		{
			mInputNum = 0;
		}
	}

	public void onCKey()
	{
		onACKey();
	}

	/**
	 * Clears the operand, the sum and the plus flag and returns to INPUT. It is ignored in DISABLE
	 * and NONE, so a scored result stays on screen. reset relies on it after setting INPUT.
	 */
	public void onACKey()
	{
		if(mInputState == InputState.INPUT || mInputState == InputState.PLUS)
		{
			mInputState = InputState.INPUT;
			mPlusFlg = false;
			mInputNum = 0;
			mMemoryNum = 0;
		}
	}

	/**
	 * Adds the operand to the running total, capped at 999, and shows the total. Only INPUT acts,
	 * so a second plus in a row does nothing: 30 then plus puts 30 in memory, and another plus
	 * leaves it at 30.
	 */
	public void onPlusKey()
	{
		if(mInputState == InputState.INPUT)
		{
			mMemoryNum += mInputNum;
			if(mMemoryNum >= 999)
			{
				mMemoryNum = 999;
			}
			mInputNum = mMemoryNum;
			mInputState = InputState.PLUS;
			mPlusFlg = true;
		}
	}

	/**
	 * Same as onNextKey except in DISABLE, where it does nothing, so this key cannot skip ahead to
	 * a new question.
	 */
	public void onFuKey()
	{
		if(mInputState != InputState.DISABLE)
		{
			onNextKey();
		}
	}

	/**
	 * In DISABLE this starts the next question. Otherwise it scores the answer. A pending operand
	 * in INPUT is added first, but in PLUS it is already in mMemoryNum, and adding it again would
	 * double it. For example, 20, plus, 10 and then this key gives a memory of 30, which is
	 * compared with getFu().
	 */
	public void onNextKey()
	{
		if(mInputState == InputState.DISABLE)
		{
			reset();
		}
		else
		{
			if(mInputState == InputState.INPUT)
			{
				mMemoryNum += mInputNum;
				if(mMemoryNum >= 999)
				{
					mMemoryNum = 999;
				}
			}
			mPlusFlg = false;
			mInputNum = mMemoryNum;
			// The state must be DISABLE before setResultText, which writes text only in that
			// state.
			mInputState = InputState.DISABLE;
			boolean result = false;
			if(mFuSyutudai.getFu() == mMemoryNum)
			{
				result = true;
			}

			setResultText(result);

			//不正解ならダイアログで知らせる
			if(result == false)
			{
				// Shown only for a wrong answer. Its button just closes it, because the result
				// text already holds the breakdown.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setCancelable(true);
				builder.setMessage(R.string.Tensuu_Text_Miss);
				builder.setNegativeButton(R.string.Tensuu_btn_OK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				builder.create();
				builder.show();
			}

			//NEXTボタンにフォーカスを移す
			mActivity.mBtnNext.requestFocus();
			// The answer keys stay off until reset turns them on for the next question.
			disableButton();
		}
	}

	/**
	 * Puts a fu button's value in mInputNum, replacing the operand rather than adding to it. At
	 * level 0 the memory is cleared and onNextKey runs in INPUT, adding the value to a zero total,
	 * so pressing 30 answers 30. At higher levels, in PLUS, it switches to INPUT so the value is
	 * added by the next plus or next key.
	 */
	public void onNumFuKey(int aFu)
	{
		if(mInputState == InputState.INPUT || mInputState == InputState.PLUS)
		{
			mInputNum = aFu;
			if(mFuLevel == 0)
			{
				//最低レベルでは符ボタンで即回答
				mPlusFlg = false;
				mMemoryNum = 0;
				onNextKey();
			}
			else if(mInputState == InputState.PLUS)
			{
				//加算状態であれば、入力状態へ
				mPlusFlg = false;
				mInputState = InputState.INPUT;
			}
		}
	}

	/**
	 * Reads every saved value back, then either creates a question (state NONE) or rebuilds the
	 * saved one, and then redraws.
	 */
	public void onResume()
	{
		mPrefInputState.get();
		mInputState = mPrefInputState.mData;

		mPrefInputNum.get();
		mInputNum = mPrefInputNum.mData;

		mPrefMemoryNum.get();
		mMemoryNum = mPrefMemoryNum.mData;

		mPrefFuLevel.get();
		mFuLevel = mPrefFuLevel.mData;

		mPrefFuType.get();
		mFuType = mPrefFuType.mData;

		mPrefPlusFlg.get();
		mPlusFlg = mPrefPlusFlg.mData;

		mPrefBakaze.get();
		mBakaze = mPrefBakaze.mData;

		mPrefJikaze.get();
		mJikaze = mPrefJikaze.mData;

		mPrefFuKeypad.get();
		mFuKeypad = mPrefFuKeypad.mData;

		mPrefMondai.get();
		// Fills mMondai from the stored array; this must happen before the restore loop below uses
		// it.
		mPrefMondai.analyzeData(mMondai, mMondai.length);

		if(mInputState == InputState.NONE)
		{
			reset();
		}
		else	//メイン処理からの再開
		{
			// The generator is restored field by field instead of through startFuMondai, which
			// would draw new winds and a new hand.
			mFuSyutudai.mBakaze = mBakaze;
			mFuSyutudai.mJikaze = mJikaze;
			// The group count follows from the level: level 2 gives 3 groups.
			mFuSyutudai.mMentsuNum = mFuLevel + 1;
			mFuSyutudai.setLevel(mFuLevel);
			mFuSyutudai.setCreateType(mFuType);
			for(int nn=0; nn<mMondai.length; ++nn)
			{
				mFuSyutudai.mFuPtn[(nn/4)][(nn%4)] = mMondai[nn];
			}
			viewFuMondai();

			//RESULTの状態であれば、RESULT画面を作成する
			if(mInputState == InputState.DISABLE)
			{
				// A saved scored result gets its text and locked buttons rebuilt, without showing
				// the miss dialog again.
				boolean result = false;
				if(mFuSyutudai.getFu() == mMemoryNum)
				{
					result = true;
				}
				setResultText(result);
				disableButton();
			}
		}
		updateKeypad();

		mActivity.redrawText();
	}

	/**
	 * Copies the winds back from the generator, stores each value, flattens mFuPtn into mMondai,
	 * and calls commit once at the end.
	 */
	public void onSuspend()
	{
		mBakaze = mFuSyutudai.mBakaze;
		mJikaze = mFuSyutudai.mJikaze;

		mPrefInputState.mData = mInputState;
		mPrefInputState.put();

		mPrefInputNum.mData = mInputNum;
		mPrefInputNum.put();

		mPrefMemoryNum.mData = mMemoryNum;
		mPrefMemoryNum.put();

		mPrefFuLevel.mData = mFuLevel;
		mPrefFuLevel.put();

		mPrefFuType.mData = mFuType;
		mPrefFuType.put();

		mPrefPlusFlg.mData = mPlusFlg;
		mPrefPlusFlg.put();

		mPrefBakaze.mData = mBakaze;
		mPrefBakaze.put();

		mPrefJikaze.mData = mJikaze;
		mPrefJikaze.put();

		mPrefFuKeypad.mData = mFuKeypad;
		mPrefFuKeypad.put();

		for(int nn=0; nn<mMondai.length; ++nn)
		{
			mMondai[nn] = mFuSyutudai.mFuPtn[(nn/4)][(nn%4)];
		}
		mPrefMondai.setData(mMondai, mMondai.length);
		mPrefMondai.put();

		mPrefFactory.commit();
	}

	/**
	 * Binds the activity, clears the texts, sets state NONE and zeroes mMondai. The yakuman,
	 * clear, han, parent, child, honba and 000 buttons are turned off here, since enableButton
	 * never turns them on.
	 */
	public void onInit(ActivityTensuuKeisanRensyuu aActivity)
	{
		//UI設定
        mActivity = aActivity;

        mCurrent = "";
        mZyouken = "";
        mInputData = "";
        mResult = "";

        mInputState = InputState.NONE;
        mInputNum = 0;
        for(int nn=0; nn<mMondai.length; ++nn)
        {
        	mMondai[nn] = 0;
        }

        setDisable(mActivity.mBtnYakuman);
        setDisable(mActivity.mBtnClear);
        setDisable(mActivity.mBtnHan);

    	setDisable(mActivity.mBtnParent);
    	setDisable(mActivity.mBtnChild);
    	setDisable(mActivity.mBtnHonba);
    	setDisable(mActivity.mBtn000);
	}

	/**
	 * Draws each wind as 0 to 3 from the activity's random source and keeps copies for saving. It
	 * then sets the level and creates a new hand before drawing it.
	 */
	void startFuMondai()
	{
    	mFuSyutudai.setKaze(mActivity.mRnd.nextInt(4), mActivity.mRnd.nextInt(4));
    	mBakaze = mFuSyutudai.mBakaze;
    	mJikaze = mFuSyutudai.mJikaze;
    	mFuSyutudai.setLevel(mFuLevel);
    	mFuSyutudai.createMondai();

    	viewFuMondai();
	}

	/**
	 * Hides every tile image and called-meld view, then places each of the mMentsuNum groups. In
	 * each row, [0] is the tile, [1] the kind, [2] the called flag, and [3] the value listed in
	 * the breakdown. A group goes to a meld view when it is called or its kind is 2; any other
	 * group fills three hand slots.
	 */
	void viewFuMondai()
	{
		for(int nn=0; nn<mActivity.mFu_HaiImg.length; ++nn)
		{
			// Id -2 together with INVISIBLE marks an empty slot; a pair also sets its third slot
			// to -2.
			mActivity.mFu_HaiImg[nn].setId(-2);
			mActivity.mFu_HaiImg[nn].setVisibility(View.INVISIBLE);
			mActivity.mFu_HaiImg[nn].mDoraView = false;
			mActivity.mFu_HaiImg[nn].mSPView = false;
		}
		for(int nn=0; nn<mActivity.mTensuuView.mFoorouView.length; ++nn)
		{
			mActivity.mTensuuView.mFoorouView[nn].setVisibility(View.INVISIBLE);
		}
		mActivity.mFu_FuurouNum = 0;

		for(int nn=0; nn<mFuSyutudai.mMentsuNum; ++nn)
		{
			if(mFuSyutudai.mFuPtn[nn][2] == 1 || mFuSyutudai.mFuPtn[nn][1] == 2)	//副露
			{
				// Kind 1 is passed to doPon. Kind 2 goes to doAnKan when the flag is 0 and
				// doMinKan when it is 1. Any other called group goes to doChi. All except doAnKan
				// also get a random value from 0 to 2.
				if(mFuSyutudai.mFuPtn[nn][1] == 1)	//ポン
				{
					mActivity.mFu_FuurouData[mActivity.mFu_FuurouNum].doPon(
							 mFuSyutudai.mFuPtn[nn][0], mActivity.mRnd.nextInt(3));
				}
				else if(mFuSyutudai.mFuPtn[nn][1]==2 && mFuSyutudai.mFuPtn[nn][2]==0)//暗槓
				{
					mActivity.mFu_FuurouData[mActivity.mFu_FuurouNum].doAnKan(mFuSyutudai.mFuPtn[nn][0]);
				}
				else if(mFuSyutudai.mFuPtn[nn][1]==2 && mFuSyutudai.mFuPtn[nn][2]==1)//明槓
				{
					mActivity.mFu_FuurouData[mActivity.mFu_FuurouNum].doMinKan(
							 mFuSyutudai.mFuPtn[nn][0], mActivity.mRnd.nextInt(3));
				}
				else //チー
				{
					mActivity.mFu_FuurouData[mActivity.mFu_FuurouNum].doChi(
							 mFuSyutudai.mFuPtn[nn][0], mActivity.mRnd.nextInt(3)); //真ん中の牌はランダムで鳴く
				}

				mActivity.mTensuuView.mFoorouView[mActivity.mFu_FuurouNum].setHai(mActivity.mFu_FuurouData[mActivity.mFu_FuurouNum], true, true);
				++mActivity.mFu_FuurouNum;
			}
			else	//手牌
			{
				// Hand slots are packed to the left because the index subtracts the number of
				// melds placed so far. With a called group first and a hand group second, the hand
				// group uses slots 0 to 2. Kind 1 shows three equal tiles.
				if(mFuSyutudai.mFuPtn[nn][1] == 1)
				{
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 2].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setVisibility(View.VISIBLE);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setVisibility(View.VISIBLE);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 2].setVisibility(View.VISIBLE);
				}
				else if(mFuSyutudai.mFuPtn[nn][1] == 3)
				{
					// Kind 3 shows two equal tiles, and its third slot stays hidden.
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 2].setHai(-2, false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setVisibility(View.VISIBLE);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setVisibility(View.VISIBLE);
				}
				else
				{
					// Any other kind is a run of three consecutive tiles starting from tile [0].
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setHai(mFuSyutudai.mFuPtn[nn][0], false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setHai(mFuSyutudai.mFuPtn[nn][0] + 1, false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 2].setHai(mFuSyutudai.mFuPtn[nn][0] + 2, false);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3].setVisibility(View.VISIBLE);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 1].setVisibility(View.VISIBLE);
					mActivity.mFu_HaiImg[(nn - mActivity.mFu_FuurouNum) * 3 + 2].setVisibility(View.VISIBLE);
				}
			}
		}

		//全ての牌の表示を更新
		for(int nn=0; nn<mActivity.mFu_HaiImg.length; ++nn)
		{
			mActivity.mFu_HaiImg[nn].invalidate();
		}

		//問題文作成
        mZyouken = StringResource.read(R.string.Tensuu_Text_GW)
        		+ StringResource.getKazeString(mBakaze)
        		+ " "
        		+ StringResource.read(R.string.Tensuu_Text_YW)
        		+StringResource.getKazeString(mJikaze)
        		+ " "
        		+ StringResource.read(R.string.Tensuu_Text_Settings);
	}

	/**
	 * Turns on the same keys that disableButton turns off; reset calls it at the start of each
	 * question.
	 */
	void enableButton()
	{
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

	void disableButton()
	{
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

	/**
	 * The two keypads share one place on screen, and only one layout is visible at a time.
	 */
	void setKeypadFu()
	{
    	mActivity.mKeypadFuLayout.setVisibility(View.VISIBLE);
    	mActivity.mKeypadTenkeyLayout.setVisibility(View.INVISIBLE);
	}

	void setKeypadTenkey()
	{
    	mActivity.mKeypadFuLayout.setVisibility(View.INVISIBLE);
    	mActivity.mKeypadTenkeyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the layout chosen by mFuKeypad. It is called after a restore, after reset and after
	 * the menu toggle.
	 */
	void updateKeypad()
	{
		if(mFuKeypad)
    	{
    		setKeypadFu();
    	}
    	else
    	{
    		setKeypadTenkey();
    	}
	}

	/* 選択メニュー関係はここに付け足していく */
	@Override
	public boolean onCreateOptionsMenu(MenuDialog.Menu menu)
	{
		menu.add(Menu.NONE, MENU_ITEM_RESET, Menu.NONE, R.string.Tensuu_MENU_Reset);
		menu.add(Menu.NONE, MENU_ITEM_KEYPAD, Menu.NONE, R.string.Tensuu_MENU_Keypad);
		menu.add(Menu.NONE, MENU_ITEM_LEVEL, Menu.NONE, R.string.Tensuu_MENU_Level);
		menu.add(Menu.NONE, MENU_ITEM_PTN, Menu.NONE, R.string.Tensuu_MENU_Type);
		menu.add(Menu.NONE, MENU_ITEM_HELP, Menu.NONE, R.string.Tensuu_MENU_Help);

		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuDialog.MenuItem item)
	{
		// A change of level or type starts a new question through reset; picking the current entry
		// only closes the dialog.
		if(item.getItemId() == MENU_ITEM_RESET)
		{
			reset();
		}
		else if(item.getItemId() == MENU_ITEM_KEYPAD)
		{
			//キーパッドの切替
			if(mFuKeypad)
	    	{
				mFuKeypad = false;
	    	}
	    	else
	    	{
	    		mFuKeypad = true;
	    	}
			// The toggle keeps the current question and input; only the visible layout changes.
			updateKeypad();
		}
		else if(item.getItemId() == MENU_ITEM_LEVEL)
		{
			//レベル設定
			CharSequence[] sequence = {"1","2","3","4"};
	        // The list entries 1 to 4 map to mFuLevel 0 to 3 through the chosen index.
	        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	        builder.setCancelable(true);
	        builder.setTitle(R.string.Tensuu_MENU_Level_Title);
	        builder.setSingleChoiceItems(sequence, mFuLevel,
	            new DialogInterface.OnClickListener()
	            {
	                @Override
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	if(mFuLevel != which)
	                	{
		                	mFuLevel = which;
		                	reset();
	                	}
	                	dialog.cancel();
	                }
	            }
	        );
	        // This positive button is labelled Cancel and only closes the dialog.
	        builder.setPositiveButton(R.string.Tensuu_btn_Cancel, new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	dialog.cancel();
	            }
	        });
	        builder.show();
		}
		else if(item.getItemId() == MENU_ITEM_PTN)
		{
			//パターン設定
			CharSequence[] sequence = {
								StringResource.read(R.string.Tensuu_MENU_Random),
								StringResource.read(R.string.Tensuu_MENU_Tripret),
								StringResource.read(R.string.Tensuu_MENU_Quad),
								StringResource.read(R.string.Tensuu_MENU_Pair)
							  };
	        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	        builder.setCancelable(true);
	        builder.setTitle(R.string.Tensuu_MENU_Type_Title);
	        builder.setSingleChoiceItems(sequence, mFuType,
	            new DialogInterface.OnClickListener()
	            {
	                @Override
	                public void onClick(DialogInterface dialog, int which)
	                {
	                	if(mFuType != which)
	                	{
		                	mFuType = which;
		                	// The generator gets the new type before reset builds the next hand
		                	// with it.
		                	mFuSyutudai.setCreateType(mFuType);
	                		reset();
	                	}
	                	dialog.cancel();
	                }
	            }
	        );
	        builder.setPositiveButton(R.string.Tensuu_btn_Cancel, new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	dialog.cancel();
	            }
	        });
	        builder.show();
		}
		else if(item.getItemId() == MENU_ITEM_HELP)
		{
	        Intent intent = ActivityHelpList.createIntent(mActivity, 2);
	       	mActivity.startActivity(intent);
		}
		return true;
	}


	/**
	 * Order matters here. The state is set to INPUT before onACKey, because onACKey acts only in
	 * INPUT or PLUS and clears the operand, memory and plus flag left from the previous question.
	 */
	void reset()
	{
    	startFuMondai();
    	mInputState = InputState.INPUT;
    	mInputData = "";
    	enableButton();
    	onACKey();
		updateKeypad();
        mActivity.redrawText();
	}

	//計算結果記述処理
	void setResultText(boolean aResult)
	{
        //計算式の記述など
		if(mInputState == InputState.DISABLE)
		{
			// A breakdown line is written only when there are two or more groups. It lists the
			// uncalled, non-kan groups in hand order, then the called or kan groups from last to
			// first. With three groups where only the second is called, the order is group 0 +
			// group 2 + group 1, followed by a newline, the total, and Good or Miss.
			mInputData = "";
			if(mFuSyutudai.mMentsuNum > 1)
			{
				// With the level dialog's range of 0 to 3, mMentsuNum is at most 4, which is the
				// size of this array.
				int mentsu[] = new int[]{0, 0, 0, 0};

				int num = 0;
				for(int nn=0; nn<mFuSyutudai.mMentsuNum; ++nn)
				{
					// When the flag is 0 or 1, this test and the one in the next loop are exact
					// opposites, so each group is listed exactly once.
					if(mFuSyutudai.mFuPtn[nn][1] != 2 && mFuSyutudai.mFuPtn[nn][2] == 0)
					{
						mentsu[num] = mFuSyutudai.mFuPtn[nn][3];
						++num;
					}
				}
				for(int nn=mFuSyutudai.mMentsuNum-1; nn>=0; --nn)
				{
					if(mFuSyutudai.mFuPtn[nn][1] == 2 || mFuSyutudai.mFuPtn[nn][2] == 1)
					{
						mentsu[num] = mFuSyutudai.mFuPtn[nn][3];
						++num;
					}
				}

				for(int nn=0; nn<mFuSyutudai.mMentsuNum; ++nn)
				{
					mInputData += String.valueOf(mentsu[nn]);
					if(nn != mFuSyutudai.mMentsuNum - 1)
					{
						mInputData += " + ";
					}
				}
				mInputData += "\n";
			}

			mInputData += String.valueOf(mFuSyutudai.getFu());

			if(aResult)
			{
				mInputData += " " + StringResource.read(R.string.Tensuu_Text_Good);
			}
			else
			{
				mInputData += " " + StringResource.read(R.string.Tensuu_Text_Miss);
			}
		}
		else
		{
			// Outside DISABLE the result text is left empty.
			mInputData = "";
		}
	}
}
