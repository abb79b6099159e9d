/*
 * Copies old statistics from this activity's own preferences into a PlayerProfile kept in the
 * "VTG_ProfileSol" store, then hands control to ActivityTaikyoku. Each onResume builds the old
 * preference wrappers and reads them. It opens the profile store, copies the high score, play
 * count, win count and point sum into profile fields, writes each with put(), and sets the profile
 * version to 1. It then starts ActivityTaikyoku and finishes. onPause marks the conversion as done
 * through ActivityProfile and commits both stores, so it relies on sol_pref having been set in
 * onResume.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;

public class ActivityTaikyokuMode extends Activity {

	/**
	 * Static context for the hand-off intent; it is only read here, so it has to be assigned
	 * before this activity resumes.
	 */
	public static Activity mRootActivity = null;

	PlayerProfile player_profile = null;



	static final String PREF_KEY_HIGHSCORE = "VirtualTENHO_G_Pref_mHighScore";
	Preference.PrefInt mPrefHighScore;

	static final String PREF_KEY_PLAYCNT = "VirtualTENHO_G_Pref_mPlayCnt";
	Preference.PrefInt mPrefPlayCnt;

	static final String PREF_KEY_WINCNT = "VirtualTENHO_G_Pref_mWinCnt";
	Preference.PrefInt mPrefWinCnt;

	static final String PREF_KEY_TENSUUSUM = "VirtualTENHO_G_Pref_mTensuuSum";
	Preference.PrefInt mPrefTensuuSum;

	static final String PREF_KEY_TURN = "VirtualTENHO_G_Pref_mTurn";
	Preference.PrefInt mPrefTurn;

	static final String PREF_KEY_RCHTURN = "VirtualTENHO_G_Pref_mRchTurn";
	Preference.PrefInt mPrefRchTurn;

	static final String PREF_KEY_FLAG_SUSPEND = "VirtualTENHO_G_Pref_mFlaSuspend";
	Preference.PrefBoolean mPrefFlagSuspend;

	static final String PREF_KEY_FLAG_RINSHANTSUMO = "VirtualTENHO_G_Pref_mRinshanTsumo";
	Preference.PrefBoolean mPrefRinshanTsumo;

	PreferenceFactory mPrefFactory;

	/**
	 * Binds each wrapper to its key and default: the reach turn defaults to -1 and the rest to 0
	 * or false. This must run before loadPref, which dereferences every field.
	 */
	void initPreference(PreferenceFactory p) {
		mPrefFactory = p;
		mPrefHighScore = p.createIntPref(PREF_KEY_HIGHSCORE, 0);
		mPrefPlayCnt = mPrefFactory.createIntPref(PREF_KEY_PLAYCNT, 0);
		mPrefWinCnt = mPrefFactory.createIntPref(PREF_KEY_WINCNT, 0);
		mPrefTensuuSum = mPrefFactory.createIntPref(PREF_KEY_TENSUUSUM, 0);
		mPrefTurn = mPrefFactory.createIntPref(PREF_KEY_TURN, 0);
		mPrefRchTurn = mPrefFactory.createIntPref(PREF_KEY_RCHTURN, -1);
		mPrefFlagSuspend = mPrefFactory.createBooleanPref(PREF_KEY_FLAG_SUSPEND, false);
		mPrefRinshanTsumo = mPrefFactory.createBooleanPref(PREF_KEY_FLAG_RINSHANTSUMO, false);
	}
	
	/**
	 * The copy in onResume reads mData right after these calls. Turn, reach turn and both flags
	 * are read but never copied in this file.
	 */
	void loadPref() {
		mPrefHighScore.get();
		mPrefPlayCnt.get();
		mPrefWinCnt.get();
		mPrefTensuuSum.get();
		mPrefTurn.get();
		mPrefRchTurn.get();
		mPrefFlagSuspend.get();
		mPrefRinshanTsumo.get();
	}

	
	
	PreferenceFactory sol_pref = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		
		// Old statistics live in this activity's own private preferences file.
		initPreference(new PreferenceFactory(getPreferences(MODE_PRIVATE)));
		loadPref();
		

		// Opens the profile store by name through a context for the app's package; if that lookup
		// fails, the activity preferences are used with the store name passed to PreferenceFactory
		// instead.
		try {
			Context context = createPackageContext("jp.caltabex.virtualtenho_g", 
					Context.CONTEXT_INCLUDE_CODE);
			sol_pref = new PreferenceFactory(
					context.getSharedPreferences("VTG_ProfileSol",MODE_PRIVATE));
			
		}
		catch(PackageManager.NameNotFoundException e){
			sol_pref = new PreferenceFactory(
					getPreferences(MODE_PRIVATE), "VTG_ProfileSol");
			e.printStackTrace();
		}
		// Profile slot 0 is loaded first, so fields not overwritten below keep their stored
		// values.
		player_profile = new PlayerProfile(sol_pref,0);
		player_profile.load();
		
		// Copy the old statistics into the player profile
		player_profile.mPtsSaidai.mData = mPrefHighScore.mData;
		player_profile.mPtsSaidai.put();
		// A high score of 48000 goes into both maxima; 64000 only updates mPtsSaidai.
		if(mPrefHighScore.mData < 54000) {
			player_profile.mNormalPtsSaidai.mData = mPrefHighScore.mData;
			player_profile.mNormalPtsSaidai.put();
		}
		player_profile.mHaipaiNum.mData = mPrefPlayCnt.mData;
		player_profile.mHaipaiNum.put();
		player_profile.mAgariNum.mData = mPrefWinCnt.mData;
		player_profile.mAgariNum.put();
		player_profile.mAgariSum.mData = mPrefTensuuSum.mData;
		player_profile.mAgariSum.put();
		// The single old point total feeds both the win-point sum and the overall point sum.
		player_profile.mPointSumAll.mData = mPrefTensuuSum.mData;
		player_profile.mPointSumAll.put();
		
		player_profile.mVersion.mData =1;
		player_profile.mVersion.put();
		
		// finish() drops this activity, so Back from the game does not return to it.
		Intent intent;		
		intent = new Intent(mRootActivity, ActivityTaikyoku.class);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets and commits the conversion-done flag, then commits the values put() onto sol_pref
		// during onResume.
		ActivityProfile kakuninActivity = new ActivityProfile(this);
		kakuninActivity.load();
		kakuninActivity.setConvertSolPrefFinish();
		kakuninActivity.commit();
		sol_pref.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	
}
