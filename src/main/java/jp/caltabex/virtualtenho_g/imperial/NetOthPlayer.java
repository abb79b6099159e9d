/*
 * Drives the views for another player in a network game, drawing from the DataPlayer held by the
 * base NetPlayer. setLayoutSet must run before the drawing methods, which read mViewSet and the
 * discard view directly; only initialize and redrawText return quietly when it is unset. The
 * discard area switches between a normal and a zoomed view, and mSutehaiZoomVisible keeps that
 * choice for redraw and resume. When mTehaiOpen is set, the hand data is revealed after draws and
 * discards.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import jp.caltabex.virtualtenho_g.StringResource;

public class NetOthPlayer extends NetPlayer {
	
	public ActivityNetTaikyoku.OthViewSet mViewSet = null;
	
	boolean mSutehaiZoomVisible = false;
	/**
	 * The toggle reads the zoom view's actual visibility and records the result.
	 * invisibleSutehaiZoom hides the zoom without changing the flag, so redrawSutehaiZoom can
	 * restore the earlier choice.
	 */
	public void flipSutehaiZoom() {
		if (mSutehaiZoom.getVisibility() == View.VISIBLE) {
			mSutehaiZoom.setVisibility(View.INVISIBLE);
			mSutehai.setVisibility(View.VISIBLE);
			mSutehaiZoomVisible = false;
		} else {
			mSutehaiZoom.setVisibility(View.VISIBLE);
			mSutehai.setVisibility(View.INVISIBLE);
			mSutehaiZoomVisible = true;
		}
	}
	public void invisibleSutehaiZoom() {
		mSutehaiZoom.setVisibility(View.INVISIBLE);
		mSutehai.setVisibility(View.VISIBLE);
	}
	public void redrawSutehaiZoom() {
		if (mSutehaiZoomVisible == false) {
			mSutehaiZoom.setVisibility(View.INVISIBLE);
			mSutehai.setVisibility(View.VISIBLE);
		} else {
			mSutehaiZoom.setVisibility(View.VISIBLE);
			mSutehai.setVisibility(View.INVISIBLE);
		}
	}

	public NetOthPlayer(DataPlayer data) {
		super(data);
	}

	public void setLayoutSet(ActivityNetTaikyoku.OthViewSet viewSet) {
		mViewSet = viewSet;
		
		mSutehai = mViewSet.mSutehai;
		// A view set may lack a zoom view, and every later use checks it for null.
		mSutehai.setHaiType(1);
		mSutehaiZoom = mViewSet.mSutehaiZoom;
		if (mSutehaiZoom != null) {
			mSutehaiZoom.setHaiType(0);
		}
	}
	
	@Override
	public void haipai(int[] haipai, int size) {
		super.haipai(haipai, size);
		
		// The base class records the tiles first, then the hand view draws size tiles starting at
		// index 0.
		mViewSet.mTehai.haipai(haipai, 0, size, mTehaiOpen);
	}
	
	@Override
	public void reepai() {
		mViewSet.mTehai.reepai(mData.mTehaiData, mTehaiOpen);
	}
	
	@Override
	public void initialize() {
		if (mViewSet != null) {
			mViewSet.mName.setText(mData.mUserName);
			updateNukiDora();
			mMyNameView = mViewSet.mName;
			/* 手牌未使用化 */
			mViewSet.mTehai.reset();
		}
	}
	@Override
	public void setKaze() {
		redrawText();
	}
	@Override
	public void updateTensuu() {
		redrawText();
	}
	
	@Override
	public void tsumo() {
		mViewSet.mTehai.tumo();
		if (mTehaiOpen == true) {
			mViewSet.mTehai.openTehai(mData.mTehaiData);
		}
	}
	@Override
	public void redrawTehai() {
		mViewSet.mTehai.redrawTehai(mData.mTehaiData, mTehaiOpen);
	}

	@Override
	public void redrawSutehai() {
		mSutehai.setNetSutehai(mData.mSutehai, mData.mSuteNum);
		if (mSutehaiZoom != null) {
			mSutehaiZoom.setNetSutehai(mData.mSutehai, mData.mSuteNum);
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
		
		if (mTehaiOpen == true) {
			mViewSet.mTehai.openTehai(mData.mTehaiData);
		}
	}
	Random mRnd = new Random();
	@Override
	public void sutehai() {
		/*
		 * 捨牌実行(手牌の描画含む)
		 */
		mViewSet.mTehai.tapai((int)(mRnd.nextFloat() * 13));
		redrawSutehai();
	}
	
	/** 
	 * 名前・点数表示の再表示
	 */
	@Override
	public void redrawText() {
		if (mViewSet == null) {
			return;
		}
		
		mViewSet.mName.setText(mData.mUserName);
		updateNukiDora();
		// Points appear only while mFlgDrapPTS is set, and the wind text is placed before the
		// number, as in the wind string followed by 25000.
		if (mFlgDrapPTS == true) {
			mViewSet.mTensuu.setText(StringResource.getKazeString(mData.mKaze) + mData.mTensuu);
		}
	}
	
	@Override
	public void viewTapai(int tapaiIndex) {
		mViewSet.mTapai.setHai(tapaiIndex, true);
		mViewSet.mTapaiLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void eraseTapai() {
		// Only a visible display is changed to GONE, so a hidden one stays as it is.
		if (mViewSet.mTapaiLayout.getVisibility() == View.VISIBLE) {
			mViewSet.mTapaiLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 鳴きが入った際の捨牌の表示を変える
	 */
	@Override
	public void doNotifyKui() {
		// Both discard views get the called mark, and the extended view is invalidated so it
		// repaints.
		mSutehai.setNaki(true);
		if (mSutehaiZoom != null) {
			mSutehaiZoom.setNaki(true);
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
	}
	
	@Override
	public void start() {
		super.start();
		// Clears both discard views and the hand view for a new round after the base start.
		mSutehai.reset();
		if (mSutehaiZoom != null) {
			mSutehaiZoom.reset();
			mSutehaiZoom.invalidate();
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
		mViewSet.mTehai.reset();
	}
	
	@Override
	public void openHai() {
		mViewSet.mTehai.openTehai(mData.mTehaiData);	
	}
	
	@Override
	public void resumeView() {
		// Rebuilds the called sets in the hand view from the hand data, one per recorded entry and
		// in stored order.
		for (int i = 0; i < mData.mTehaiData.mFoorouNum; i++) {
			mViewSet.mTehai.doFuurou(mData.mTehaiData.mFuurouList[i]);
		}
	}
	
	@Override
	public void resume(boolean flgPreference) {
		super.resume(flgPreference);
		if (mSutehaiZoom != null) {
			// The zoom view copies the normal discard view's contents, then the saved choice
			// decides which of the two is visible.
			mSutehaiZoom.copy(mSutehai);
			if (mSutehaiZoomVisible == true) {
				mSutehaiZoom.setVisibility(View.VISIBLE);
				mSutehai.setVisibility(View.INVISIBLE);
			} else {
				mSutehaiZoom.setVisibility(View.INVISIBLE);
				mSutehai.setVisibility(View.VISIBLE);
			}
		}
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
		}
	}
	@Override
	void updateStateText() {
		if (mStateMsgText != null) {
			mStateMsgText.setText(mData.mStateMsg);
			// Setting CLOSE before the toggle makes it switch to MULTI, so new message text always
			// opens in the multi-line layout.
			mData.mStateMsgViewState = DataPlayer.STR_VIEW_STS.CLOSE;
			changeStateTextView();
		}
	}
	@Override
	public int setMissionLevel(int missionLevel) {
		return missionLevel;
	}
	@Override
	public void redrawAll() {
	}

	@Override
	void setChatViewSet(View setChatMsgLayout, View setStateLayout, TextView textView, boolean alignRight) {
		super.setChatViewSet(setChatMsgLayout, setStateLayout, textView, alignRight);
		setChatMsgLayout.setVisibility(View.VISIBLE);
		if (setStateLayout != null) {
			// Tapping either the layout or the text toggles the message, but the listeners are
			// added only when a state layout is supplied.
			setStateLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					changeStateTextView();
				}
			});
			textView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					changeStateTextView();
				}
			});
		}
		// setChatMsgLayout must be a LinearLayout, or the cast throws ClassCastException.
		if (alignRight == true) {
			((LinearLayout)setChatMsgLayout).setGravity(Gravity.RIGHT);
		} else {
			((LinearLayout)setChatMsgLayout).setGravity(Gravity.LEFT);
		}
		// Setting MULTI before the toggle leaves the message collapsed to one line after setup.
		mData.mStateMsgViewState = DataPlayer.STR_VIEW_STS.MULTI;
		changeStateTextView();
		textView.setText(mData.mStateMsg);
	}
	
	void changeStateTextView() {
		// From CLOSE the message expands to multi-line: in portrait its width wraps the content,
		// and in landscape it aligns to the parent's left edge. From MULTI it collapses to one
		// line: in portrait its width matches the icon, and in landscape its right edge aligns to
		// the icon.
		if (mData.mStateMsgViewState == DataPlayer.STR_VIEW_STS.CLOSE) {
			mData.mStateMsgViewState = DataPlayer.STR_VIEW_STS.MULTI;
			mStateMsgText.setSingleLine(false);
			((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
			((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;			
			if (mPortrait == true) {
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;			
			} else {
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;			
			}
		} else if (mData.mStateMsgViewState == DataPlayer.STR_VIEW_STS.MULTI) {
			mData.mStateMsgViewState = DataPlayer.STR_VIEW_STS.CLOSE;
			mStateMsgText.setSingleLine(true);
			if (mPortrait == true) {
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).width = mIcon.getLayoutParams().width;			
			} else {
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, mIcon.getId());
				((RelativeLayout.LayoutParams)mStateMsgLayout.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;			
			}
		}
	}
}
