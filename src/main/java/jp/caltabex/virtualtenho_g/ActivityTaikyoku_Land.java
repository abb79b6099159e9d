/*
 * Variant of ActivityTaikyoku that sets mScreenFixed before the parent onCreate runs, so the
 * parent setup already sees it; configuration changes pass straight to the parent.
 */
package jp.caltabex.virtualtenho_g;

import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityTaikyoku_Land extends ActivityTaikyoku {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mScreenFixed = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
