/*
 * LinearLayout that sizes itself square along one axis. When only one dimension is WRAP_CONTENT,
 * onMeasure copies the other dimension's offered size into it, then measures the children with
 * both sizes forced exact.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * アスペクト比を考慮して縮小した linearlayout
 *
 */
public class AspectedLinearLayout extends LinearLayout{

	 public AspectedLinearLayout(Context context) {
         super(context);
     }

     public AspectedLinearLayout(Context context, AttributeSet attrs) {
         super(context, attrs);
     }

     /**
      * Example: height is offered 300 px and width is WRAP_CONTENT, so width becomes 300 and the
      * layout measures as 300x300. If both are WRAP_CONTENT, or neither is, the offered sizes pass
      * through unchanged but are still made EXACTLY.
      */
     @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         int height = MeasureSpec.getSize(heightMeasureSpec);

         ViewGroup.LayoutParams params = null;
         // instanceof is also false for null, so a view without layout params skips the
         // adjustment.
         if (getLayoutParams() instanceof ViewGroup.LayoutParams) {
                 params = (ViewGroup.LayoutParams)getLayoutParams();
         }
         if (params != null && (params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                         || params.height != ViewGroup.LayoutParams.WRAP_CONTENT) )
         {
         	if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT){
         		width = height;
         	}else if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT){
         		height = width;
         	}
         }

         super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                         MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
     }

}
