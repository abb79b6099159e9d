/*
 * Draws the dead wall held in a Wanpai object: the replacement tiles and the dora indicators,
 * either in two rows across seven columns or, when a rotation attribute is set, as a vertical
 * strip of overlapping sideways tiles. setHai copies a flat tile array into the Wanpai and marks
 * it filled, and addRinshanDra counts one more replacement tile taken. Both redraws read that
 * count, so each taken tile hides one face-down replacement tile and reveals one more dora
 * indicator. setWanpai must be called before reset, setHai or addRinshanDra, and SetFactory before
 * anything is drawn.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenhoengine.Wanpai;

public class WanpaiView extends ImageView {
	/* メンバ変数 */
	//画像ファクトリ
	static protected HaiImgFactory mHaiImg = null;
	int haiWidth = -1;
	int haiHeight = -1;
	int haiRotate = 0;
	
	//Wanpai ポインタ
	public Wanpai mWanpai = null;
	
	public WanpaiView(Context context) {
		this(context, null);
	}
	
	/**
	 * Tile width, height and rotation come from the layout attributes; width and height default to
	 * -1 and rotation to 0 when not given.
	 */
	public WanpaiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null){
			TypedArray tattrs = context.obtainStyledAttributes(attrs, R.styleable.jp_caltabex_virtualtenho_g);
			haiWidth = tattrs.getInt(7, -1);
			haiHeight =  tattrs.getInt(0, -1);
			haiRotate = tattrs.getInt(4, 0);
		}
	}
	
	/**
	 * Only positive sizes are scaled, so an unset -1 stays -1; a width of 40 at rate 1.5 becomes
	 * 60.
	 */
	public void adjst(float rate){
		haiWidth = adjustImpl(rate,haiWidth);
		haiHeight = adjustImpl(rate,haiHeight);
	}
	
	private int adjustImpl(float rate,int value){
		if(value > 0){
			return (int)((float)value * rate);
		}
		return value;
	}


	//Wanpai クラスの設定
	public Wanpai setWanpai(Wanpai wp){
		return mWanpai = wp;
	}
	
	//現在表示してるものを削除
	public void reset() {
		for(int i=0; i < mWanpai.mRinshanHai.length;i++) {
			mWanpai.mRinshanHai[i] = 0;
		}
		for(int i=0; i < mWanpai.mDora.length;i++) {
			mWanpai.mDora[i] = 0;
		}

		for(int i=0; i < mWanpai.mUradora.length;i++) {
			mWanpai.mUradora[i] = 0;
		}
		mWanpai.mGetRinshanNum = 0;
	}

	//リンシャン牌の取得数を進める
	public void addRinshanDra() {
		//リンシャン牌が設定されていなければ何もしない
		if(mWanpai.isEnable() == false){
			return;
		}

		mWanpai.mGetRinshanNum++;
		
		invalidate();		
	}
	
	//牌ファクトリーの設定
	static public void SetFactory(HaiImgFactory factory) {
		mHaiImg = factory;
	}

	/**
	 * Expects at least 14 entries: indices 0 to 3 are the four replacement tiles, and the dora and
	 * ura-dora alternate from index 4, so dora sit at 4, 6, 8, 10, 12 and ura-dora at 5, 7, 9, 11,
	 * 13.
	 */
	public void setHai(int[] hais){
		for(int i = 0; i < 2; i++){
			mWanpai.mRinshanHai[i*2] = hais[i*2];
			mWanpai.mRinshanHai[i*2+1] = hais[i*2+1];
		}
		
		for(int i = 0 ; i < 5 ; i++){
			mWanpai.mDora[i] = hais[4+i*2];
			mWanpai.mUradora[i] = hais[5+i*2];
		}
		
		mWanpai.mGetRinshanNum = 0; 
		mWanpai.mEmpty = false;
		
		invalidate();
	}

	//Wanpaiクラス から牌情報を読み込み、表示
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);		
		//ファクトリーか、WanpaiクラスのどちらかがNULLなら何もしない
		if(mHaiImg == null || mWanpai == null ){
			return;
		}
		//牌が設定されていなければ何もしない(GONEとEMPTY状態)
		if(mWanpai.isEnable() == false){
			return;
		}
		
		//画像描画用Rect、変数宣言
		int width;
		int height;
		Rect dstRect;
		int xIndex;
		
		// Two replacement columns plus five dora columns make seven; each tile is 5/6 of the view
		// height, and the lower row is drawn shifted down by the rest, so the two rows overlap.
		if(haiRotate == 0){
			//横幅は7等分
			width = getWidth()     / 7;
			//高さは5:1の割合で分ける
			height = (int)((float)getHeight() * 0.8333333F);
			// For a height of 120 the tile height is 99 after truncation and the margin is 21.
			int margin = getHeight() - height;
			
			//実際の画像を取得
			RotateableHaiResource imageResource = mHaiImg.get(0);
			
			//引数1:デフォルトの牌画像を引き伸ばすためのRect(スクラッチ用)
			Rect srcRect = imageResource.getBitmapRect(
					(float) width,
					(float) height);
			
			//左2列にリンシャン牌を配置
			for (int i = 1; i >= 0; i--) {
				//下段のリンシャン牌（伏せ牌）
				if((i * 2) + 1 >= mWanpai.getRinshanNum()){
					xIndex = i;
					
					//描画先Rect
					dstRect = new Rect(
							xIndex * width, 
							margin,
							xIndex * width + width,
							margin + height
							);
					
					canvas.drawBitmap(
							imageResource.getFusehai(0, (float) width, (float) height),
							srcRect, dstRect, null);
				}
				
				//上段のリンシャン牌（伏せ牌）
				if((i * 2) >= mWanpai.getRinshanNum()){
					xIndex = i;
					
					//描画先Rect
					dstRect = new Rect(
							xIndex * width,
							0,
							xIndex * width + width,
							height
							);
					
					canvas.drawBitmap(
							imageResource.getFusehai(0, (float) width, (float) height),
							srcRect, dstRect, null);
				}
			}
			
			//ドラ表示牌を表示
			for(int i = 0; i < 5; i++) {
				//index + 左から2つ
				xIndex = i + 2;
				
				Rect dstRectR;
				//描画先Rect
				dstRect = new Rect(
						xIndex * width, 
						margin,
						xIndex * width + width,
						margin + height
				);
				
				dstRectR = new Rect(
						xIndex * width, 
						0,
						xIndex * width + width,
						height
				);
				
				canvas.drawBitmap(
						imageResource.getFusehai(0, (float) width, (float) height),
						srcRect, dstRect, null);
				
				// One indicator is face-up at the start and one more for each replacement tile
				// taken; with 2 taken, indicators 0 to 2 show. The lower row is always face-down.
				if(i < mWanpai.getRinshanNum()+1 && !mWanpai.mEmpty) {
					canvas.drawBitmap(
							imageResource.getOmoteHai(
									mWanpai.mDora[i],
									0,
									width, height),
									srcRect, dstRectR, null);
				} else {
					canvas.drawBitmap(
							imageResource.getFusehai(0, (float) width, (float) height),
							srcRect, dstRectR, null);
				}
			}
		}else{
			//縦向き：牌を高さの75%ずつずらして重ねて描画
			int step = haiHeight * 75 / 100;
			int top = haiHeight - step;
			int bottom = top + haiHeight;
			
			int rinFuseCount; 
			int imagePointer;
			
			RotateableHaiResource imageResource = mHaiImg.get(0);
			Bitmap rHaiRight = imageResource.getFusehai(270, (float)haiWidth, (float)haiHeight);
			Rect srcRect = imageResource.getBitmapRect((float)haiWidth, (float)haiHeight);
			
			// The face-down stack is 7, 6 or 5 tiles long, getting shorter as more replacement
			// tiles are taken.
			if(mWanpai.getRinshanNum() <= 1){
				rinFuseCount = 7;
			}else if(mWanpai.getRinshanNum() <= 3){
				rinFuseCount = 6;
			}else{
				rinFuseCount = 5;
			}

			for (int rf = 0; rf < rinFuseCount; rf++) {
				canvas.drawBitmap(	rHaiRight,
									srcRect, 
									new Rect(0,top,haiWidth,bottom),
									null					
					);
				
				top = top + step;
				bottom = bottom + step;
			}

			// The dora strip starts again from the top, so it is drawn over the stack just drawn.
			top = 0;
			bottom = haiHeight;
			
			for (int rf = 0; rf < 5; rf++) {
				// Indicators run in reverse down the strip, with dora index 4 at the top and index
				// 0 in fifth place; they are revealed on the same count rule as the horizontal
				// layout.
				imagePointer = 4-rf;
				if(imagePointer < mWanpai.getRinshanNum() + 1 && !mWanpai.mEmpty) {
					canvas.drawBitmap(
							imageResource.getOmoteHai(
									mWanpai.mDora[imagePointer],
									270,
									haiWidth, haiHeight),
									srcRect,
									new Rect(0,top,haiWidth,bottom),
									null
							);
				} else {
					canvas.drawBitmap(	rHaiRight,
										srcRect,
										new Rect(0,top,haiWidth,bottom),
										null
									);
				}
				
				top = top + step;
				bottom = bottom + step;
			}
			
			int rf2;
			// Adds 2, 1 or 0 face-down tiles below the indicators, depending on how many
			// replacement tiles have been taken.
			if(mWanpai.getRinshanNum() == 0 ){
				rf2 = 2;
			}else if(mWanpai.getRinshanNum() < 3){
				rf2 = 1;
			}else{
				rf2 = 0;
			}
			
			for (int rf = 0; rf < rf2; rf++) {
				canvas.drawBitmap(	rHaiRight,
									srcRect, 
									new Rect(0,top,haiWidth,bottom),
									null
									);
				top = top + step;
				bottom = bottom + step;
			}
			
			
		}
	}
}
