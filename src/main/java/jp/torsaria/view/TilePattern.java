/*
 * View that fills itself with repeated copies of one drawable. The image, the tiling direction and
 * an optional mirror flag come from XML attributes read at construction. Each onDraw decodes the
 * resource and scales it so its height matches the view for horizontal tiling, or its width for
 * vertical tiling. It then draws copies edge to edge from the top-left corner until the view's
 * width or height is covered.
 */
package jp.torsaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import jp.caltabex.virtualtenho_g.R;

public class TilePattern extends View {
	/**
	 * The drawable to tile; 0, the default and the value kept when no attributes are given, means
	 * nothing is drawn.
	 */
	int resId = 0;
	/** 水平にタイル表示 */
	boolean horizontal = false;
	/** 水平に左右反転 */
	boolean flipHorizontal = false;

	public TilePattern(Context context) {
		super(context);
	}

	public TilePattern(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(attrs);
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return super.getLayoutParams();
	}

	protected void init(AttributeSet attrs) {
		if(attrs==null){
			return;
		}
		// Indices into the styleable array as read below: 0 is the flip flag, 1 the horizontal
		// flag and 2 the image resource.
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.SpecAttrs);
		if(ta != null){
			horizontal = ta.getBoolean(1, false);
			resId = ta.getResourceId(2, 0);
			flipHorizontal = ta.getBoolean(0, false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(resId != 0){
			Bitmap imgTiles = BitmapFactory.decodeResource(getContext().getResources(), resId);
			if(imgTiles != null){
				int orgWidth = imgTiles.getWidth();
				int orgHeight = imgTiles.getHeight();
				int tileScaleWidth = 0;
				int tileScaleHeight = 0;
				int pitchX = 0;
				int pitchY = 0;
				float ratio = 0.0f;
				if(horizontal){
					// Horizontal example: a 40 by 20 image in a view 100 pixels tall gives a ratio
					// of 5 and tiles 200 wide, so x steps 0, 200, 400 and so on until it reaches
					// the view's width.
					ratio = (float)this.getHeight()/orgHeight;
					tileScaleHeight = this.getHeight();
					tileScaleWidth = (int)(orgWidth * ratio);
					pitchX = tileScaleWidth;
				}else{
					ratio = (float)this.getWidth()/orgWidth;
					tileScaleHeight = (int)(orgHeight * ratio);
					tileScaleWidth = this.getWidth();
					pitchY = tileScaleHeight;
				}
				// A zero tile side, for example from a view with no height in horizontal mode,
				// skips drawing; this also keeps the loop below from stepping by 0.
				if(tileScaleWidth>0 && tileScaleHeight>0){
					Matrix matrixTileScale = new Matrix();
					matrixTileScale.postScale(ratio, ratio);
					if(flipHorizontal){
						// preScale places the mirror ahead of the scale in the matrix, so the
						// image is flipped in its own coordinates before it is resized.
						matrixTileScale.preScale(-1, 1);
					}
					imgTiles = Bitmap.createBitmap(imgTiles, 0, 0, imgTiles.getWidth(),imgTiles.getHeight(), matrixTileScale, true);
					int x=0;
					int y=0;
					// The do-while draws the first tile unconditionally, and the last tile may
					// extend past the view's edge.
					do{
						canvas.drawBitmap(imgTiles, x, y, null);
						if(horizontal){
							//横タイル
							x += pitchX;
						}else{
							y += pitchY;
						}
					}while((horizontal && x<this.getWidth())
							|| (!horizontal && y<this.getHeight())
							);
				}
			}
		}
		super.onDraw(canvas);
	}
}
