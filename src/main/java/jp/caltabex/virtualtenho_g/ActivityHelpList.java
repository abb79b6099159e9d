/*
 * Lists help-page titles, limited by an optional category bit filter from the Intent, and opens
 * the chosen page in ActivityHelp. onCreate builds mIdList in display order. The click handler
 * maps the clicked position back through mIdList to a HELP_TEXT index.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ActivityHelpList extends ListActivity
{
	/**
	 * Row n holds the label id and HELP_TEXT index of list item n; only the first mIdListSize rows
	 * are used.
	 */
	int[][] mIdList = new int[ActivityHelp.HELP_TEXT.length][2];
	int mIdListSize = 0;

	static final String INTENT_FILTER_TYPE = "ActivityHelpList_Filter";

	/** コンストラクタ */
	public ActivityHelpList(){
		
	}
		
	// 各リストをクリックされたときコールする
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		startActivity( ActivityHelp.createIntent(this,mIdList[position][1]));
	}

	static Intent createIntent(Activity activity,int filter)
	{
		Intent intent = new Intent(activity,ActivityHelpList.class);
		intent.putExtra(INTENT_FILTER_TYPE, filter);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StringResource.setContext(this);

		int filter = -1;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			filter = getIntent().getExtras().getInt(INTENT_FILTER_TYPE, -1);
		}

		mIdListSize = 0;
		for(int i = 0; i < ActivityHelp.HELP_TEXT.length; ++i){
			// Rows whose label string is empty are left out of the list.
			if(getString(ActivityHelp.HELP_TEXT[i][0]).equals("")) continue;
			// A filter of -1 or 0 lets every row through; otherwise a row passes when its bit is
			// in the mask, so 0x03 shows FILTER_RULE and FILTER_TENSUU rows but not
			// FILTER_OSHIRASE rows.
			if( filter != ActivityHelp.FILTER_NON && !(filter == 0 || ((filter & ActivityHelp.HELP_TEXT[i][2]) > 0) )) continue;

			mIdList[mIdListSize][0] = ActivityHelp.HELP_TEXT[i][0];
			mIdList[mIdListSize][1] = i;
			++mIdListSize;
		}

		String[] list = new String[mIdListSize];
		for(int i = 0; i < mIdListSize; ++i){
			list[i] = getString(mIdList[i][0]);
		}

		setListAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1,
						list));

	}
}
