/*
 * A notice whose execute opens the help activity at the ActivityHelp.HELP_TEXT row whose second
 * column equals rs, recording the viewed flag the same way the base class does.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.preference.PreferenceManager;

public class NoticeElementNew extends NoticeElementBase {

	int res = 0;

	public NoticeElementNew(Activity a, String prefId, String title, int priority, int rs){
		super(a, prefId, title, 0, priority);
		res = rs;
	}
	
	@Override
	public void execute(){

		// Row 14 is used when no row matches.
		int q = 14;
		for(int i=0;i<ActivityHelp.HELP_TEXT.length;i++){
			if(ActivityHelp.HELP_TEXT[i][1] == res ){
				q = i;
				break;
			}
		}

		// 設定IDがあれば表示済みとして記録
		if( mPrefId != null ){
			PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(NOTICE_PREF+"."+mPrefId, true).commit();
		}

		mActivity.startActivity(ActivityHelp.createIntent(mActivity,q));		
	}
}
