/*
 * A notice that browses InfoDialog tips for every mode, because it uses the one-argument
 * constructor.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;

public class NoticeElementWaza extends NoticeElementBase {

	InfoDialog mInfoDialog = null;

	public NoticeElementWaza(Activity a, String prefId, String title, int priority){
		super(a, prefId, title, 0, priority);
		mInfoDialog = new InfoDialog(a);
	}

	@Override
	public String getTitle(){
		// Picks a new random start on each call, so the title names the tip that execute will
		// open.
		mInfoDialog.setStartIndexRnd();
		return mTitle + "\n" + mInfoDialog.getCurrentDialogTitle();
	}
	
	@Override
	public void execute(){

		mInfoDialog.createDialogNormal();
	}
}
