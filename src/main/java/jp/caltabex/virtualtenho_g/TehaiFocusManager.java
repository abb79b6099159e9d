/*
 * Tracks which tile in a 14-slot hand row has focus, and turns touch, D-pad and key input into
 * discard or selection calls on an OnTehaiClickListener. setTehai must run first to bind the 14
 * tile views, their companion image views and labels. reset, haipai, setHai, setInnerHai and
 * resume then fill the row. tsumohai, enableSutehai, tsumohaiRch, setReachSelect and
 * setAnkanSelect decide which tiles may be chosen. Touch events from tile views and companion
 * views both go through setFocus to move the highlight, and a flick upward or a double tap fires
 * the listener on release. The mTehai arrays are a working map rebuilt from the column-ordered Bk
 * arrays, with the drawn tile's view placed right after the last hand tile.
 */
package jp.caltabex.virtualtenho_g;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.view.Tehai;
import jp.caltabex.virtualtenhoengine.TehaiData;

public class TehaiFocusManager {
	/**
	 * Modes stored by setDoubletapDiscard for the strings "1" and "2"; any other string gives
	 * DOUBLETAP_DISCARD_DISABLE.
	 */
	static final int DOUBLETAP_DISCARD_DISABLE = 0;
	static final int DOUBLETAP_DISCARD_ONLY_LANDSCAPE = 1;
	static final int DOUBLETAP_DISCARD_ENABLE = 2;
	
	/**
	 * Column-ordered views as bound by setTehai; index i always holds the view whose mLayoutColumn
	 * is i, so reset and setInnerHai rebuild the working arrays from these.
	 */
	protected Tehai mTehaiBk[] = { null, null, null, null, null, null,
		null, null, null, null, null, null, null, null };

	/**
	 * Working order: the first mTehaiNumExceptTsumohai entries are hand tiles, and entry
	 * mTehaiNumAll-1 is replaced by the drawn tile view mTsumohai, so an entry's index can differ
	 * from its view's mLayoutColumn.
	 */
	protected Tehai mTehai[] = { null, null, null, null, null, null,
		null, null, null, null, null, null, null, null };

	/**
	 * Companion views parallel to mTehaiBk; their touch listener maps a touch back to the tile at
	 * the same index.
	 */
	protected ImageView mTehaiDummyBk[] = { null, null, null, null, null, null,
			null, null, null, null, null, null, null, null };
	
	protected ImageView mTehaiDummy[] = { null, null, null, null, null, null,
			null, null, null, null, null, null, null, null };
	
	/**
	 * Labels parallel to the tile arrays; entries may be null, and each visibility change checks
	 * for that.
	 */
	protected TextView mTehaiTextBk[] = { null, null, null, null, null, null, null, null, null, null, null, null, null, null };
	protected TextView mTehaiText[] = { null, null, null, null, null, null, null, null, null, null, null, null, null, null };
	
	protected Tehai mNowFocus;
	public Tehai mTsumohai = null;
	protected ImageView mTsumohaiDummy = null;
	protected TextView mTsumohaiText = null;
	
	protected boolean mTehaiEnable = false;
	
	protected ImageView mFlickMark = null;
	
	/**
	 * Hand tiles not counting the drawn one; mTehaiNumAll is normally this plus one and bounds
	 * every loop over mTehai.
	 */
	protected int mTehaiNumExceptTsumohai = 0;
	protected int mTehaiNumAll = 1;
	
	protected Handler mHandler = null;
	
	/**
	 * Touch bands measured in multiples of the drawn tile's width: a finger more than 5 widths
	 * above or below the touched view focuses that view directly, and a flick mark shows only
	 * within 3 widths left or right of the focused tile.
	 */
	protected final int TOUCH_Y_SLIDE_OVER_HAI_NUM = 5;
	protected final int TOUCH_X_SLIDE_OVER_HAI_NUM = 3;
	
	protected boolean mAgariHighlight = false;
	/**
	 * 34 flags indexed by a tile's mHaiIndex; setTehaiEnable and setReachSelect read them to
	 * decide drawing and which tiles stay enabled.
	 */
	protected boolean mRchHighlight[] = { false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false };
	/**
	 * Count last passed to setAnkanHighlight; the flags below use the same mHaiIndex indexing and
	 * are read by setAnkanSelect.
	 */
	public int mAnkanHighlightNum = 0;
	public boolean mAnkanHighlight[] = { false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false };
	
	/**
	 * When true, setFocus moves the highlight straight to the new tile; every touch release sets
	 * it back to false.
	 */
	boolean mTehaiFocus = false;
	boolean mSelect = false;
	/**
	 * Cleared on touch down and by every setFocus call, set again on release in the tile-view
	 * listener; setFocus uses it to restart the animation while a touch is still held on the same
	 * tile.
	 */
	boolean mTehaiActionUp = true;
	
	int mDoubletapDiscardMode = DOUBLETAP_DISCARD_DISABLE;
	/**
	 * The flag the touch listeners actually read; setDoubletapDiscard derives it from the mode and
	 * the orientation.
	 */
	boolean mDoubletapDiscard = false;
	boolean mFlickEnable = false;
	
	/**
	 * Every tile view gets this listener, so focus gained through requestFocus or the D-pad ends
	 * in setFocus.
	 */
	View.OnFocusChangeListener mTehaiFocusEvent = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				setFocus((Tehai) v);
			}
		}
	};

	//!タッチした位置のタイルのX座標とタップした指の位置がどれだけずれているのかを記録しておく。
	//!これが無いと、タイルを左端タップして指を移動してもタイルが動かず、タイルの中右端くらいに指を移動させないと動かなかったりする。
	float mHaiLeftPadding = 0;
	//!mOneTap==trueのときは、一回押し終わってるがまだ2度押しは始まっていない状態の意味にする。
	boolean mOneTap = false;
	/**
	 * Tile under the finger at the last down or move; a second down on this same tile arms
	 * mOneTapEnable.
	 */
	Tehai mLastTapTehai = null;
	boolean mOneTapEnable = false;
	/**
	 * Armed in setFocus(Tehai, MotionEvent) when the finger moves up over the focused tile; read
	 * on release to fire a discard.
	 */
	boolean mFlickDiscardEnable = false;
	View mFlickGuide = null;
	Animation mFlickGuideAnimation = null;

	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While input is disabled the event is passed on untouched.
			if (!mTehaiEnable) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A down on the tile released last, with mOneTap still set, is the second half of
				// a double tap.
				if (mOneTap && mLastTapTehai == v) {
					mOneTapEnable = true;
				}
				mLastTapTehai = (Tehai) v;
				mFlickDiscardEnable = false;
				if(v == mTsumohai){
					// getRawX minus getX is the view's left edge on screen; subtracting column
					// times width leaves the screen x where column 0 starts. The drawn tile sits
					// at slot mTehaiNumAll-1 of the working row, not its own column 13.
					mHaiLeftPadding = event.getRawX() - event.getX() - (mTehaiNumAll - 1) * v.getWidth();
				}
				else{
					// Example: width 60, column 3, left edge at 200 gives padding 200 - 180 = 20,
					// later used to turn a raw x back into a column.
					mHaiLeftPadding = event.getRawX() - event.getX() - mLastTapTehai.mLayoutColumn * v.getWidth();
				}
				mTehaiActionUp = false;
				setTehaiFocusIn();
				if (v.isFocusable()) {
					setFocus((Tehai) v);
				}
				// Places the blinking flick guide at the focused tile's screen x.
				if (mFlickGuide != null && mFlickEnable && mFlickMark != null) {
					//フリックガイド点滅開始
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlickGuide
							.getLayoutParams();
					int[] rchpos = { 0, 0 };
					mNowFocus.getLocationOnScreen(rchpos);
					lp.leftMargin = rchpos[0];
					mFlickGuide.setLayoutParams(lp);
					mFlickGuide.setVisibility(View.VISIBLE);
					mFlickGuide.startAnimation(mFlickGuideAnimation);
					
				}
				// Start height for measuring how far the finger later rises for a flick.
				mTapInStartY = event.getRawY();
				mFlickMarkEnable = true;
			} 
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging may move focus to another tile; that cancels a pending double tap.
				setFocus((Tehai) v, event);
				if(mLastTapTehai != mNowFocus){
					mOneTapEnable = false;
					mLastTapTehai = mNowFocus;
				}
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release fires the listener for an armed flick first. Otherwise, with
				// double-tap discard on and a tap already done, it fires only if this was a second
				// tap on the same tile, then clears mOneTap.
				if(mFlickEnable && mFlickMark != null && mFlickDiscardEnable){
					mNowFocus.clearAnimation();
					mNowFocus.invalidate();
					((ViewGroup) mNowFocus.getParent()).invalidate();
					mTehaiClickAction.OnClick(mNowFocus);
				}
				else if(mOneTap && mDoubletapDiscard){
					if(mOneTapEnable){
						mNowFocus.clearAnimation();
						mNowFocus.invalidate();
						((ViewGroup) mNowFocus.getParent()).invalidate();
						mTehaiClickAction.OnClick(mNowFocus);
						//捨牌選択
					}		
					mOneTap = false;
				}
				else{
					// Records the first tap; when double-tap discard is off this is reached on
					// every release, so mOneTap just stays true.
					mOneTap = true;
				}
				mOneTapEnable = false;
				mTehaiActionUp = true;
				setTehaiFocusOut();
				if(mFlickEnable && mFlickMark != null){
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
				}
				
			}
			else{
				// Any other action, such as cancel, drops the pending double tap and hides the
				// flick mark.
				mOneTapEnable = false;
				mOneTap = true;
				mLastTapTehai = mNowFocus;
				if (v.isFocusable()) {
					setFocus((Tehai) v);
				}
				if(mFlickEnable && mFlickMark != null){
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
				}
			}

			// Returning false leaves the event to the view's own handling.
			return false;
		}
	};

	View.OnTouchListener mTouchListenerDummy = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!mTehaiEnable) {
				return false;
			}
			Tehai h = null;
			// Finds the tile sharing this companion view's index by id, so companion ids must
			// differ; the loop stops at the first match.
			for (int i = 0; i < mTehaiNumAll && h == null; i++) {
				if (mTehaiDummy[i].getId() == v.getId()) {
					h = mTehai[i];
				}
			}
			// A companion view outside the first mTehaiNumAll slots is ignored.
			if (h == null) {
				return false;
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Computed only while mHaiLeftPadding is still 0; otherwise the value from an
				// earlier touch is kept.
				if(mHaiLeftPadding == 0){
					if(v == mTsumohaiDummy){
						mHaiLeftPadding = event.getRawX() - event.getX() - (mTehaiNumAll - 1) * v.getWidth();
					}
					else{
						// The column is recovered from the left edge itself: left 200, width 60
						// gives column 3 and padding 20.
						mHaiLeftPadding = event.getRawX() - event.getX() - ((int)((event.getRawX() - event.getX()) / v.getWidth())) * v.getWidth();
					}
				}
				if (mOneTap && mLastTapTehai == h) {
					mOneTapEnable = true;
				}
				mLastTapTehai = h;
				setTehaiFocusIn();
				if (h.isFocusable()) {
					setFocus(h);
				}
				mTapInStartY = event.getRawY();
				
				mFlickMarkEnable = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				setFocus(h, event);
				if(mLastTapTehai != mNowFocus){
					mOneTapEnable = false;
					mLastTapTehai = mNowFocus;
				}
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				if(mFlickEnable && mFlickMark != null && mFlickDiscardEnable){
					mNowFocus.clearAnimation();
					mNowFocus.invalidate();
					((ViewGroup) mNowFocus.getParent()).invalidate();
					mTehaiClickAction.OnClick(mNowFocus);
				}
				else if(mOneTap && mDoubletapDiscard){
					if(mOneTapEnable){
						mNowFocus.clearAnimation();
						mNowFocus.invalidate();
						((ViewGroup) mNowFocus.getParent()).invalidate();
						mTehaiClickAction.OnClick(mNowFocus);
						//捨牌選択
					}	
					mOneTap=false;
				}
				else{
					mOneTap = true;
				}
				mOneTapEnable = false;
				setTehaiFocusOut();
				if(mFlickEnable && mFlickMark != null){
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
				}
				
			}
			else{
				mOneTapEnable = false;
				mOneTap = true;
				mLastTapTehai = mNowFocus;
				if (h.isFocusable()) {
					setFocus(h);
				}
				if(mFlickEnable && mFlickMark != null){
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
				}
			}

			return false;
		}
	};

	View.OnKeyListener mCursorKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (!mTehaiEnable) {
				return false;
			}

			// Outside focus mode, a left or right D-pad press first focuses the tile that received
			// the key and cancels any half double tap.
			if (!mTehaiFocus) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
					mOneTap = false;
					setFocus((Tehai) v);
				}
			}
			// Center or Enter acts on the focused tile rather than on v, and the key is consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
				centerkey(mNowFocus);
				return true;
			}

			return false;
		}
	};

	/**
	 * Does nothing; discards come from the touch and key paths through mTehaiClickAction.
	 */
	View.OnClickListener mTehaiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			return;
		}
	};
	
	protected Animation mFocusedAnimation = null;
	/**
	 * Posted through mHandler, so it re-checks mTehaiEnable when it runs, because input may have
	 * been disabled after posting.
	 */
	protected Runnable mFocusedAnimationRun = new Runnable(){
		@Override
		public void run() {
			if(mTehaiEnable){
				mNowFocus.startAnimation(mFocusedAnimation);
			}
		}
	};
	/**
	 * mFlickMarkX is the flick mark's screen x, sampled once while mFlickSampled is false.
	 */
	public boolean mFlickMarkEnable = false;
	public float mTapInStartY = 0;
	public boolean mFlickSampled = false;
	public int mFlickMarkX = 0;
	
	protected OnTehaiClickListener mTehaiClickAction = null;
	
	public Handler setHandler(Handler hh){
		mHandler = hh;
		return hh;
	}
	
	/**
	 * Clears the flags only; tile drawing is left as is until clearHighlight or setTehaiEnable.
	 */
	public void clearHighlightInfo() {
		for (int i = 0; i < mRchHighlight.length; i++) {
			mRchHighlight[i] = false;
			mAnkanHighlight[i] = false;
		}
		mAgariHighlight = false;
		
	}

	/**
	 * Clears drawn focus on counted tiles only; the flag arrays are kept.
	 */
	public void clearHighlight() {
		for (int i = 0; i < mTehaiNumAll; i++) {
			mTehai[i].clearAllFocus();
		}
		mAgariHighlight = false;
	}

	/**
	 * Starts by clearing all highlight info, agari and ankan flags included. Each of the first
	 * hnum values of hindex must be a valid index into the 34 flags.
	 */
	public void setRchHighlight(int hindex[], int hnum) {
		clearHighlightInfo();
		for (int i = 0; i < hnum; i++) {
			mRchHighlight[hindex[i]] = true;
		}
	}

	public void setAgariHighlight(boolean hindex) {
		mAgariHighlight = hindex;
	}

	/**
	 * Clears only the ankan flags before setting the given ones.
	 */
	public void setAnkanHighlight(int hindex[], int hnum) {
		for (int i = 0; i < mAnkanHighlight.length; i++) {
			mAnkanHighlight[i] = false;
		}
		mAnkanHighlightNum = hnum;
		for (int i = 0; i < hnum; i++) {
			mAnkanHighlight[hindex[i]] = true;
		}
	}

	/**
	 * Needs at least 14 views; vv must also hold 14 entries, while tv entries may be null. Every
	 * tile starts disabled and is given its column.
	 */
	public void setTehai(Tehai t[], ImageView vv[], TextView tv[]) {
		if (t.length < 14) {
			return;
		}

		for (int i = 0; i < 14; i++) {
			mTehai[i] = mTehaiBk[i] = t[i];
			t[i].mLayoutColumn = i;
			t[i].setOnFocusChangeListener(mTehaiFocusEvent);
			t[i].setOnClickListener(mTehaiClickListener);
			t[i].setOnKeyListener(mCursorKeyListener);
			t[i].setOnTouchListener(mTouchListener);
			t[i].setClickable(false);
			t[i].setFocusable(false);
			t[i].setFocusableInTouchMode(false);
			t[i].setLongClickable(false);
			mTehaiDummy[i] = mTehaiDummyBk[i] = vv[i];
			mTehaiDummy[i].setOnTouchListener(mTouchListenerDummy);
			mTehaiDummy[i].setClickable(false);
			mTehaiDummy[i].setFocusable(false);
			mTehaiDummy[i].setFocusableInTouchMode(false);
			mTehaiDummy[i].setLongClickable(false);
			mTehaiText[i] = mTehaiTextBk[i] = tv[i];
		}
		// Slot 13 becomes the drawn tile and is left enabled.
		mTsumohai = t[13];
		mTsumohai.setClickable(true);
		mTsumohai.setFocusable(true);
		mTsumohai.setFocusableInTouchMode(true);
		mTsumohai.setLongClickable(true);
		mTsumohaiDummy = vv[13];
		mTsumohaiDummy.setLongClickable(true);
		mTsumohaiText = tv[13];
	}

	/**
	 * Redraws each counted tile: with an agari highlight every tile is drawn highlighted;
	 * otherwise each tile follows its own riichi flag, skipping tiles with a negative mHaiIndex.
	 */
	public void setTehaiEnable(boolean enable) {
		mTehaiEnable = enable;
		for (int i = 0; i < mTehaiNumAll; i++) {
			mTehai[i].drawOtherFocus(false);
			if(mAgariHighlight){
				mTehai[i].drawRchSute(true);
			}
			else if(mTehai[i].mHaiIndex >= 0){
				mTehai[i].drawRchSute(mRchHighlight[mTehai[i].mHaiIndex]);
			}
			setTehaiEnable(mTehai[i], enable);
			mTehaiDummy[i].setLongClickable(enable);
		}
	}

	public void setTehaiEnable(Tehai tehai, boolean enable) {
		tehai.setClickable(enable);
		tehai.setFocusable(enable);
		tehai.setFocusableInTouchMode(enable);
		tehai.setLongClickable(enable);
	}

	public void setFlickMark(ImageView iv){
		mFlickMark = iv;
	}




	/**
	 * Restores every slot from the Bk arrays.
	 */
	public void reset(int kaze_int) {
		//reset内で必要な情報のクリアはすべて行う。setTehaiEnable(false)するからと言って
		//setHaiなど後続の呼び出しで情報クリアを期待しないこと。
		
		mTehaiNumExceptTsumohai = 0;
		
		//ハイライト用の情報クリア。
		clearHighlightInfo();
		
		for (int i = 0; i < 14; i++) {
			mTehai[i] = mTehaiBk[i];
			mTehai[i].setVisibility(View.VISIBLE);
			mTehai[i].reset();
			mTehaiDummy[i] = mTehaiDummyBk[i];
			mTehaiDummy[i].setVisibility(View.VISIBLE);
			mTehaiText[i] = mTehaiTextBk[i];
			if (mTehaiText[i] != null) {
				mTehaiText[i].setVisibility(View.VISIBLE);
			}
		}
		Tehai.setMyKaze(kaze_int);
		
		mSelect = false;

		// mTehaiNumAll is raised to 14 just so setTehaiEnable(false) reaches all slots, then set
		// to 1, leaving only the drawn tile's slot counted.
		mTehaiNumAll = 14;
		setTehaiEnable(false);
		mTehaiNumAll = 1;
	}

	/**
	 * Appends tiles after those already placed. Example: after reset, three calls with 4 and one
	 * with 1 give 13 hand tiles and mTehaiNumAll 14; a call pushing past 13 is ignored.
	 */
	public void haipai(int hhh[], int hh_num, int kaze_int) {
		if (mTehaiNumExceptTsumohai + hh_num > 13) {
			return;// エラー
		}
		
		Tehai.setMyKaze(kaze_int);

		for (int i = 0; i < hh_num; i++) {
			mTehai[mTehaiNumExceptTsumohai + i].setHai(hhh[i], true);
		}
		mTehaiNumExceptTsumohai += hh_num;
		mTehaiNumAll += hh_num;
		
	}
	
	/**
	 * Expands the per-kind counts into a sorted list of kind indices, skipping one copy of the
	 * drawn tile. Example: two of kind 0 and one of kind 5 drawn as 5 gives {0, 0}, then 5 at
	 * index 2.
	 */
	public void setHai(TehaiData td, int kaze_int){
		int hhh[] = new int[mTehai.length];
		int hh_num = 0;
		boolean is_tsumohai_pass = false;
		for(int i = 0; i < td.mHaiMaisuuInner.length; i++){
			for(int j = 0; j < td.mHaiMaisuuInner[i]; j++){
				if(td.mTsumohaiNum > 0 && i == td.mTsumohai  && !is_tsumohai_pass){
					//ツモ牌は一枚だけ飛ばす
					is_tsumohai_pass = true;
				}
				else if(hh_num < hhh.length){
					hhh[hh_num] = i;
					hh_num++;
				}
			}
		}
		// The drawn tile goes right after the mInnerHaiNum hand tiles, where setInnerHai reads it.
		hhh[td.mInnerHaiNum]=td.mTsumohai;
		setInnerHai(hhh, td.mInnerHaiNum, kaze_int);
	}

	/**
	 * Bubble sort over hand tiles that swaps mHaiIndex values rather than views, so each view
	 * keeps its column; the drawn tile is not included.
	 */
	public void reepai() {
		for (int i = 1; i < mTehaiNumExceptTsumohai; i++) {
			for (int j = 0; j < mTehaiNumExceptTsumohai - i; j++) {
				if (mTehai[j].mHaiIndex > mTehai[j + 1].mHaiIndex) {
					int temp = mTehai[j].mHaiIndex;
					mTehai[j].mHaiIndex = mTehai[j + 1].mHaiIndex;
					mTehai[j + 1].mHaiIndex = temp;
				}
			}
		}
		
		for(int i = 0; i < mTehaiNumExceptTsumohai; i++){
			mTehai[i].invalidate();
		}

	}

	/**
	 * Enables every counted tile and focuses the drawn one.
	 */
	public void tsumohai(int tsumohai) {
		mOneTap=false;
		mTsumohai.setHai(tsumohai, true);
		setTehaiEnable(true);
		setTehaiFocusIn();
		// requestFocus on an already focused view fires no focus change, so setFocus is called
		// directly instead.
		if (!mTsumohai.isFocused()) {
			mTsumohai.requestFocus();
		}
		else{
			setFocus(mTsumohai);
		}

	}

	/**
	 * Enables only the drawn tile's views, leaving the hand tiles as they were.
	 */
	public void tsumohaiRch(int tsumohai) {
		mOneTap=false;
		mTehaiEnable = true;
		mTsumohai.setHai(tsumohai, true);
		setTehaiEnable(mTsumohai, true);
		mTsumohaiDummy.setLongClickable(true);
		mSelect = true;
		setTehaiFocusIn();
		if (!mTsumohai.isFocused()) {
			mTsumohai.requestFocus();
		}
		else{
			setFocus(mTsumohai);
		}
	}

	public void enableSutehai() {
		setTehaiEnable(true);
		mSelect = false;
		setTehaiFocusIn();
		if (!mTsumohai.isFocused()) {
			mTsumohai.requestFocus();
		}
		else{
			setFocus(mTsumohai);
		}
	}

	/**
	 * When the drawn tile is discarded it is just emptied with -2. Otherwise the first hand tile
	 * with that index takes the drawn tile's index and the hand is re-sorted.
	 */
	public void sutehai(int sutehai) {
		setTehaiEnable(false);
		if (sutehai == mTsumohai.mHaiIndex) {
			mTsumohai.setHai(-2, true);
		} else {
			for (int i = 0; i < mTehaiNumExceptTsumohai; i++) {
				if (mTehai[i].mHaiIndex == sutehai) {
					mTehai[i].mHaiIndex = mTsumohai.mHaiIndex;
					mTsumohai.setHai(-2, true);
					i = mTehaiNumExceptTsumohai;//break;
				}
			}
			reepai();
		}
		clearHighlight();
		clearHighlightInfo();
	}
	
	public void setFlickEnable(boolean is_enable){
		mFlickEnable = is_enable;
	}
	/**
	 * The orientation is read only here, so a later orientation change needs another call.
	 * discard_mode must not be null.
	 */
	public void setDoubletapDiscard(String discard_mode, int orientation){
		if(discard_mode.equals("1")){
			mDoubletapDiscardMode = DOUBLETAP_DISCARD_ONLY_LANDSCAPE;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				mDoubletapDiscard = true;
			}
			else{
				mDoubletapDiscard = false;
			}
		}
		else if(discard_mode.equals("2")){
			mDoubletapDiscardMode = DOUBLETAP_DISCARD_ENABLE;
			mDoubletapDiscard = true;
		}
		else{
			mDoubletapDiscardMode = DOUBLETAP_DISCARD_DISABLE;
			mDoubletapDiscard = false;
		}
	}

	public void setFlickGuide(View rch, Animation rch_anim) {
		mFlickGuide = rch;
		mFlickGuideAnimation = rch_anim;
	}

	/**
	 * 13 means the drawn tile; smaller values address hand tiles by column through mTehaiBk.
	 * Returns true only when focus was set.
	 */
	boolean setFocusIndex(int n) {
		if (!mTehaiEnable) {
			return false;
		}

		if(n == 13){
			if (!mTsumohai.isFocusable()) {
				return false;
			}
			setTehaiFocusIn();
			setFocus(mTsumohai);
		}
		else if (n < mTehaiNumExceptTsumohai) {
			if (!mTehaiBk[n].isFocusable()) {
				return false;
			}
			setTehaiFocusIn();
			setFocus(mTehaiBk[n]);
			
		} else {
			return false;
		}

		return true;
	}
	
	protected void startFocusedAnimation(){
		// Needs an animation, a handler and a focused tile with a non-negative mHaiIndex.
		if(mFocusedAnimation != null && mHandler != null && mNowFocus.mHaiIndex >= 0){
			mHandler.post(mFocusedAnimationRun);
		}
	}
	
	public void setFocusedAnimation(Animation anim){
		mFocusedAnimation = anim;
	}

	/**
	 * Returns the tile focused before. With no focus yet, next is taken. In focus mode the
	 * highlight moves from the old tile to next. Otherwise focus mode starts and the current tile
	 * is redrawn; on the same column with a touch still held, only the animation restarts, else
	 * the current tile requests Android focus.
	 */
	public Tehai setFocus(Tehai next) {
		if (!mTehaiEnable) {
			return mNowFocus;
		}

		Tehai before = mNowFocus;

		if (mNowFocus == null) {
			setTehaiFocusIn();
			mNowFocus = next;
			next.drawFocus(true);
			startFocusedAnimation();
		} else if (mTehaiFocus) {
			mNowFocus.clearAnimation();
			mNowFocus.invalidate();
			((ViewGroup) mNowFocus.getParent()).invalidate();
			mNowFocus = next;
			if (before != null) {
				before.drawFocus(false);
			}
			next.drawFocus(true);
			startFocusedAnimation();
		} else {
			setTehaiFocusIn();
			mNowFocus.drawFocus(true);
			if (next.mLayoutColumn == mNowFocus.mLayoutColumn) {
				// ここに来る時点ではmTehaiFocusは元々falseだった
				if (!mTehaiActionUp) {
					// 同じところにfocusを重ねる処理。RequestFocusが利かない場合に備える。
					startFocusedAnimation();
				}
			} else {
				mNowFocus.requestFocus();
			}

		}

		mTehaiActionUp = false;
		return before;
	}

	/**
	 * Handles a drag: next is the view under the touch, and event coordinates are relative to it.
	 * Returns the tile focused before any change.
	 */
	public Tehai setFocus(Tehai next, MotionEvent event) {
		if (!mTehaiEnable) {
			return mNowFocus;
		}

		// Band in the touched view's coordinates covering the focused tile plus 20% of a width on
		// each side. Example: focus column 5, touched column 2, width 60 gives 168 to 252.
		float thresh_x = (mNowFocus.mLayoutColumn - next.mLayoutColumn)
				* next.getWidth() - (float) next.getWidth() * 0.2f;
		float thresh_right = (mNowFocus.mLayoutColumn - next.mLayoutColumn)
				* next.getWidth() + (float) next.getWidth() * 1.2f;
		Tehai tappedHai = mNowFocus;

		int[] flickpos = { 0, 0 };
		tappedHai.getLocationOnScreen(flickpos);
		
		//フリック指定の場合にだけフリックマークの位置を一度サンプリング
		if(mFlickEnable && mFlickMark != null && !mFlickSampled){
			int[] flickmarkpos = { 0, 0 };
			mFlickMark.getLocationOnScreen(flickmarkpos);
			
			mFlickMarkX = flickmarkpos[0];
		
			mFlickSampled = true;
		}

		// Within 5 widths above or below the touched view the finger drives flick and horizontal
		// tracking; farther away the touched view itself gets focus.
		if (event.getY() > mTsumohai.getWidth() * (-TOUCH_Y_SLIDE_OVER_HAI_NUM)
				&& event.getY() < mTsumohai.getWidth() * TOUCH_Y_SLIDE_OVER_HAI_NUM ) {
			// An upward flick is a rise of more than half a tile height since touch down, or a
			// finger above the focused tile's top.
			if(mFlickEnable && mFlickMark != null
					&& (mTapInStartY - event.getRawY() > (mTsumohai.getHeight() / 2) || event.getRawY() < flickpos[1])){
				//フリック定義有りで上方向へ指が動いたらここ
				if(event.getRawX() > flickpos[0] - (mTsumohai.getWidth() * TOUCH_X_SLIDE_OVER_HAI_NUM) && event.getRawX() < flickpos[0] + (mTsumohai.getWidth() * TOUCH_X_SLIDE_OVER_HAI_NUM) ){
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlickMark.getLayoutParams();
					// Shifts the mark by the focused tile's offset from the sampled mark position.
					lp.leftMargin = flickpos[0] - mFlickMarkX;
					mFlickMark.setLayoutParams(lp);
					mFlickMark.setVisibility(View.VISIBLE);
					mFlickDiscardEnable = true;
					mFlickMarkEnable = true;
					if (mFlickGuide != null) {
						mFlickGuide.setVisibility(View.INVISIBLE);
					}
				}
				else{
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
					mFlickMarkEnable = false;
				}
			}
			else {
				if(mFlickEnable && mFlickMark != null){
					mFlickMark.setVisibility(View.INVISIBLE);
					mFlickDiscardEnable = false;
					mFlickMarkEnable = false;
				}
				// While the finger stays inside the band the focus is not changed, which stops
				// flicker at tile borders.
				if (event.getX() > thresh_x && event.getX() < thresh_right) {
					// 以前の選択牌を変更しない
				} 
				else if (event.getRawX() < 0) {
					// 左にはみ出ている場合は何もしない
				} 
				else {
					// 手の上を移動しているとき
					int tempInt = (int) ((event.getRawX() - mHaiLeftPadding) / (float) next
							.getWidth());
					// tempInt is the column under the finger, e.g. padding 20, width 60, rawX 330
					// gives 5; clamping keeps it inside the counted entries of mTehai.
					if(tempInt > mTehaiNumAll -1){
						tempInt = mTehaiNumAll -1;
					}
					if(tempInt > mTehai.length){
						tempInt = mTehai.length - 1;
					}
					if (tempInt < 0)
						tempInt = 0;
					
					// Moves focus only to a different, focusable tile.
					if (mNowFocus.mLayoutColumn != mTehai[tempInt].mLayoutColumn && mTehai[tempInt].isFocusable()) {
						mNowFocus.clearAnimation();
						mNowFocus.invalidate();
						((ViewGroup) mNowFocus.getParent()).invalidate();
						tappedHai = setFocus(mTehai[tempInt]);
					}
				}
			}

		} else {
			// Outside the band the flick is disarmed and the touched view takes focus directly.
			mFlickMarkEnable = false;
			if(mFlickEnable && mFlickMark != null){
				mFlickMark.setVisibility(View.INVISIBLE);
				mFlickDiscardEnable = false;
			}
			if (mNowFocus != next) {
				tappedHai = setFocus(next);
			}
		}
		return tappedHai;
	}
	
	public void setTehaiFocusOut(){
		mTehaiFocus = false;
	}
	
	protected void setTehaiFocusIn(){
		mTehaiFocus = true;
	}

	/**
	 * Enables only tiles whose kind is flagged for ankan and focuses the first of them. Each
	 * counted tile's mHaiIndex is used as an array index, so it must lie within the 34 flags.
	 */
	public void setAnkanSelect() {
		mSelect = true;
		boolean is_done = false;
		for (int i = 0; i < mTehaiNumAll; i++) {
			if (mAnkanHighlight[mTehai[i].mHaiIndex]) {
				mTehai[i].drawOtherFocus(true);
				mTehai[i].drawRchSute(false);
				if (!is_done) {
					setTehaiFocusIn();
					mTehai[i].requestFocus();
					is_done = true;
				}
				setTehaiEnable(mTehai[i], true);
				mTehaiDummy[i].setLongClickable(true);
			} else {
				mTehai[i].drawOtherFocus(false);
				mTehai[i].drawRchSute(false);
				setTehaiEnable(mTehai[i], false);
				mTehaiDummy[i].setLongClickable(false);
			}
		}
	}
	
	/**
	 * Acts only while input is on and a listener is set; the focus drawing is cleared before the
	 * listener runs.
	 */
	public void centerkey(Tehai target){
		if(mTehaiEnable && mTehaiClickAction != null){
			mNowFocus.drawFocus(false);
			mNowFocus.clearAnimation();
			mNowFocus.invalidate();
			((ViewGroup) mNowFocus.getParent()).invalidate();
			mTehaiClickAction.OnClick(target);
		}
	}
	
	/**
	 * Fires the listener even when input is disabled and, with no focus, passes null.
	 */
	public void focusedCenterkey(){
		if(mTehaiClickAction != null && mNowFocus != null){
			mNowFocus.drawFocus(false);
			mNowFocus.clearAnimation();
			mNowFocus.invalidate();
			((ViewGroup) mNowFocus.getParent()).invalidate();
			mTehaiClickAction.OnClick(mNowFocus);
		}  else if(mTehaiClickAction != null) {
			mTehaiClickAction.OnClick(mNowFocus);
		}
	}
	
	public OnTehaiClickListener setOnTehaiClickListener(OnTehaiClickListener action){
		mTehaiClickAction = action;
		return action;
	}
	
	/**
	 * indexOfTsumohai is the hand size; the drawn tile index is read at that position of hhh.
	 */
	public void setInnerHai(int hhh[], int indexOfTsumohai, int kaze_int) {
		if(indexOfTsumohai > 13){
			return;// エラー
		}
		Tehai.setMyKaze(kaze_int);
		mTehaiNumExceptTsumohai = indexOfTsumohai;
		mTehaiNumAll = mTehaiNumExceptTsumohai + 1;
		
		// Rebuilds the working arrays from the column-ordered ones before the drawn tile is moved
		// in again.
		for(int i = 0; i < mTehaiBk.length; i++){
			mTehai[i]=mTehaiBk[i];
			mTehaiDummy[i] = mTehaiDummyBk[i];
			
			mTehaiText[i] = mTehaiTextBk[i];
		}
		
		int i;
		// Hidden tiles are shown again and given their index before the comparison below, which
		// updates only tiles whose index changed.
		for ( i = 0; i < mTehaiNumExceptTsumohai; i++) {
			if(mTehai[i].getVisibility() != View.VISIBLE){
				//元牌と見た目、当たり判定含めて完全に復元される状態に。
				mTehai[i].setVisibility(View.VISIBLE);
				mTehaiDummy[i].setVisibility(View.VISIBLE);
				if (mTehaiText[i] != null) {
					mTehaiText[i].setVisibility(View.VISIBLE);
				}
				mTehai[i].setHai(hhh[i], false);
			}
			if (mTehai[i].mHaiIndex !=hhh[i]) {
				mTehai[i].setHai(hhh[i], true);
			}
		}
		
		//使わない手牌は隠す
		while( i < mTehai.length - 1 ){
			// Columns from the hand size up to 12 are hidden; slot 13, the drawn tile's own
			// column, is never hidden here.
			mTehai[i].setVisibility(View.GONE);
			mTehaiDummy[i].setVisibility(View.GONE);
			if (mTehaiText[i] != null) {
				mTehaiText[i].setVisibility(View.GONE);
			}
			i++;
		}
		
		mTsumohai.setHai(hhh[mTehaiNumAll - 1],false);
		//ツモ牌を手牌の最後に置く
		mTehai[mTehaiNumAll - 1]=mTsumohai;
		// The drawn tile's view moves to the slot after the last hand tile. Example: 10 hand tiles
		// leave columns 10 to 12 hidden and mTehai[10] holding the column-13 view.
		mTehaiDummy[mTehaiNumAll - 1]=mTsumohaiDummy;
		mTehaiText[mTehaiNumAll - 1]=mTsumohaiText;
		
		// An empty drawn tile (-2) is set again with the second argument true.
		if(mTsumohai.mHaiIndex == -2){
			mTsumohai.setHai(-2, true);
		}
	}
	
	public void setTumohaiFocusable(boolean is_enable){
		mTsumohai.setClickable(is_enable);
		mTsumohai.setFocusable(is_enable);
		mTsumohai.setFocusable(is_enable);
		mTsumohai.setFocusableInTouchMode(is_enable);
		mTsumohaiDummy.setLongClickable(is_enable);
	}
	
	/**
	 * Keeps the current focus when an agari highlight is set or the focused tile is flagged;
	 * otherwise the first flagged tile gets focus. Only flagged tiles stay enabled, or all of them
	 * with an agari highlight.
	 */
	public void setReachSelect(){
		boolean is_done = false;
		mSelect = true;
		if (mAgariHighlight) {
			is_done = true;
		}
		for (int i = 0; i < mTehaiNumAll && !is_done; i++) {
			if(mRchHighlight[mTehai[i].mHaiIndex] && mNowFocus.mLayoutColumn == mTehai[i].mLayoutColumn){
				is_done=true;
			}
		}
		if(is_done){
			
			if(mTehaiFocus){
				startFocusedAnimation();
			}
			
			setTehaiFocusIn();
			mNowFocus.requestFocus();
		}
		for (int i = 0; i < mTehaiNumAll; i++) {
			if (mRchHighlight[mTehai[i].mHaiIndex] ||  mAgariHighlight) {
				if(!is_done){
					setTehaiFocusIn();
					mTehai[i].requestFocus();
					is_done = true;
				}
				setTehaiEnable(mTehai[i], true);
				mTehaiDummy[i].setLongClickable(true);
			} else {
				setTehaiEnable(mTehai[i], false);
				mTehaiDummy[i].setLongClickable(false);
			}
		}
	}
	
	/**
	 * Rebuilds the row from saved data. With is_haipai every tile goes through haipai, which
	 * appends to the current count, so it follows reset. Otherwise the drawn tile is split off as
	 * in setHai.
	 */
	public void resume(TehaiData td, boolean is_haipai, int kaze_int) {
		int hhh[]=new int[14];
		
		Tehai.setMyKaze(kaze_int);
		
		int hh_max = 0;
		boolean is_tsumohai_pass = false;
		for(int i = 0; i < td.mHaiMaisuuInner.length; i++){
			for(int j = 0; j < td.mHaiMaisuuInner[i]; j++){
				if(!is_haipai && td.mTsumohaiNum > 0 && i == td.mTsumohai && !is_tsumohai_pass){
					//ツモ牌は一枚だけ飛ばす
					is_tsumohai_pass = true;
				}
				else if(hh_max < hhh.length){
					hhh[hh_max]=i;
					hh_max++;
				}
			}
		}
		
		if(!is_haipai){
			if(td.mTsumohaiNum == 0){
				// With no drawn tile, -2 marks an empty slot; if 14 tiles were collected the 14th
				// entry is overwritten to make room.
				if(hh_max >= 14){
					hh_max--;
				}
				hhh[hh_max]=-2;
			}
			else{
				hhh[td.mInnerHaiNum]=td.mTsumohai;
			}
			setInnerHai(hhh, td.mInnerHaiNum, kaze_int);
		}
		else{
			haipai(hhh, td.mInnerHaiNum, kaze_int);
		}
	}
	
	/**
	 * Steps cyclically from the focused slot to the next focusable tile, at most mTehaiNumAll-1
	 * steps. Example: 14 counted, focus at 12, forward tries 13 then 0.
	 */
	public void moveFocus(boolean is_forward){
		if(!mTehaiEnable){
			return;
		}
		int tt;
		// The drawn tile's column is 13, but its working slot is mTehaiNumAll-1.
		if (mTsumohai.mLayoutColumn == mNowFocus.mLayoutColumn) {
			tt = mTehaiNumAll-1;
		} else {
			tt = mNowFocus.mLayoutColumn;
		}
		setTehaiFocusIn();
		if (is_forward) {
			mOneTap = false;
			for (int i = 0; i < mTehaiNumAll - 1; i++) {
				tt++;
				if (tt >= mTehaiNumAll) {
					tt = 0;
				}
				if (mTehai[tt].isFocusable()) {
					// Focus is cleared first so requestFocus reports a change and setFocus runs
					// through mTehaiFocusEvent.
					mTehai[tt].clearFocus();
					mTehai[tt].requestFocus();
					i = mTehaiNumAll;
				}
			}
		} else {
			mOneTap = false;
			for (int i = 0; i < mTehaiNumAll - 1; i++) {
				tt--;
				if (tt < 0) {
					tt = mTehaiNumAll - 1;
				}
				if (mTehai[tt].isFocusable()) {
					mTehai[tt].clearFocus();
					mTehai[tt].requestFocus();
					i = mTehaiNumAll;
				}
			}
		}
	}
	
	/**
	 * Receives the tile chosen by flick, double tap or center key.
	 */
	public interface OnTehaiClickListener{ public abstract void OnClick(Tehai target); }
}
