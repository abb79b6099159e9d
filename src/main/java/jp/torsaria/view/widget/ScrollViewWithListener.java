/*
 * ScrollView that forwards each scroll position change, after its own handling, to at most one
 * listener set from code; passing null to the setter stops the callbacks.
 */
package jp.torsaria.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewWithListener extends ScrollView {
	OnScrollListener mOnScrollListener = null;

	public ScrollViewWithListener(Context context) {
		super(context);
	}

	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * Receives the new horizontal and vertical scroll offsets, then the old ones.
	 */
	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
