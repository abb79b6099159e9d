/*
 * Image button that scales its images by the display-size ratio from ScreenSize before showing
 * them. setImageResource is overridden to route through assignImageText, which scales the resource
 * with ImageUtil. The constructors that take XML attributes read android:src again so that it
 * passes through this override.
 */
package jp.torsaria.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ResizableImageButton extends ImageButton {

	public ResizableImageButton(Context context) {
		super(context);
	}

	public ResizableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reading android:src again here sends an image given in layout XML through the scaling
		// override.
		this.init(attrs);
	}

	public ResizableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(attrs);
	}

	protected void init(AttributeSet attrs) {
		if(attrs!=null){
			TypedArray a = this.getContext()
					.obtainStyledAttributes(attrs,
							new int[] { android.R.attr.src });
			// A missing src attribute yields 0, which skips the call.
			int resourceId = a.getResourceId(0, 0);
			if (resourceId!=0) {
				// layout.xmlにdrawableが指定してあった場合（android:src属性)
				this.setImageResource(resourceId); // イメージリソースを設定(倍率適用)
			}
		}
	}

	public void assignImageText(final float scale, final int id) {
		// A null bitmap from ImageUtil is passed to setImageBitmap unchanged.
		setImageBitmap(ImageUtil.scaleImage(this.getResources(), id, scale));
	}

	@Override
	public void setImageResource(int resId) {
		// 画面倍率を適用した画像を設定する
		this.assignImageText(ScreenSize.getDisplaySizeAdjust(this.getContext()), resId);
	}

}
