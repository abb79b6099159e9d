/*
 * Draws a window of one player's discards in a grid of mXNum columns by mYNum rows, reading the
 * tiles and images from the SutehaiView passed to setSutehaiView. onDraw does nothing until that
 * source is set, then walks the discards from mDrawStart onward and paints each upright in its
 * cell with translucent overlays for its flags. The riichi discard is held back and drawn last,
 * turned 270 degrees and wider than a cell, so it can spill into the next cell without being
 * painted over. Each redraw reads the source's current list, so the source must stay filled in
 * while this view is shown.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SuperSutehaiView extends View{
	/* メンバ変数 */
	public SutehaiView mSutehaiOriginal = null;
	/**
	 * Default grid of 12 by 2 cells, replaced by each setSutehaiView call.
	 */
	int mXNum = 12;
	int mYNum = 2;
	/**
	 * Index of the first discard shown; each discard's cell is its index minus this value.
	 */
	int mDrawStart = 0;

	public SuperSutehaiView(Context context) {
		this(context, null);
	}
	
	/**
	 * Stores the grid shape and start index and returns the source; it does not invalidate, so the
	 * change appears at the next redraw.
	 */
	public SutehaiView setSutehaiView(SutehaiView original,int xNum,int yNum,int drawStart){
		mXNum = xNum;
		mYNum = yNum;
		mDrawStart = drawStart;
		return mSutehaiOriginal = original;
	}
	
	public SuperSutehaiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//捨て牌画像が設定されていなければ何もしない
		if(mSutehaiOriginal == null){
			return;
		}
	
		//横のセル幅を求めておく
		int cellWidth = getWidth() / mXNum;
		int cellHeight = getHeight() / mYNum;
		
		//リーチしたかどうかのインデックスを初期化
		int rchIndex = -1;
		
		//画像描画用Rect
		Rect dstRect;
		Rect dstRectRch;

		//実際の画像を取得
		RotateableHaiResource imageResource = SutehaiView.mHaiImg.get(mSutehaiOriginal.mType);
		
		//表、横倒し牌描画Rect用サイズの算出　Rect表牌、Rectリーチ牌
		float enlargeWidthRate = (float)cellWidth 	/ (float)imageResource.mBase_SuteWidth;
		float enlargeHeightRate = (float)cellHeight / (float)imageResource.mBase_SuteHeight;
		int width = (int)((float) imageResource.mBase_RotateWidth	* enlargeWidthRate);
		int height = (int)((float) imageResource.mBase_RotateHeight	* enlargeHeightRate);

		//引数1:デフォルトの牌画像を引き伸ばすためのRect(スクラッチ用)
		Rect srcRect = imageResource.getBitmapRect(
				(float) cellWidth,
				(float) cellHeight);
		//引数2:引数1を横倒しにする時に使う引き伸ばしRect
		Rect srcRectRch = imageResource.getBitmapRect(
				(float) width,
				(float) height
		);
		
		//透明色加工用Paint
		Paint colorPaint = new Paint();
		colorPaint.setStyle(Paint.Style.FILL);
		// Each overlay below resets the paint and sets its own color, so this initial color is
		// never the one that gets drawn.
		colorPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0xFF));
		
		//牌を１行、１行追加していくための座標計算用変数
		int xIndex;
		int yIndex;
		
		// The discards from mDrawStart to mSuteNum fill the cells from the first one. Example:
		// mSuteNum 19 and mDrawStart 18 draw discards 18 and 19 in cells 0 and 1.
		for(int i = mDrawStart; i <= mSutehaiOriginal.mSutehai.mSuteNum; i++){
			//リーチしたかどうかのチェック
			if(mSutehaiOriginal.mSutehai.mSutehai[i].mRchFlg){
				//リーチしてたなら一番最後に描画していきたいのでとりあえず一時的に変数に取っておく
				rchIndex = i;
				
				//次へ
				continue;
			}

			// Cells fill row by row. Example: with 12 columns, cell 13 lands in column 1 of row 1.
			xIndex = (i - mDrawStart) % mXNum;
			yIndex = (i - mDrawStart) / mXNum;
						
			//描画先Rect
			dstRect = new Rect(
					xIndex * cellWidth,
					yIndex * cellHeight,
					xIndex * cellWidth + cellWidth,
					yIndex * cellHeight + cellHeight
			);
			
			//引数2:表示する牌
			canvas.drawBitmap(
					imageResource.getOmoteHai(
							mSutehaiOriginal.mSutehai.mSutehai[i].mHai,
							0,
							cellWidth, cellHeight
					),
					srcRect, dstRect, null);
			
			//鳴いたら半透明青色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[i].mNakiFlg){
				// Every overlay has alpha 0x55, so a discard with several flags gets the tints
				// stacked in the order blue, red, black.
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0xFF));
								
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRect, colorPaint);
				
			}
			
			//ヌキドラなら半透明赤色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[i].mNukidoraFlg){
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0xFF, 0x00, 0x00));
				
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRect, colorPaint);
				
			}
			
			//フリテンなら半透明黒色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[i].mFuritenFlg){
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
				
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRect, colorPaint);				
			}
			
			//手出しなら手出しを追加
			if(mSutehaiOriginal.mSutehai.mSutehai[i].mTehaigiriFlg){
				// The hand-discard marker is drawn last, over the tile and any tints.
				canvas.drawBitmap(
						imageResource.getSuteTehaigiri(
								0,
								(float) cellWidth, (float) cellHeight
						),
						srcRect, dstRect, null);
			}
		}
		
		//リーチしておりました
		if(rchIndex >= 0){
			
			// The riichi tile goes into the cell its index maps to, the same way as the other
			// discards.
			xIndex = (rchIndex - mDrawStart) % mXNum;
			yIndex = (rchIndex - mDrawStart) / mXNum;			
			
			int widthShitft;
			// A rotated tile wider than the cell would run past the right edge in the last column,
			// so there it is pulled left; with width 70 and cellWidth 50 the shift is 20. In other
			// columns it reaches into the cell on its right.
			if(xIndex == (mXNum - 1)){
				widthShitft = width - cellWidth;
			}else{
				widthShitft = 0;
			}
			
			//描画先Rect
			dstRectRch = new Rect(
					xIndex * cellWidth - widthShitft,
					yIndex * cellHeight + (cellHeight - height),
					xIndex * cellWidth - widthShitft + width,
					yIndex * cellHeight + (cellHeight - height) + height
			);
			
			//引数2:表示する牌
			canvas.drawBitmap(
					imageResource.getOmoteHai(
							mSutehaiOriginal.mSutehai.mSutehai[rchIndex].mHai,
							270,
							width, height
					),
					srcRectRch, dstRectRch, null);
			
			//鳴いたら半透明青色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[rchIndex].mNakiFlg){
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0xFF));
								
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRectRch, colorPaint);
				
			}
			
			//ヌキドラなら半透明赤色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[rchIndex].mNukidoraFlg){
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0xFF, 0x00, 0x00));
				
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRectRch, colorPaint);
				
			}
			
			//フリテンなら半透明黒色にする
			if(mSutehaiOriginal.mSutehai.mSutehai[rchIndex].mFuritenFlg){
				colorPaint.reset();
				colorPaint.setStyle(Paint.Style.FILL);
				colorPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
				
				//引数1:描画先Rect
				//引数2:透明色加工用Paint
				canvas.drawRect(dstRectRch, colorPaint);				
			}
			
			//手出しなら手出しを追加
			if(mSutehaiOriginal.mSutehai.mSutehai[rchIndex].mTehaigiriFlg){
				// The hand-discard marker uses the upright cell rectangle and not the rotated one.
				dstRect = new Rect(
						xIndex * cellWidth,
						yIndex * cellHeight,
						xIndex * cellWidth + cellWidth,
						yIndex * cellHeight + cellHeight
				);
				
				canvas.drawBitmap(
						imageResource.getSuteTehaigiri(
								0,
								(float) cellWidth, (float) cellHeight
						),
						srcRect, dstRect, null);
			}
		}
	}
}
