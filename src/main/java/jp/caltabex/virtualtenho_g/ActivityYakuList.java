/*
 * Builds a list of yaku and yakuman names, filtered by intent extras and by the local-rule level
 * read from default preferences. createIntent packs the kind filter and the local-display mode.
 * onCreate fills the parallel arrays mYakumeiList and mYakuIDList with regular yaku first and
 * yakuman second, then records the boundary in mYakumanIndexSlh. Only the filled part is given to
 * the adapter. A tap opens ActivityYakuHelp with whether the entry came from the regular table and
 * its table index.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.caltabex.virtualtenhoengine.Hantei;
import jp.caltabex.virtualtenhoengine.Yaku;

public class ActivityYakuList extends ListActivity {

	static final String INTENT_FILTER_YAKU = "ActivityYakuList_Filter";
	static final int FILTER_NON = 0;
	static final int FILTER_YAKU = 1;
	static final int FILTER_YAKUMAN = 2;
	
	static final String INTENT_FILTER_SHOW_LOCAL = "ActivityYakuList_ShowLocal";
	static final int SHOW_LOCAL_NON = 0;
	static final int SHOW_LOCAL_ALL_SHOW = 1;
	static final int SHOW_LOCAL_LEVEL = 2;
	

	
	/**
	 * Sized for both tables together so no filter can overflow them; only the first mYakuIDNum
	 * entries are valid.
	 */
	String mYakumeiList[] = new String[Yaku.YAKU_PTN.length + Yaku.YAKU_PTN_YAKUMAN.length];
	int mYakuIDList[] = new int[Yaku.YAKU_PTN.length + Yaku.YAKU_PTN_YAKUMAN.length];
	/**
	 * Position of the first yakuman entry. Under FILTER_YAKUMAN it is 0, so every tap passes
	 * false.
	 */
	int mYakumanIndexSlh = 0;
	int mYakuIDNum = 0;

	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// If 40 regular yaku were listed, position 3 passes true with a regular id and position 45
		// passes false with a yakuman id.
		startActivity(ActivityYakuHelp.createIntent(this, position < mYakumanIndexSlh, mYakuIDList[position]));		
	}
	
	static Intent createIntent(Activity parent, int filter, int showLocalYaku) {		
		Intent intent = new Intent(parent, ActivityYakuList.class);
		intent.putExtra(INTENT_FILTER_YAKU, filter);
		intent.putExtra(INTENT_FILTER_SHOW_LOCAL, showLocalYaku);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringResource.setContext(this);
		Bundle extras = getIntent().getExtras();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Both the level and the kui settings are written to static engine state, which outlives
		// this activity. A non-numeric preference string makes parseInt throw.
		Hantei.mYakuLocalLv = Integer.parseInt(pref.getString("g_pref_LocalYaku", "0"));
		Yaku.setKuiYaku(pref.getBoolean("g_pref_Kuitan", true), pref.getBoolean("g_pref_Kuipin", false));
		
		int filter_yaku;
		int show_local_yaku;
		// With no extras, everything is listed and local yaku are shown at every level.
		if(extras != null) {
			filter_yaku = getIntent().getExtras().getInt(INTENT_FILTER_YAKU, FILTER_NON);
			show_local_yaku = getIntent().getExtras().getInt(INTENT_FILTER_SHOW_LOCAL, SHOW_LOCAL_ALL_SHOW);
		}
		else
		{
			filter_yaku = FILTER_NON;
			show_local_yaku = SHOW_LOCAL_ALL_SHOW;
		}

		
		
		mYakuIDNum = 0;
		if(filter_yaku == FILTER_NON || filter_yaku == FILTER_YAKU) {
			for(int yaku_id=0; yaku_id < Yaku.YAKU_PTN.length; yaku_id++) {
				// Some yaku IDs are never listed
				if(Yaku.SUPPORT_YAKU[yaku_id] == true && yaku_id != 69 
						&& yaku_id != 29 && yaku_id != 70) {
					// Non-local entries (level 0 or below) are always kept. Local ones are dropped
					// under SHOW_LOCAL_NON, and under SHOW_LOCAL_LEVEL they are kept only up to
					// mYakuLocalLv: with level 1 set, a level-2 entry is dropped there but shown
					// under SHOW_LOCAL_ALL_SHOW.
					if(Yaku.YAKU_LOCAL[yaku_id] <= 0 || (show_local_yaku != SHOW_LOCAL_NON 
									&& (show_local_yaku != SHOW_LOCAL_LEVEL || Yaku.YAKU_LOCAL[yaku_id] <= Hantei.mYakuLocalLv)))
					{
						mYakumeiList[mYakuIDNum] = StringResource.getYaku(yaku_id);
						mYakuIDList[mYakuIDNum] = yaku_id;
						if(Yaku.YAKU_LOCAL[yaku_id] > 0) {
							// Local entries get a second line showing their level.
							mYakumeiList[mYakuIDNum] += "\n("
														+ getString(R.string.help_YakuList_Text_LocalLevel) 
															+ Yaku.YAKU_LOCAL[yaku_id] + ")";
						}
						mYakuIDNum++;
					}
				}
			}
		}
		// Recorded even when the regular loop was skipped, so the click test stays correct.
		mYakumanIndexSlh = mYakuIDNum;
		if(filter_yaku == FILTER_NON || filter_yaku == FILTER_YAKUMAN) {
			for(int y_man_id=0; y_man_id < Yaku.YAKU_PTN_YAKUMAN.length; y_man_id++) {
				// Some yakuman IDs are never listed
				if(Yaku.SUPPORT_YAKUMAN[y_man_id] == true
						&& y_man_id != 16 && y_man_id != 15 && y_man_id != 36)
				{
					if(Yaku.YAKUMAN_LOCAL[y_man_id] <= 0 || (show_local_yaku != SHOW_LOCAL_NON 
							&& (show_local_yaku != SHOW_LOCAL_LEVEL || Yaku.YAKUMAN_LOCAL[y_man_id] <= Hantei.mYakuLocalLv)))					
					{
						// The yakuman label prefix is added only in the mixed list, where both
						// kinds appear together.
						if(filter_yaku == FILTER_NON) {
							mYakumeiList[mYakuIDNum] = getString(R.string.help_YakuList_Text_Yakuman);
							mYakumeiList[mYakuIDNum] += StringResource.getYakuman(y_man_id);
						}
						else {
							mYakumeiList[mYakuIDNum] = StringResource.getYakuman(y_man_id);
						}		
						// This is an index into the yakuman table, so the same number can also
						// appear as a regular id; onListItemClick tells them apart by position.
						mYakuIDList[mYakuIDNum] = y_man_id;
						if(Yaku.YAKUMAN_LOCAL[y_man_id] > 0) {
							mYakumeiList[mYakuIDNum] += "\n("
														+ getString(R.string.help_YakuList_Text_LocalLevel) 
															+ Yaku.YAKUMAN_LOCAL[y_man_id] + ")";
						}
						mYakuIDNum++;
					}
				}
			}
		}

		// Copies only the filled prefix so the adapter gets no null rows.
		String mYakumeiList_small[] = new String[mYakuIDNum];
		for(int i=0; i< mYakuIDNum; i++) {
			mYakumeiList_small[i] = mYakumeiList[i];
		}
	     
		setListAdapter(new ArrayAdapter<String>(
	    	this, 
	    	android.R.layout.simple_list_item_1, 
	    	mYakumeiList_small));
	}
	

	
}
