/*
 * Draws one called meld (chi, pon, open or closed kan) as three tile bitmaps onto an ImageView.
 * setHai stores the base tile, the index of the sideways tile and the meld type in mData. onDraw
 * reads them and draws with the RotateableHaiResource taken from the shared static factory.
 * haiRotate picks one of four layouts: a row, a column or a reversed row, with the tile sizes
 * coming from XML attributes and scaled by adjst. Nothing is drawn until SetFactory has been
 * called.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenhoengine.FoorouData;

/**
 * 副露牌を表示するView
 *
 */
public class FooRouView extends ImageView {
	/**
	 * Static, so one factory set through SetFactory serves every FooRouView.
	 */
	protected static HaiImgFactory mHaiImg;

	/**
	 * -1 marks a size that was not given. adjustImpl leaves such values unchanged.
	 */
	int haiWidth = -1;
	int haiHeight = -1;
	int haiRotateWidth = -1;
	int haiRotateHeight = -1;
	/**
	 * 0 lays the meld out as a row sized from the view. 1 makes a column at the right edge. 2
	 * makes a row filled from right to left. Any other value makes a column from the top. Layouts
	 * 1, 2 and the last use the haiWidth and haiHeight sizes.
	 */
	int haiRotate = 0;

	public FoorouData mData = new FoorouData();
	int mType = HaiImgFactory.HAI_TYPE_NORMAL;

	public FooRouView(Context context) {
		this(context, null);
	}

	public FooRouView(Context context,AttributeSet attrs){
		super(context,attrs);
		setFocusable(false);
		setFocusableInTouchMode(false);

		if(attrs != null){
			TypedArray typedarray;
			// Each attribute is read by its index in the styleable array, with defaults of -1 for
			// the sizes and 0 for haiRotate.
			typedarray = context.obtainStyledAttributes(attrs, R.styleable.jp_caltabex_virtualtenho_g);

			haiWidth = (int)typedarray.getInt(7, -1);
			haiHeight = (int)typedarray.getInt(0, -1);
			haiRotateWidth = (int)typedarray.getInt(6, -1);
			haiRotateHeight = (int)typedarray.getInt(5, -1);

			haiRotate = typedarray.getInt(4, 0);
		}
	}

	/**
	 * Multiplies every positive size by the factor. For example, 40 with 1.5 becomes 60, while -1
	 * stays -1. Calling it twice compounds the scaling.
	 */
	public void adjst(float parentPhysicalWidth){
		haiWidth = adjustImpl(parentPhysicalWidth, haiWidth);
		haiHeight = adjustImpl(parentPhysicalWidth, haiHeight);
		haiRotateWidth = adjustImpl(parentPhysicalWidth, haiRotateWidth);
		haiRotateHeight = adjustImpl(parentPhysicalWidth, haiRotateHeight);
	}

	/**
	 * 画像リソースファクトリーをセットする。
	 * @param factory 画像リソースファクトリー
	 */
	public static void SetFactory(HaiImgFactory factory){
		mHaiImg = factory;
	}

	public int setHaiType(int res){
		return mType = res;
	}

	/**
	 * 表示する牌をセットし、必要ならば再描画する
	 * @param BaseHai1 1枚目の牌
	 * @param rotateIndex 横向きにする牌の位置
	 * @param ver 副露の種類
	 * @param visible true なら表示、false なら非表示
	 * @param redraw true なら直ちに再描画
	 */
	public void setHai(
			int BaseHai1,
			int rotateIndex,
			int ver,
			boolean visible,
			boolean redraw)
	{
		// GONE also removes the view from layout, not just from drawing.
		if(visible){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}

		mData.mBaseHai = BaseHai1;
		mData.mRotateIndex = rotateIndex;
		mData.mType = ver;

		if(redraw){
			invalidate();
		}
	}

	/**
	 * This overload copies only the meld data and leaves visibility as it is.
	 */
	public void setHai(
			FoorouData data,
			boolean redraw)
	{
		mData.mBaseHai = data.mBaseHai;
		mData.mRotateIndex = data.mRotateIndex;
		mData.mType = data.mType;

		if(redraw){
			invalidate();
		}
	}

	public void setHai(
			FoorouData data,
			boolean visible,
			boolean redraw)
	{
		setHai(data.mBaseHai,data.mRotateIndex,data.mType,visible,redraw);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mHaiImg == null) return;

		// For chi the three tiles are consecutive values starting from the base tile. For every
		// other type the base tile is repeated three times.
		int[] haiParam = new int[3];
		if(mData.mType == FoorouData.FOOROU_TYPE.CHI){
			haiParam[0] = mData.mBaseHai;
			haiParam[1] = mData.mBaseHai + 1;
			haiParam[2] = mData.mBaseHai + 2;
		}else{
			haiParam[0] = mData.mBaseHai;
			haiParam[1] = mData.mBaseHai;
			haiParam[2] = mData.mBaseHai;
		}

		{
			final RotateableHaiResource mHai_copy = mHaiImg.get(mType);

			// The width is split into three equal slots. The sideways tile is scaled by view
			// height / mBase_SuteHeight. For example, with a height of 60 and mBase_SuteHeight of
			// 40, the scale is 1.5.
			if(haiRotate == 0){
				int haiUtWidth = getWidth()/3;
				int haiUtHeight = getHeight();
				//高さを基準に横向きの牌のサイズを決める
				float baseScale = (float)getHeight() / (float)mHai_copy.mBase_SuteHeight;
				int rotateWidth = (int)(mHai_copy.mBase_RotateWidth * baseScale);
				int rotateHeight = (int)(mHai_copy.mBase_RotateHeight * baseScale);
				Rect mSrcRect1 = mHai_copy.getBitmapRect(haiUtWidth , haiUtHeight);
				Rect mSrcRect2 = mHai_copy.getBitmapRect(rotateWidth,rotateHeight);
				// The sideways slot is skipped here and drawn separately below.
				for(int i=0; i <3; i++){
					if(i == mData.mRotateIndex) continue;
					Rect mDesRect1 = new Rect(i % 3 * haiUtWidth,0,i % 3 * haiUtWidth+ haiUtWidth,haiUtHeight);
					canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[i],0,haiUtWidth,haiUtHeight), mSrcRect1, mDesRect1, null);
				}

				// For a closed kan no sideways tile is drawn. A face-down tile goes into the
				// middle slot instead.
				if(mData.mType == FoorouData.FOOROU_TYPE.AN_KAN){
					Rect mDesRect1 = new Rect(haiUtWidth,0,haiUtWidth + haiUtWidth, haiUtHeight);
					canvas.drawBitmap(mHai_copy.getFusehai(0,haiUtWidth,haiUtHeight), mSrcRect1, mDesRect1, null);
				}else{
					// When the sideways tile is last, it is wider than its slot, so it is shifted
					// left to end at the right edge. For example, with a slot of 40 and a
					// rotateWidth of 55, the left is 80-15=65 and the right is 120.
					int rotateOffsetX = mData.mRotateIndex == 2 ? rotateWidth - haiUtWidth : 0;
					// An open kan adds a second sideways tile at the top of the view, above the
					// one drawn at the bottom.
					if(mData.mType == FoorouData.FOOROU_TYPE.MIN_KAN){
						Rect mDesRect3 = new Rect(
								haiUtWidth*mData.mRotateIndex - rotateOffsetX ,
								0,
								haiUtWidth*mData.mRotateIndex - rotateOffsetX + rotateWidth,
								rotateHeight);
						canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],270,rotateWidth,rotateHeight), mSrcRect2, mDesRect3, null);
					}

					// Aligns the bottom of the sideways tile with the bottom of the view.
					int rotateOffsetY = haiUtHeight - rotateHeight;
					Rect mDesRect2 = new Rect(
							haiUtWidth*mData.mRotateIndex - rotateOffsetX,
							rotateOffsetY,
							haiUtWidth*mData.mRotateIndex - rotateOffsetX + rotateWidth,
							rotateOffsetY + rotateHeight);
					canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],270,rotateWidth,rotateHeight), mSrcRect2, mDesRect2, null);

				}
			}else if(haiRotate == 1){
				Rect mSrcRect1 = mHai_copy.getBitmapRect(haiWidth , haiHeight);
				Rect mSrcRect2 = mHai_copy.getBitmapRect(haiRotateWidth,haiRotateHeight);
				// Tiles overlap by a step of 3/4 of their height, and the column starts so that
				// the last tile ends at the bottom. For example, haiHeight 40 gives a step of 30
				// and a span of 100.
				int haiLeft = getWidth() - haiWidth;
				int haiInterval = haiHeight * 3 / 4;
				int haiTop = getHeight() - (haiHeight + 2 * haiInterval);
				for(int i=0; i <3; i ++){
					// The column runs in reverse, so slot i shows haiParam[2 - i] and the sideways
					// tile sits at slot 2 - mRotateIndex.
					if(i == 2 - mData.mRotateIndex){
						if(mData.mType == FoorouData.FOOROU_TYPE.AN_KAN){
							Rect mDesRect1 = new Rect(haiLeft,haiTop,haiLeft + haiWidth,haiTop + haiHeight);
							canvas.drawBitmap(mHai_copy.getFusehai(270,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
						}else{
							// With index 0 the sideways slot is the bottom one, so the taller
							// sideways tile is raised by its extra height to stay inside the view.
							int rotateOffsetY = mData.mRotateIndex == 0 ? haiRotateHeight - haiHeight : 0;
							int rotateTop = getHeight() - (haiHeight + 2 * haiInterval);
							if(mData.mType == FoorouData.FOOROU_TYPE.MIN_KAN){
								Rect mDesRect3 = new Rect(
										haiLeft,
										(2 - mData.mRotateIndex)*haiInterval + rotateTop - rotateOffsetY,
										haiLeft +haiRotateWidth,
										(2 - mData.mRotateIndex)*haiInterval + rotateTop - rotateOffsetY + haiRotateHeight);
								canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],180,haiRotateWidth,haiRotateHeight), mSrcRect2, mDesRect3, null);
							}
							Rect mDesRect2 = new Rect(
									haiLeft + (haiWidth - haiRotateWidth),
									(2 - mData.mRotateIndex)*haiInterval + rotateTop - rotateOffsetY,
									haiLeft + haiRotateWidth + (haiWidth - haiRotateWidth),
									(2 - mData.mRotateIndex)*haiInterval + rotateTop - rotateOffsetY + haiRotateHeight);
							canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],180,haiRotateWidth,haiRotateHeight), mSrcRect2, mDesRect2, null);
						}
					}else{
						Rect mDesRect1 = new Rect(haiLeft,haiTop,haiLeft + haiWidth,haiTop + haiHeight);
						canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[2 - i],270,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
					}

					haiTop += haiInterval;
				}
			}else if(haiRotate == 2){
				Rect mSrcRect1 = mHai_copy.getBitmapRect(haiWidth,haiHeight);
				Rect mSrcRect2 = mHai_copy.getBitmapRect(haiRotateWidth,haiRotateHeight);
				// Tiles are placed from the right edge leftward, one haiWidth per index, and the
				// sideways index is left empty for the drawing below.
				int haiLeft = getWidth() - haiWidth;
				int haiTop = 0;
				for(int i=0; i < 3; i++){
					if(i != mData.mRotateIndex){
						Rect mDesRect1 = new Rect(haiLeft, haiTop,haiLeft+haiWidth,haiTop+haiHeight);
						canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[i],180,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
					}
					haiLeft -= haiWidth;
				}

				if(mData.mType == FoorouData.FOOROU_TYPE.AN_KAN){
					// The closed-kan face-down tile goes into the second slot from the right.
					haiLeft = getWidth() - 2 * haiWidth;
					Rect mDesRect1 = new Rect(haiLeft,haiTop,haiLeft+haiWidth,haiTop+haiHeight);
					canvas.drawBitmap(mHai_copy.getFusehai(0,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
				}else{
					// Index 0 is the rightmost slot. The wider sideways tile is moved left by its
					// extra width so that its right edge meets the view's right edge.
					int offsetX = mData.mRotateIndex == 0 ? (haiRotateWidth - haiWidth) : 0;
					haiLeft = getWidth() - haiWidth - mData.mRotateIndex * haiWidth - offsetX;
					Bitmap haiBmp = mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],90,haiRotateWidth,haiRotateHeight);
					Rect mDesRect1 = new Rect(haiLeft,haiTop,haiLeft+haiRotateWidth,haiTop+haiRotateHeight);
					canvas.drawBitmap(haiBmp, mSrcRect2, mDesRect1, null);

					if(mData.mType == FoorouData.FOOROU_TYPE.MIN_KAN){
						// The second sideways tile for an open kan is placed at y = haiHeight -
						// haiRotateHeight, relative to the first one at y 0.
						mDesRect1 = new Rect(haiLeft,haiHeight - haiRotateHeight,haiLeft+haiRotateWidth,haiHeight - haiRotateHeight+ haiRotateHeight);
						canvas.drawBitmap(haiBmp, mSrcRect2, mDesRect1, null);
					}
				}
			}else{
				Rect mSrcRect1 = mHai_copy.getBitmapRect(haiWidth , haiHeight);
				Rect mSrcRect2 = mHai_copy.getBitmapRect(haiRotateWidth, haiRotateHeight);
				int haiLeft = getWidth() - haiWidth;
				int haiTop = 0;
				int haiInterval = haiHeight * 3 / 4;
				for(int i=0; i < 3; i ++){
					if(i == mData.mRotateIndex){
						if(mData.mType == FoorouData.FOOROU_TYPE.AN_KAN){
							Rect mDesRect1 = new Rect(haiLeft, haiTop,haiLeft + haiWidth, haiTop+ haiHeight);
							canvas.drawBitmap(mHai_copy.getFusehai(90,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
						}else{
							// Index 2 is the lowest slot, so the sideways tile is raised by its
							// extra height to keep it in line with the column.
							int rotateOffsetY = mData.mRotateIndex == 2 ? (haiRotateHeight - haiHeight) : 0;

							if(mData.mType == FoorouData.FOOROU_TYPE.MIN_KAN){
								Rect mDesRect3 = new Rect(haiLeft + (haiWidth - haiRotateWidth),
										haiInterval*mData.mRotateIndex - rotateOffsetY,
										haiLeft + haiRotateWidth + (haiWidth - haiRotateWidth),
										haiInterval*mData.mRotateIndex - rotateOffsetY + haiRotateHeight);
								canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],0,haiRotateWidth,haiRotateHeight), mSrcRect2, mDesRect3, null);
							}

							Rect mDesRect2 = new Rect(haiLeft,
									haiInterval*mData.mRotateIndex - rotateOffsetY,
									haiLeft + haiRotateWidth,
									haiInterval*mData.mRotateIndex - rotateOffsetY + haiRotateHeight);
							canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[mData.mRotateIndex],0,haiRotateWidth,haiRotateHeight), mSrcRect2, mDesRect2, null);
						}
					}else{
						Rect mDesRect1 = new Rect(haiLeft, haiTop, haiLeft + haiWidth, haiTop + haiHeight);
						canvas.drawBitmap(mHai_copy.getOmoteHai(haiParam[i],90,haiWidth,haiHeight), mSrcRect1, mDesRect1, null);
					}
					haiTop += haiInterval;
				}
			}
		}
	}

	/**
	 * Only positive sizes are scaled. Zero and the unset value -1 are returned as they are.
	 */
	private int adjustImpl(float parentScale,int value){
		if(value > 0){
			return (int)((float)value * parentScale);
		}

		return value;
	}
}
