/*
 * Draws one tile of a hand as its own view, with the tile image set by SetFactory, the round data
 * by setGround and the viewer's wind by setMyKaze, all static and shared by every Tehai. mHaiIndex
 * of -2 draws nothing, 0 or above draws the face-up tile, and any other negative value draws it
 * face-down. A face-up tile can get a colored mask from the focus flags or mask mode, then a dora
 * marker and a special-tile marker that both need the round data. The drawFocus-style setters
 * store a flag and invalidate so the mask updates at once.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenhoengine.GroundData;
import jp.caltabex.virtualtenhoengine.Hantei;

public class Tehai extends View {
	/* メンバ変数 */
	static protected HaiImgFactory mHaiImg;
	static GroundData mGround = null;
	static int mMyKaze = -1;

	//現在張られているhai（-2：未設定）
	public int mHaiIndex = -2;

	//hai表示設定完了フラグ
	public boolean mSetEnable = false;

	//フォーカスをあてる(自分の視点での暗槓用フォーカス)
	public boolean mFocus = false;

	//立直用フォーカス
	public boolean mRchSute = false;
	
	//他家から食い変え禁止フォーカス
	public boolean mOtherFocus = false;
	
	//ドラ表示モード
	public boolean mDoraView = true;
	
	//マスクモード
	public boolean mMaskView = false;
	
	//枝ビューモード
	public boolean mSPView = true;
	
	public int mLayoutColumn = 0;
	
	public Tehai(Context context) {
		this(context, null);
	}

	public Tehai(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	static public void setGround(GroundData ground){
		mGround = ground;
	}
	
	static public void setMyKaze(int maKaze){
		mMyKaze = maKaze;		
	}

	static public void SetFactory(HaiImgFactory factory) {
		mHaiImg = factory;
	}

	//現在張られている牌を削除する
	public void reset() {
		// Clears the tile and the focus flags but keeps the dora, mask and special-tile modes; it
		// does not invalidate.
		mHaiIndex = -2;
		mFocus = false;
		mRchSute = false;
		mOtherFocus = false;
		
		mSetEnable = false;
	}

	/**
	 * With real false the tile is only stored and is not redrawn until something else invalidates
	 * the view.
	 */
	public void setHai(int hai,boolean real) {
		mSetEnable = true;
		mHaiIndex = hai;
		if(real) {
			invalidate();
		}
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画像が設定されていなければ何もしない
		if(mHaiImg == null){
			return;
		}
		
		//牌が設定されていなければ何もしない(GONEとEMPTY状態)
		if(mHaiIndex == -2) {
			return;
		}
		
		Rect rect;
		Paint paint;
		
		if(getId() == R.id.Taikyoku_TehaiImage01){
			getLayoutParams();
		}
		
		// Values below 0 other than -2 fall through to the face-down branch.
		if(mHaiIndex >= 0) {
			//牌画像をCanvasに焼き付け
			canvas.drawBitmap(
					mHaiImg.get(0).getSelfHai(
							mHaiIndex,
							getWidth(), getHeight()),
					0, 0, null);
			
			//フォーカスや点数などの場合マスクをかける
			//マスクは透明な矩形をなんかいい感じに塗りたくればOKなはず
			if(mFocus || mRchSute || mOtherFocus || mMaskView) {
				paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				// Only the first matching branch sets the color, so the order sets the priority;
				// the last branch is reached only when mFocus is the sole flag set.
				if (mFocus && mRchSute) {
					paint.setColor(Color.argb(0x66, 0xDD, 0x55, 0xDD));
				} else if (mFocus && mOtherFocus ) {
					paint.setColor(Color.argb(0x77, 0xFF, 0x22, 0xDD));
				} else if(mOtherFocus) {
					paint.setColor(Color.argb(0x55, 0x33, 0x55, 0xDD));
				} else if(mRchSute) {
					paint.setColor(Color.argb(0x55, 0x33, 0x55, 0xDD));
				} else if(mMaskView) {
					paint.setColor(Color.argb(0x99, 0x55, 0x55, 0x55));
				} else{
					paint.setColor(Color.argb(0x55, 0xDD, 0x55, 0x33));
				}
				rect = new Rect(0,0,getWidth(),getHeight());
				canvas.drawRect(rect, paint);
			}

			//mGround が　nullならこの先なにもしない
			if(mGround == null){
				return;
			}
			
			//ドラならなんかの画像を重ねる
			if (mDoraView == true && mGround.mWanpai.isDora(mHaiIndex,false)) {
				canvas.drawBitmap(
						mHaiImg.get(0).getDoraTile(getWidth(), getHeight()),
						0, 0,null);
			}
			
			//枝ビューモードでなければこの先なにもしない
			if(mSPView != true){
				return;
			}			
			
			//場風、自風、三元牌などを枝画像で描画
			if(	((mGround.mBaKaze+27) == mHaiIndex) ||
				(( mMyKaze+27) == mHaiIndex) ||
				(mHaiIndex >= 31) ||
				(Hantei.mPeiCommonYaku && mHaiIndex == 30)){
				canvas.drawBitmap(
						mHaiImg.get(0).getSPTile(getWidth(), getHeight()),
						0, 0,null);
			}
		}
		else {
			//裏向きの牌
			canvas.drawBitmap(
					mHaiImg.get(0).getFusehai(0, getWidth(), getHeight()),
					0,0,null);
		}
	}


	//他視点から、立直しているかどうかを表示
	public void drawRchSute(boolean draw) {
		mRchSute = draw;
		invalidate();
	}

	//他視点から、ポンなどをフォーカスすべきかを表示
	public void drawOtherFocus(boolean flg) {
		mOtherFocus = flg;
		invalidate();
	}
	
	//自視点から、暗槓できるかどうかをフォーカス
	public void drawFocus(boolean flg) {
		mFocus = flg;
		invalidate();
	}
	
	//すべてのフォーカスをクリア
	public void clearAllFocus() {
		mRchSute = false;
		mOtherFocus = false;
		mFocus = false;
		invalidate();
	}
	
	//他プレイヤーから見る場合マスクをかける
	public void setMask(boolean flg) {
		mMaskView = flg;
		invalidate();
	}
}
