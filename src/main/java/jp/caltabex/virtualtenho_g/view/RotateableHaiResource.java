/*
 * Composes tile images from shared source bitmaps and caches each result by type, angle, size and
 * a suffix. Subclasses assign every source bitmap and then call updateSize, which records the
 * source dimensions that all builders rely on. Each public getter first looks up a string key
 * through getCache. On a miss it either draws a cell cut from the 9-by-4 character sheet onto a
 * copy of a base image, or picks a back or marker image. It then scales the image with scaleBitmap
 * or getBitmap and stores it with putCache.
 */
package jp.caltabex.virtualtenho_g.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public abstract class RotateableHaiResource {
	/**
	 * Holds every composed bitmap under the key built by getCache and putCache, so a repeated
	 * request with the same type, angle, size and suffix reuses the earlier result.
	 */
	ImageCache mCache=new ImageCache();
	
	protected Bitmap mCharTile=null;
	protected Bitmap mBase_Self=null;
	protected Bitmap mBase_Sute=null;
	protected Bitmap mBase_Rotate=null;
	protected Bitmap mBase_Ura_Fuse=null;
	protected Bitmap mBase_Ura_FuseRotate=null;
	protected Bitmap mBase_Ura_Oth=null;
	protected Bitmap mBase_Ura_OthSide=null;

	protected Bitmap mDoraImg=null;
	protected Bitmap mSPImg=null;
	protected Bitmap mSuteTehaigiriImg=null;
	protected Bitmap mSuteTehaigiriRotateImg=null;

	/**
	 * Vertical offset at which getSelfHai draws the character cell; updateSize replaces the
	 * starting value.
	 */
	protected int mSelfTileOffsetParcent=20;
	
	protected int mChar1Width=0,mChar1Height=0;
	protected int mCharTileWidth=0,mCharTileHeight=0;
	protected int mBase_SelfWidth=0,mBase_SelfHeight=0;
	protected int mBase_SuteWidth=0,mBase_SuteHeight=0;
	protected int mBase_RotateWidth=0,mBase_RotateHeight=0;
	protected int mBase_Ura_FuseWidth=0,mBase_Ura_FuseHeight=0;
	protected int mBase_Ura_FuseRotateWidth=0,mBase_Ura_FuseRotateHeight=0;
	protected int mBase_Ura_OthWidth=0,mBase_Ura_OthHeight=0;
	protected int mBase_Ura_OthSideWidth=0,mBase_Ura_OthSideHeight=0;
	protected int mDoraWidth=0,mDoraHeight=0;
	protected int mSPWidth=0,mSPHeight=0;
	protected int mSuteTehaigiriWidth=0,mSuteTehaigiriHeight=0;
	protected int mSuteTehaigiriRotateWidth=0,mSuteTehaigiriRotateHeight=0;

	protected int mHaiType=0;

	Rect tmpRect1=new Rect();
	Rect tmpRect2=new Rect();
	
	/**
	 * Angles in degrees, the values that getOmoteHai and getSuteTehaigiri test for.
	 */
	static public final int ROTATE_0=0;
	static public final int ROTATE_90=90;
	static public final int ROTATE_180=180;
	static public final int ROTATE_270=270;
	
	/**
	 * Selectors for getOtahai: OTH_C picks the centre back image, OTH_L the side image as it is,
	 * and any other value the side image mirrored.
	 */
	static public final int OTH_R=1;
	static public final int OTH_C=2;
	static public final int OTH_L=3;

	/**
	 * Must run after every source bitmap field is assigned, since it reads each one and a null
	 * field throws. The sheet is split into 9 columns by 4 rows, so a 360x240 sheet gives 40x60
	 * cells; integer division drops any remainder.
	 */
	protected void updateSize(){
		mCharTileWidth=mCharTile.getWidth();
		mCharTileHeight=mCharTile.getHeight();
		
		mChar1Width=mCharTileWidth/9;
		mChar1Height=mCharTileHeight/4;
		
		mBase_SelfWidth=mBase_Self.getWidth();
		mBase_SelfHeight=mBase_Self.getHeight();
		
		mBase_SuteWidth=mBase_Sute.getWidth();
		mBase_SuteHeight=mBase_Sute.getHeight();
		
		mBase_RotateWidth=mBase_Rotate.getWidth();
		mBase_RotateHeight=mBase_Rotate.getHeight();
		
		mBase_Ura_FuseWidth=mBase_Ura_Fuse.getWidth();
		mBase_Ura_FuseHeight=mBase_Ura_Fuse.getHeight();
		
		mBase_Ura_FuseRotateWidth=mBase_Ura_FuseRotate.getWidth();
		mBase_Ura_FuseRotateHeight=mBase_Ura_FuseRotate.getHeight();
		
		mBase_Ura_OthWidth=mBase_Ura_Oth.getWidth();
		mBase_Ura_OthHeight=mBase_Ura_Oth.getHeight();
		
		mBase_Ura_OthSideWidth=mBase_Ura_OthSide.getWidth();
		mBase_Ura_OthSideHeight=mBase_Ura_OthSide.getHeight();
		
		mDoraWidth=mDoraImg.getWidth();
		mDoraHeight=mDoraImg.getHeight();
		
		mSPWidth=mSPImg.getWidth();
		mSPHeight=mSPImg.getHeight();
		
		mSuteTehaigiriWidth=mSuteTehaigiriImg.getWidth();
		mSuteTehaigiriHeight=mSuteTehaigiriImg.getHeight();
		
		mSuteTehaigiriRotateWidth=mSuteTehaigiriRotateImg.getWidth();
		mSuteTehaigiriRotateHeight=mSuteTehaigiriRotateImg.getHeight();
		
		// Puts the character cell flush with the bottom of the self base: a base 70 high with
		// 56-high cells gives an offset of 14.
		mSelfTileOffsetParcent=mBase_SelfHeight-mChar1Height;
	}
	
	/**
	 * Key is type, angle, width and height joined by commas with the suffix appended directly, so
	 * type 5 at angle 0, 40x60, SelfHai gives 5,0.0,40.0,60.0SelfHai; every caller treats a null
	 * return as a miss.
	 */
	Bitmap getCache(int type,float radian,float width,float height,String extra){
		return mCache.get(Integer.toString(type)+","+radian+","+width+","+height+extra);
	}
	
	/**
	 * Returns the bitmap it stores, so callers can cache and return the result in one step.
	 */
	Bitmap putCache(int type,float radian,float width,float height,String extra,Bitmap bitmap){
		mCache.set(Integer.toString(type)+","+radian+","+width+","+height+extra, bitmap);
		return bitmap;
	}

	public Bitmap getSelfHai(int type,float width,float height){
		Bitmap result=null;

		result=getCache(type,0,width,height,"SelfHai");
		if(result==null){
			// Draws on a mutable ARGB_8888 copy, because Canvas needs a mutable bitmap and the
			// shared base must stay untouched.
			Bitmap bmp=mBase_Self.copy(Bitmap.Config.ARGB_8888, true);

			Canvas cv;
			cv=new Canvas(bmp);
			// The cell is unrotated, drawn at the left edge and lowered by the offset from
			// updateSize.
			cv.drawBitmap(getTileChar(type,0),0,mSelfTileOffsetParcent,null);
			
			// Scales from the full base size to the requested size, so the drawn cell shrinks or
			// grows with it.
			result=scaleBitmap(bmp,mBase_SelfWidth,mBase_SelfHeight,width,height);
			
			putCache(type,0,width,height,"SelfHai",result);
		}

		return result;
	}
	
	/**
	 * Cuts cell number from the sheet row by row: number 12 lies in column 12%9=3 and row 12/9=1.
	 * A number from 0 to 35 keeps the cut inside the grid. A non-zero angle goes to
	 * Matrix.postRotate in degrees, and at 90 or 270 this swaps the cell's width and height.
	 */
	protected Bitmap getTileChar(int number,float radian){
		Bitmap result=null;
		int offsetx,offsety,w,h;
		offsetx=(number%9)*mChar1Width;
		offsety=(number/9)*mChar1Height;
		w=mChar1Width;
		h=mChar1Height;
		
		if(radian==0f){
			result=Bitmap.createBitmap(mCharTile,offsetx,offsety,w,h);
		}else{
			Matrix mat=new Matrix();
			mat.postRotate(radian);
			result=Bitmap.createBitmap(mCharTile,offsetx,offsety,w,h,mat,true);
		}
		
		return result;
	}
	
	/**
	 * Scales the top-left p2-by-p3 region of src to w by h with filtering. The ratios are target
	 * over source, so 40x60 to 80x90 gives 2.0 and 1.5.
	 */
	protected static Bitmap scaleBitmap(Bitmap src,float p2,float p3,float w,float h){
		float xratio=w/p2;
		float yratio=h/p3;
		Matrix mat=new Matrix();
		mat.postScale(xratio, yratio);
		return Bitmap.createBitmap(src, 0, 0, (int)p2, (int)p3,mat,true);
	}

	public Bitmap getOmoteHai(int type,int radian,int width,int height){
		Bitmap result=null;

		result=getCache(type,radian,width,height,"OmoteHai");

		if(result==null){
			Bitmap bmp;
			float w,h;
			// 0 and 180 use the upright base; every other angle uses the rotated base, whose size
			// then sets the scale source.
			if(radian==0||radian==180){
				bmp=mBase_Sute.copy(Bitmap.Config.ARGB_8888, true);
				w=mBase_SuteWidth;
				h=mBase_SuteHeight;
			}else{
				bmp=mBase_Rotate.copy(Bitmap.Config.ARGB_8888, true);
				w=mBase_RotateWidth;
				h=mBase_RotateHeight;
			}

			Canvas cv=new Canvas(bmp);
			// A negative type is drawn as cell 35, the last cell of the grid at column 8, row 3.
			if(type<0)
				type=9*3+8;
			// The cell is drawn at the top-left corner of the base, rotated by the same angle.
			cv.drawBitmap(getTileChar(type, radian), 0, 0, null);

			result=scaleBitmap(bmp,w,h,width,height);

			putCache(type,radian,width,height,"OmoteHai",result);
		}
		return result;
	}

	public Bitmap getFusehai(int t,float w,float h){
		Bitmap result=null;
		result=getCache(0,t,w,h,"fusehai");
		if(result==null){
			// Any t other than 0 selects the rotated back image and its stored size.
			Bitmap bmp=t==0?mBase_Ura_Fuse:mBase_Ura_FuseRotate;
			float srcw,srch;
			srcw=mBase_Ura_FuseWidth;
			srch=mBase_Ura_FuseHeight;
			
			if(t!=0){
				srcw=mBase_Ura_FuseRotateWidth;
				srch=mBase_Ura_FuseRotateHeight;
			}
			
			result=scaleBitmap(bmp,srcw,srch,w,h);
			
			putCache(0,t,w,h,"fusehai",result);
		}
		
		return result;
	}

	public Bitmap getOtahai(int type,float w,float h){
		Bitmap result=null;
		result=getCache(0,type,w,h,"oth");
		
		if(result==null){
			Bitmap bmp;
			float sw,sh;
			if(type==OTH_C){
				bmp=mBase_Ura_Oth;
				sw=mBase_Ura_OthWidth;
				sh=mBase_Ura_OthHeight;
			}else{
				bmp=mBase_Ura_OthSide;
				sw=mBase_Ura_OthSideWidth;
				sh=mBase_Ura_OthSideHeight;
				// OTH_R, and any value that is neither OTH_C nor OTH_L, is mirrored horizontally
				// by a -1 x-scale before scaling.
				if(type!=OTH_L){
					Matrix matrix=new Matrix();
					matrix.setScale(-1, 1);
					bmp=Bitmap.createBitmap(bmp, 0, 0, (int)sw, (int)sh, matrix, true);
				}
			}
			
			result=scaleBitmap(bmp,sw,sh,w,h);
			
			putCache(0,type,w,h,"oth",result);
		}
		
		return result;
	}

	public Rect getBitmapRect(float w,float h){
		return new Rect(0,0,(int)w,(int)h);
	}

	/**
	 * Same scaling as scaleBitmap, as an instance method used by the dora, sp and tehaigiri
	 * getters.
	 */
	protected Bitmap getBitmap(Bitmap src,float srcw,float srch,float dstw,float dsth){
		Matrix matrix=new Matrix();
		matrix.postScale(dstw/srcw, dsth/srch);
		return Bitmap.createBitmap(src, 0,0,(int)srcw,(int)srch,matrix,true);
	}

	/**
	 * Scales the dora image to w by h and caches it under type 0, angle 0.
	 */
	public Bitmap getDoraTile(float w,float h){
		Bitmap result=getCache(0,0,w,h,"dora");
		
		if(result==null){
			result=getBitmap(mDoraImg,mDoraWidth,mDoraHeight,w,h);
			
			putCache(0,0,w,h,"dora",result);
		}
		
		return result;
	}

	public Bitmap getSPTile(float w,float h){
		Bitmap result=getCache(0,0,w,h,"sp");
		
		if(result==null){
			result=getBitmap(mSPImg,mSPWidth,mSPHeight,w,h);
			
			putCache(0,0,w,h,"sp",result);
		}
		
		return result;
	}

	public Bitmap getSuteTehaigiri(int direction,float w,float h){
		// The direction fills the angle slot of the key, so each direction is cached separately.
		Bitmap result=getCache(0,(float)direction,w,h,"tgiri");
		
		if(result==null){
			// 0 and 180 share the upright image; 90, 270 and any other value use the rotated
			// image.
			if(direction==0||direction==180){
				result=getBitmap(mSuteTehaigiriImg,mSuteTehaigiriWidth,mSuteTehaigiriHeight,w,h);
			}else{
				result=getBitmap(mSuteTehaigiriRotateImg,mSuteTehaigiriRotateWidth,mSuteTehaigiriRotateHeight,w,h);
				// Only 270 is mirrored, and after scaling, so the crop uses the target size
				// truncated to int.
				if(direction==270){
					Matrix matrix=new Matrix();
					matrix.setScale(-1, 1);
					result=Bitmap.createBitmap(result, 0, 0, (int)w, (int)h, matrix, true);
				}
			}
			
			putCache(0,direction,w,h,"tgiri",result);
		}
		
		return result;
	}
}
