/*
 * Drives one opponent seat's on-screen views from a TaikyokuManager.OthViewSet. setLayoutSet has
 * to come first, because most other methods use mViewSet or mSutehai without a null check. Only
 * one of the two discard views, normal or zoomed, is shown at a time, and mSutehaiZoomVisible
 * records which one so that redrawSutehaiZoom and resume can restore that choice.
 */
package jp.caltabex.virtualtenho_g;

import android.view.View;

public abstract class OthPlayerBase extends PlayerBase
{
	public TaikyokuManager.OthViewSet mViewSet = null;

	/**
	 * Swaps which discard view is shown and records the new state; a seat with no zoomed view is
	 * left as it is.
	 */
	public void flipSutehaiZoom()
	{
		if (mSutehaiZoom != null) {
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
	}

	/**
	 * Leaves mSutehaiZoomVisible unchanged, so a later redrawSutehaiZoom or resume brings back the
	 * earlier choice.
	 */
	public void invisibleSutehaiZoom()
	{
		if (mSutehaiZoom != null) {
			mSutehaiZoom.setVisibility(View.INVISIBLE);
			mSutehai.setVisibility(View.VISIBLE);
		}
	}

	public void redrawSutehaiZoom()
	{
		if (mSutehaiZoom != null) {
			if (!mSutehaiZoomVisible) {
				mSutehaiZoom.setVisibility(View.INVISIBLE);
				mSutehai.setVisibility(View.VISIBLE);
			} else {
				mSutehaiZoom.setVisibility(View.VISIBLE);
				mSutehai.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setLayoutSet(TaikyokuManager.OthViewSet layoutSet)
	{
		mViewSet = layoutSet;
		mSutehai = mViewSet.mSutehai;			// 捨て牌
		mSutehai.setHaiType(1);
		mSutehaiZoom = mViewSet.mSutehaiZoom;	// 捨て牌拡大
		if (mSutehaiZoom != null) {
			mSutehaiZoom.setHaiType(0);
		}
	}

	@Override
	public void haipai(int[] tehai, int inaHai)
	{
		// Only inaHai reaches the hand view; the tehai array is ignored.
		mViewSet.mTehai.addHai(inaHai, true);
	}

	@Override
	public void initialize()
	{
		// Skipped while no view set is assigned, and mMyNameView stays unset in that case.
		if (mViewSet != null) {			// 座席Layout生成済み
			mViewSet.mName.setText(mName);		// 表示を更新
			updateNukiDora();
			mMyNameView = mViewSet.mName;
		}
	}

	@Override
	public void setKaze()
	{
		// テキストの再描画
		redrawText();
	}

	@Override
	public void updateTensuu()
	{
		// テキストの再描画
		redrawText();
	}

	@Override
	public void tsumo(int tsumohai)
	{
		// ツモ牌を表示
		mViewSet.mTehai.tumo();
	}

	@Override
	public void redrawAll()
	{
	}

	@Override
	public void redrawText()
	{
		if (mViewSet != null) {
			mViewSet.mName.setText(mName);
			updateNukiDora();
			// Seat wind label and points form one string, e.g. the wind text followed by 25000.
			mViewSet.mTensuu.setText(StringResource.getKazeString(mKaze) + mTensuu);
		}
	}

	@Override
	public void viewTapai(int machi)
	{
		mViewSet.mTapai.setHai(machi, true);
		mViewSet.mTapaiLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void eraseTapai()
	{
		// Uses GONE rather than INVISIBLE, so the hidden layout takes no space.
		if (mViewSet.mTapaiLayout.getVisibility() == View.VISIBLE) {
			mViewSet.mTapaiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void doNotifyKui()
	{
		// 「鳴き」表示
		mSutehai.setNaki(true);
		// 捨て牌拡大
		if (mSutehaiZoom != null)
			mSutehaiZoom.setNaki(true);
		if (mSutehaiExtend != null) {
			mSutehaiExtend.invalidate();
	 	}
	}

	public int setMissionLevel(int missionLevel)
	{
		return missionLevel;
	}

	@Override
	public void start()
	{
		super.start();
		// The parent start runs first, then both discard views and the hand view are emptied.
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
	public void openHai()
	{
		mViewSet.mTehai.openTehai(mTehaiData);
	}

	@Override
	public void resumeView()
	{
		// Replays each recorded call in order onto the hand view.
		for (int i = 0; i < mTehaiData.mFoorouNum; i++) {
			mViewSet.mTehai.doFuurou(mTehaiData.mFuurouList[i]);
		}
	}

	@Override
	public void resume(boolean trueResume)
	{
		super.resume(trueResume);

		// 捨て牌拡大の表示状態を復元
		if (mSutehaiZoom != null) {
			// Fills the zoomed view from the normal one first, so both show the same tiles
			// whichever is made visible.
			mSutehaiZoom.copy(mSutehai);
			if (mSutehaiZoomVisible) {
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
}
