/*
 * Holds the available notices and picks one of them as current at construction; getCurrentTitle
 * and execute forward to that choice.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Random;

public class NoticeList {
	
	NoticeElementBase []mNotice = null;
	
	NoticeElementBase mCurrentNotice = null;
	
	NoticeList(Activity a){
		mNotice = new NoticeElementBase[]{
				new NoticeElementWaza(a, null, a.getString(R.string.Onepoint_Title), 99)
		};
		updateCurrent();
	}
	
	void updateCurrent(){

		// 3割はランダムで優先度を参照しない
		Random rn = new Random();
		
		int rnd = rn.nextInt(10);

		int highPri = 99;
		
		// The single notice built here has a null preference ID and so counts as viewed, which
		// keeps highPri at 99 and sends it to the random branch.
		if( rnd < 7 ){
			for(int i=0;i<mNotice.length;i++){
				if( !mNotice[i].isViewAlready() && highPri > mNotice[i].getPriority() ){
					highPri = mNotice[i].getPriority();
				}
			}
		}

		// 最も優先度が高いもののうちランダムで選択
		if( highPri != 99 ){
			ArrayList<NoticeElementBase> mNewOrder = new ArrayList<NoticeElementBase>();
			for(int i=0;i<mNotice.length;i++){
				if( !mNotice[i].isViewAlready() && highPri == mNotice[i].getPriority() ){
					mNewOrder.add(mNotice[i]);
				}
			}
			if( mNewOrder.size() > 0 ){
				int rands = rn.nextInt(mNewOrder.size());
				mCurrentNotice = mNewOrder.get(rands);
			}
		}
		else {
			// Indices past the end map to the last notice; with 4 notices, nextInt(12) gives the
			// last one 9 chances in 12.
			int selectIdx = rn.nextInt(mNotice.length * 3);
			mCurrentNotice = mNotice[selectIdx < mNotice.length ? selectIdx : mNotice.length - 1]; 
		}

		// The first notice is used whenever no pick was made.
		if( mCurrentNotice == null ){
			mCurrentNotice = mNotice[0];
		}
	}
	
	String getCurrentTitle(){
		return mCurrentNotice.getTitle();
	}
	
	void execute(){
		mCurrentNotice.execute();
	}
}
