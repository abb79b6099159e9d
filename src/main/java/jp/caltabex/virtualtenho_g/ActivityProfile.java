/*
 * Holds the settings that several activities share: play mode, player count, level, player
 * selection lists, avatar and network-play fields. Each setting is a typed preference wrapper
 * built by one PreferenceFactory in the constructor, with its key and default. load() calls get()
 * on every wrapper and unpacks the four id-list preferences into the plain int arrays. Callers
 * change a wrapper's mData or a plain array, then write it through a set... method or setAll(),
 * which call put(). commit() is the only method that calls the factory itself.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;

/**
 * アクティビティ間の情報共有用
 */
public class ActivityProfile {
	/**
	 * Every wrapper below is created from this factory, which is built with PREF_ACTIVITY_PREF as
	 * its name argument; commit() delegates to it.
	 */
	PreferenceFactory mActivityPreferences;
	public static final String PREF_ACTIVITY_PREF = "ActivityTaikyoku";

	//////////// ActivityTaikyoku の情報 ///////////////
	public static final String PREF_KEY_ACTIVITY_PREF_mPlayMode = "mPlayMode";
	/**
	 * Constructor defaults are mPlayMode 1, mPlayerNum 4 and mLevel 0; setPlayMode writes all
	 * three together.
	 */
	public Preference.PrefInt mPlayMode;

	public static final String PREF_KEY_ACTIVITY_PREF_mPlayerNum = "mPlayerNum";
	public Preference.PrefInt mPlayerNum;

	public static final String PREF_KEY_ACTIVITY_PREF_mLevel = "mLevel";
	public Preference.PrefInt mLevel;

	public static final String PREF_KEY_ACTIVITY_PREF_mScenarioNewStart = "mScenarioNewStart";
	public Preference.PrefBoolean mScenarioNewStart;

	public static final String PREF_KEY_ACTIVITY_PREF_mNewGame = "mNewGame";
	public Preference.PrefBoolean mNewGame;

	// プレイヤから見た各プレイヤの対応 index 値の一覧
	// プレイヤはプレイヤ自身なので、自分の index 値は 0 固定
	public int mPlayerIdList[] = {0, -1, -1, -1};
	// player選択時に確定した他プレイヤの index 値
	public int mOthPlayerIdListCommitted[] = {1, 2, 3};
	/**
	 * Three- and two-opponent counterparts of mOthPlayerIdListCommitted. Like it, they are filled
	 * by load() and written only by their own setter, not by setAll().
	 */
	public int mTrioOthPlayerIdListCommitted[] = {1, 2};
	public int mDuoOthPlayerIdListCommitted[] = {1};

	public static final String PREF_KEY_ACTIVITY_PREF_mPlayerSelectedNum = "mPlayerSelectedNum";
	public Preference.PrefInt mPlayerSelectedNum;

	public static final String PREF_KEY_ACTIVITY_PREF_mPlayerIdList = "mPlayerIdList";
	/**
	 * Its default "0,1,2,3" differs from the field initializer {0,-1,-1,-1}; load() passes that
	 * array to analyzeData after get().
	 */
	public Preference.PrefIntArray mPrefPlayerIdList;

	public static final String PREF_KEY_ACTIVITY_PREF_mOthPlayerIdListCommitted = "mOthPlayerIdListCommitted";
	/**
	 * The default strings of the three committed lists hold 3, 2 and 1 comma-separated values,
	 * matching the lengths of their plain arrays.
	 */
	public Preference.PrefIntArray mPrefOthPlayerIdListCommitted;
	public static final String PREF_KEY_ACTIVITY_PREF_mTrioOthPlayerIdListCommitted = "mTrioOthPlayerIdListCommitted";
	public Preference.PrefIntArray mPrefTrioOthPlayerIdListCommitted;
	public static final String PREF_KEY_ACTIVITY_PREF_mDuoOthPlayerIdListCommitted = "mDuoOthPlayerIdListCommitted";
	public Preference.PrefIntArray mPrefDuoOthPlayerIdListCommitted;

	public static final String PREF_KEY_ACTIVITY_PREF_mResetActivity = "mResetActivity";
	/**
	 * Defaults to true; setResetActivity and resetResetActivity set it to true or false and write
	 * it at once.
	 */
	public Preference.PrefBoolean mPrefResetActivity;
	
	public static final String PREF_KEY_ACTIVITY_PREF_mSolProfConvert = "mSolProfConvert";
	/**
	 * Defaults to false. isConvertSolPref reports it, and setConvertSolPrefFinish sets it to true
	 * and writes it; nothing in this class sets it back to false.
	 */
	public Preference.PrefBoolean mSolProfConvert;
	
	public static final String PREF_KEY_ACTIVITY_PREF_mAvatarSelectStart = "mAvatarSelectStart";
	public Preference.PrefBoolean mAvatarSelectStart;
	
	public static final String PREF_KEY_ACTIVITY_PREF_mPlayerAvatar = "mPlayerAvatar";
	public Preference.PrefInt mPlayerAvatar;
	
	// 以下ネット対戦の情報
	// 対戦者名
	public static final String PREF_KEY_ACTIVITY_PREF_mNetPlayerName = "mNetPlayerName";
	/**
	 * The three network strings default to the empty string and mNetPlayConfirm to false; each has
	 * a one-field setter that writes at once.
	 */
	public Preference.PrefString mNetPlayerName;
	// Twitter名
	public static final String PREF_KEY_ACTIVITY_PREF_mNetTwitterName = "mNetTwitterName";
	public Preference.PrefString mNetTwitterName;
	// 最後に使用した対戦IP
	public static final String PREF_KEY_ACTIVITY_PREF_mNetLastIP = "mNetLastIP";
	public Preference.PrefString mNetLastIP;
	// 接続確認あり ・ なし
	public static final String PREF_KEY_ACTIVITY_PREF_mNetPlayConfirm = "mNetPlayConfirm";
	public Preference.PrefBoolean mNetPlayConfirm;
	
	// パッケージのコンテキストから取得できない場合は呼出元のコンテキストを利用する
	public ActivityProfile(Context context){
		SharedPreferences prefs = null;
		
		// The file name is ActivityProfile.class.toString(), that is "class
		// jp.caltabex.virtualtenho_g.ActivityProfile", opened through a context for this package.
		// Every activity that constructs this class therefore reaches the same store.
		try {
			Context pc = context.createPackageContext("jp.caltabex.virtualtenho_g", Context.CONTEXT_INCLUDE_CODE);
			prefs = pc.getSharedPreferences(
					ActivityProfile.class.toString(), Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Used when the package context can't be created: the same file name and mode, opened
			// through the caller's own context instead.
			prefs = context.getSharedPreferences(
					ActivityProfile.class.toString(), Context.MODE_PRIVATE);
		}

		mActivityPreferences = new PreferenceFactory(prefs, PREF_ACTIVITY_PREF);
		// The second argument of each create...Pref call is the default handed to the factory for
		// that key.
		mPlayMode = mActivityPreferences.createIntPref(PREF_KEY_ACTIVITY_PREF_mPlayMode, 1);
		mPlayerNum = mActivityPreferences.createIntPref(PREF_KEY_ACTIVITY_PREF_mPlayerNum, 4);
		mLevel = mActivityPreferences.createIntPref(PREF_KEY_ACTIVITY_PREF_mLevel, 0);
		mScenarioNewStart = mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mScenarioNewStart, true);
		mNewGame = mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mNewGame, false);

		mPlayerSelectedNum = mActivityPreferences.createIntPref(PREF_KEY_ACTIVITY_PREF_mPlayerSelectedNum, 4);
		
		mPrefPlayerIdList = mActivityPreferences.createIntArrayPref(PREF_KEY_ACTIVITY_PREF_mPlayerIdList, "0,1,2,3");
		mPrefOthPlayerIdListCommitted = mActivityPreferences.createIntArrayPref(PREF_KEY_ACTIVITY_PREF_mOthPlayerIdListCommitted, "1,2,3");
		mPrefTrioOthPlayerIdListCommitted = mActivityPreferences.createIntArrayPref(PREF_KEY_ACTIVITY_PREF_mTrioOthPlayerIdListCommitted, "1,2");
		mPrefDuoOthPlayerIdListCommitted = mActivityPreferences.createIntArrayPref(PREF_KEY_ACTIVITY_PREF_mDuoOthPlayerIdListCommitted, "1");

		mPrefResetActivity = mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mResetActivity, true);
		mSolProfConvert =  mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mSolProfConvert, false);
		mAvatarSelectStart = mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mAvatarSelectStart, true); // 初回起動時（インストール後最初の起動時にアバター選択するようにする
		mPlayerAvatar = mActivityPreferences.createIntPref(PREF_KEY_ACTIVITY_PREF_mPlayerAvatar, 15); // 15:デフォルトアバター

		mNetPlayerName = mActivityPreferences.createStringPref(PREF_KEY_ACTIVITY_PREF_mNetPlayerName, "");
		mNetTwitterName = mActivityPreferences.createStringPref(PREF_KEY_ACTIVITY_PREF_mNetTwitterName, "");
		mNetLastIP = mActivityPreferences.createStringPref(PREF_KEY_ACTIVITY_PREF_mNetLastIP, "");
		mNetPlayConfirm = mActivityPreferences.createBooleanPref(PREF_KEY_ACTIVITY_PREF_mNetPlayConfirm, false);
}

	/**
	 * 保存済みの全データを読み出す
	 */
	public void load(){
		// For each id list, get() runs before analyzeData, which receives the matching plain array
		// and its length (4, 3, 2 or 1).
		mPlayMode.get();
		mPlayerNum.get();
		mLevel.get();
		mScenarioNewStart.get();
		mNewGame.get();

		mPlayerSelectedNum.get();
		mPrefPlayerIdList.get();
		mPrefPlayerIdList.analyzeData(mPlayerIdList, mPlayerIdList.length);
		mPrefOthPlayerIdListCommitted.get();
		mPrefOthPlayerIdListCommitted.analyzeData(mOthPlayerIdListCommitted, mOthPlayerIdListCommitted.length);
		mPrefTrioOthPlayerIdListCommitted.get();
		mPrefTrioOthPlayerIdListCommitted.analyzeData(mTrioOthPlayerIdListCommitted, mTrioOthPlayerIdListCommitted.length);
		mPrefDuoOthPlayerIdListCommitted.get();
		mPrefDuoOthPlayerIdListCommitted.analyzeData(mDuoOthPlayerIdListCommitted, mDuoOthPlayerIdListCommitted.length);
		mPrefResetActivity.get();
		mSolProfConvert.get();
		mAvatarSelectStart.get();
		mPlayerAvatar.get();
		mNetPlayerName.get();
		mNetTwitterName.get();
		mNetLastIP.get();
		mNetPlayConfirm.get();
	}

	/**
	 * 常時 commit しない全データの書き込みが必要な場合に利用する
	 */
	public void setAll(){
		// Writes the scalar wrappers from their current mData, and copies mPlayerIdList into its
		// preference with setData before put(). The three committed opponent lists are not written
		// here and need their own setters.
		mPlayMode.put();
		mPlayerNum.put();
		mLevel.put();
		mScenarioNewStart.put();
		mNewGame.put();
		mPlayerSelectedNum.put();
		mPrefPlayerIdList.setData(mPlayerIdList, mPlayerIdList.length);
		mPrefPlayerIdList.put();
		mPrefResetActivity.put();
		mSolProfConvert.put();
		mAvatarSelectStart.put();
		mPlayerAvatar.put();
		mNetPlayerName.put();
		mNetTwitterName.put();
		mNetLastIP.put();
		mNetPlayConfirm.put();
	}
	
	public void setAvatarSelectStart(boolean a){
		mAvatarSelectStart.mData = a;
		mAvatarSelectStart.put();
	}
	
	public void setPlayerSelect(){
		// mPlayerSelectedNum is written from its current mData, so callers set that field and fill
		// mPlayerIdList before calling.
		mPlayerSelectedNum.put();
		mPrefPlayerIdList.setData(mPlayerIdList, mPlayerIdList.length);
		mPrefPlayerIdList.put();
	}

	public void setOthPlayerIdListCommitted(){
		// setData comes before put() so the preference carries the current array contents; the
		// Trio and Duo setters below follow the same order.
		mPrefOthPlayerIdListCommitted.setData(mOthPlayerIdListCommitted, mOthPlayerIdListCommitted.length);
		mPrefOthPlayerIdListCommitted.put();
	}

	public void setTrioOthPlayerIdListCommitted(){
		mPrefTrioOthPlayerIdListCommitted.setData(mTrioOthPlayerIdListCommitted, mTrioOthPlayerIdListCommitted.length);
		mPrefTrioOthPlayerIdListCommitted.put();
	}

	public void setDuoOthPlayerIdListCommitted(){
		mPrefDuoOthPlayerIdListCommitted.setData(mDuoOthPlayerIdListCommitted, mDuoOthPlayerIdListCommitted.length);
		mPrefDuoOthPlayerIdListCommitted.put();
	}

	public void setResetActivity(){
		mPrefResetActivity.mData = true;
		mPrefResetActivity.put();
	}

	public void resetResetActivity(){
		mPrefResetActivity.mData = false;
		mPrefResetActivity.put();
	}
	
	public boolean isConvertSolPref(){
		return mSolProfConvert.mData;
	}
	
	public void setConvertSolPrefFinish(){
		mSolProfConvert.mData = true;
		mSolProfConvert.put();
	}

	public void setPlayMode(int mode, int mPlayerNum, int level){
		mPlayMode.mData = mode;
		// The parameter mPlayerNum shadows the field of the same name, so this. is needed to reach
		// the wrapper; without it, .mData would be applied to the int parameter and the code would
		// not compile.
		this.mPlayerNum.mData = mPlayerNum;
		this.mLevel.mData = level;
		mPlayMode.put();
		this.mPlayerNum.put();
		this.mLevel.put();
	}

	public void setPlayerAvatar(int a){
		mPlayerAvatar.mData = a;
		mPlayerAvatar.put();
	}
	
	public void setNetUserName(String name){
		mNetPlayerName.mData = name;
		mNetPlayerName.put();
	}
	
	public void setNetTwitterName(String name){
		mNetTwitterName.mData = name;
		mNetTwitterName.put();
	}
	
	public void setLastIP(String ip){
		mNetLastIP.mData = ip;
		mNetLastIP.put();
	}
	
	public void setNetPlayConfirm(boolean b){
		mNetPlayConfirm.mData = b;
		mNetPlayConfirm.put();
	}
	
	// データの利用を終了するときに呼び出すことで次回起動時にデータを利用できるようになる
	public void commit(){
		// The set... methods above only call put() on single wrappers; this is the one place where
		// the factory's commit() is reached.
		mActivityPreferences.commit();
	}
}
