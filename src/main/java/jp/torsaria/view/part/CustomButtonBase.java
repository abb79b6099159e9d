/*
 * Base for LinearLayout buttons that turns focus changes and touches into paired focusIn and
 * focusOut calls, so subclasses can restyle themselves. Each constructor reads the LayoutButton
 * styled attributes when an attribute set is given and hands them to the subclass init. Every
 * highlight change then goes through onFocus, which compares it with currentFocus, so a subclass
 * hook runs only when the state actually flips.
 */
package jp.torsaria.view.part;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import jp.caltabex.virtualtenho_g.R;

public abstract class CustomButtonBase extends LinearLayout {
	
	/**
	 * Last state passed to focusIn or focusOut; because it starts false, an initial unfocused
	 * report triggers nothing.
	 */
	boolean currentFocus = false;

	public CustomButtonBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		_init(attrs);
	}

	public CustomButtonBase(Context context) {
		super(context);
		_init(null);
	}

	/**
	 * Runs inside this class's constructor, so a subclass init executes before any subclass
	 * constructor body or field initializer; init receives null when the view is built from code.
	 */
	protected void _init(AttributeSet attrs) {
		TypedArray typedArray = null;
		if(attrs != null) {
			typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LayoutButton);
		}
		init(typedArray);
	}
	protected abstract void init(TypedArray typedArray);
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		onFocus(gainFocus);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a finger is down or moving inside the bounds, the button highlights. Moving
		// outside, lifting or cancelling reverts to the real focus state; for example, a MOVE at x
		// = -5 on an unfocused button calls focusOut. The event always reaches the superclass, so
		// click handling still works.
		if(isFocusable() || isFocusableInTouchMode()) {
			if(isEnabled()) {
				if(event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
					onFocus(isFocused());
				} else {
					if(event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
						onFocus(true);
					} else {
						onFocus(isFocused());
					}
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	private void onFocus(boolean gainFocus) {
		if(currentFocus != gainFocus) {
			if(gainFocus) {
				focusIn();
			} else {
				focusOut();
			}
			currentFocus = gainFocus;
		}
	}
	
	protected abstract void focusIn();
	
	protected abstract void focusOut();

}
