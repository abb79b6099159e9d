/*
 * Draws the view's text rotated a quarter turn, by 270 degrees when text_rotate is 1 and by 90
 * otherwise, replacing TextView's own drawing with a rendered bitmap.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;

public class RotatableTextView extends TextView
{
	int textRotate = 0;
	
	public RotatableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		if(attrs != null)
		{
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.jp_caltabex_virtualtenho_g);
			textRotate = arr.getInt(R.styleable.jp_caltabex_virtualtenho_g_text_rotate, 0);
		}
	}
	
	public RotatableTextView(Context context){this(context, null);}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		final int width  = this.getWidth();
		final int height = this.getHeight();
		
		// Zero-sized views are skipped, as createBitmap needs positive dimensions.
		if(width <= 0 || height <= 0) return;

		//いったんこのバッファに書いて
		Bitmap bmp = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bmp);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(this.getTextSize());
		p.setColor(this.getTextColors().getDefaultColor());
		p.setTypeface(this.getTypeface());
		
		//べつにTextViewの仕組み使わなくてもよくね
		cv.drawText(this.getText().toString(), 0, width - this.getTextSize() * 0.2f, p);
		
		//それをまた回転させながら書く
		Matrix mtx = new Matrix();
		if(textRotate == 1)  mtx.postRotate(270);
		else                 mtx.postRotate(90);
		
		//このMatrixで回転したビットマップを作成
		Bitmap rbmp = Bitmap.createBitmap(bmp, 0, 0, height, width, mtx, true);
		
		//回転後の画像をCanvasに描画
		Rect rect = new Rect(0, 0, width, height);
		// Rotating the 200 by 40 buffer gives a 40 by 200 bitmap that matches the view, so it is
		// drawn one-to-one.
		canvas.drawBitmap(rbmp, rect, rect, null);
	}
}
