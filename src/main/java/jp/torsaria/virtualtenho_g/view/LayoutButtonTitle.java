/*
 * Title-screen button that supplies its own layout resource through an override, and swaps its
 * left, middle and right border images between highlighted (_h) and plain drawables as focus
 * enters and leaves.
 */
package jp.torsaria.virtualtenho_g.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.caltabex.virtualtenho_g.R;
import jp.torsaria.view.part.LayoutButtonBase;

/**
 * タイトルボタン時のBaseLayout
 */
public class LayoutButtonTitle extends LayoutButtonBase
{
	public LayoutButtonTitle(Context context) {

		super(context);
	}



	public LayoutButtonTitle(Context context, AttributeSet attrs) {

		super(context, attrs);
	}



	@Override
	protected int onGetLayoutResId()
	{
		return R.layout.part_layout_button_title;
	}



	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// フォーカス制御
	//
	////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void focusIn() {
		// All three border pieces change together, so the left, middle and right edges show the
		// same highlighted state.
		img_border_l.setImageResource(R.drawable.title_btn_left_h);
		img_border_c.setImageResource(R.drawable.title_btn_middle_h);
		img_border_r.setImageResource(R.drawable.title_btn_right_h);
	}
	@Override
	protected void focusOut() {
		// Restores the plain drawables for the same three pieces, matching focusIn one for one.
		img_border_l.setImageResource(R.drawable.title_btn_left);
		img_border_c.setImageResource(R.drawable.title_btn_middle);
		img_border_r.setImageResource(R.drawable.title_btn_right);
	}
}
