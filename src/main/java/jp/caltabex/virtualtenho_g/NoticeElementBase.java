/*
 * One selectable notice whose viewed state is a boolean in the default SharedPreferences, keyed by
 * NOTICE_PREF, a dot and its preference ID; execute records that flag and starts an activity built
 * from the XML ID.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.preference.PreferenceManager;

public class NoticeElementBase {

	static final String NOTICE_PREF = "jp.caltabex.virtualtenho_g.NoticeElement_Pref";

	Activity mActivity;
	String mPrefId;
	int mXMLId;
	String mTitle;
	int mPriority;
	boolean mViewFlg = false;

	public NoticeElementBase(Activity a, String prefId, String title, int xmlID, int priority){
		mActivity = a;
		mXMLId = xmlID;
		mTitle = title;
		mPriority = priority;

		mPrefId = prefId;

		// 表示済みかどうか
		if( mPrefId != null ){
			mViewFlg = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(NOTICE_PREF+"."+mPrefId, false);
		}
		else {
			// Without a preference ID the notice counts as already viewed, so NoticeList's
			// priority scan never prefers it.
			mViewFlg = true;
		}
	}

	public String getTitle(){
		return mTitle;
	}

	// 表示済みかどうか
	public boolean isViewAlready(){
		return mViewFlg;
	}

	// 優先度
	public int getPriority(){
		return mPriority;
	}

	public void execute(){
		// 設定IDがあれば表示済みとして記録
		if( mPrefId != null ){
			// mViewFlg is not updated here; only instances created after this write see the new
			// value.
			PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(NOTICE_PREF+"."+mPrefId, true).commit();
		}

		mActivity.startActivity(ActivityScenario.createIntent(mActivity, mXMLId, true, new ActivityProfile(mActivity)));
	}
}
