/*
 * Shows up to nine tile images in equal-width slots and reports a tap to an AtariClickListener
 * with the tile value in that slot. setHai stores the count and values and shows or hides the
 * view. onTouchEvent tracks the slot under the finger in mTouchNum, and onDraw tints that slot. A
 * click fires only when the release lands on the same slot as the press. Images come from a static
 * factory set through SetFactory; until it is set, nothing is drawn.
 */
package jp.caltabex.virtualtenho_g;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.RotateableHaiResource;

public class AtariHaiView extends ImageView {

	private int mTouchNum = -1;
	private int mClickNum = -1;
	private boolean mTouchEnable = true;

	AtariClickListener mClickListener = null;

	public static interface AtariClickListener {
		public void onClick(int atari_num);
	}

	/**
	 * Holds 13 values, but drawing and the slot arithmetic use at most 9.
	 */
	private int[] mAtariHai = {0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	private int mHaiNum = 0;

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled declines the gesture.
		if(mTouchEnable == false) return false;
		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Slot is x divided by a ninth of the width: at width 450 a slot is 50 px, so x=120
			// gives slot 2, which is valid when mHaiNum is at least 3.
			if((int)event.getX() / (getWidth()/9) < mHaiNum) {
				mTouchNum = (int)event.getX() / (getWidth()/9);
			}
			else {
				mTouchNum = -1;
			}
			// Remembers the slot where the press began, or -1 if it began past the last tile.
			mClickNum = mTouchNum;			
			invalidate();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(mTouchNum != (int)event.getX() / (getWidth()/9)) {
				if((int)event.getX() / (getWidth()/9) < mHaiNum) {
					mTouchNum = (int)event.getX() / (getWidth()/9);
				}
				else {
					mTouchNum = -1;
				}
				invalidate();
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			mTouchNum = (int)event.getX() / (getWidth()/9);
			if(mTouchNum >= mHaiNum || mTouchNum < 0) {
				mTouchNum = -1;
			}
			else {
				// Fires only if the press started on this same slot, then clears the highlight.
				if(mTouchNum == mClickNum) {
					if(mClickListener != null) {
						mClickListener.onClick(mAtariHai[mTouchNum]);
					}
					mTouchNum = -1;
				}
			}
			invalidate();
		}
		else {
			// Any other action, such as a cancel, clears the highlight.
			mTouchNum = -1;
			invalidate();
		}
		
		return super.onTouchEvent(event);	
	}

	public void setOnAtariClickListener(AtariClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}


	protected static HaiImgFactory mHaiImg;
	public static void SetFactory(HaiImgFactory fa) {
		mHaiImg = fa;
	}
	
	public AtariHaiView(Context context) {
		this(context, null);
	}

	public AtariHaiView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(false);
		setFocusableInTouchMode(false);
		

	}


	public void TouchEnable() {
		mTouchNum = -1;
		mTouchEnable = true;
	}

	public void TouchDisable() {
		mTouchNum = -1;
		mClickNum = -1;
		mTouchEnable = false;
	}


	/**
	 * Copies min(hai_num, 13) values. A count of 0 hides the view and leaves the old values in
	 * place.
	 */
	public void setHai(int hai_num, int[] atariHai) {
		if(hai_num != 0) {
			setVisibility(VISIBLE);
			mHaiNum = hai_num;
			for(int i=0; i < hai_num && i < mAtariHai.length; i++) {
				mAtariHai[i] = atariHai[i];
			}
		}
		else {
			mHaiNum = hai_num;
			setVisibility(INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		if(mHaiImg == null) return;

		Rect hai_rect, out_rect;
		int haiwidth;
		int height = this.getHeight();
		haiwidth = this.getWidth() / 9;
		// Every tile is drawn through factory entry 0, and the source rectangle is computed once
		// for all slots.
		RotateableHaiResource hrs = mHaiImg.get(0);

		Rect in_rect = hrs.getBitmapRect(haiwidth, height);

		for(int i = 0 ;i < mHaiNum && i < 9; i++) {
			out_rect = new Rect(i*haiwidth, 0, i*haiwidth+haiwidth, height);
			c.drawBitmap(
				hrs.getOmoteHai(mAtariHai[i], 0, haiwidth, height),
				in_rect,
				out_rect,
				null);

			if(mTouchNum == i) {
				Paint mpaint = new Paint();
				mpaint.setStyle(Paint.Style.FILL);
				// Alpha 102 is 40% opacity, so the tile stays visible under the tint.
				mpaint.setColor(Color.argb(102, 221, 85, 221));
				c.drawRect(out_rect, mpaint);
			}

		}
	}

}
