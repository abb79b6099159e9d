/*
 * Derives a scale ratio between the current screen and a 480 by 320 reference size, then applies
 * it to view trees. getDisplaySizeAdjust computes the ratio once from the whole display and keeps
 * it in a static field. ResizableImageButton and the convertScreenSize overloads both read that
 * shared cached value, while getScreenSizeAdjust fills a second cache of its own.
 * convertScreenSize walks a view and all its descendants, scaling margins, positive widths and
 * heights, padding and text size, and calling adjst on four game view types. Other helpers
 * classify the visible window by aspect ratio, report long and short side lengths, and cap text
 * scaling through mTextAdjustLimit.
 */
package jp.torsaria.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.OthTehaiGroup;
import jp.caltabex.virtualtenho_g.view.SutehaiView;
import jp.caltabex.virtualtenho_g.view.WanpaiView;

/**
 * 画面サイズ取得、画面サイズ変換。
 *
 */
public class ScreenSize {

	/** 文字サイズの倍率の上限 */
	public static float mTextAdjustLimit = 2.0f;

	/** 表示サイズの変換倍率（基準：HVGA） */
	private static float displaySizeAdjust = 0.0f;
	/**
	 * Cache for getScreenSizeAdjust; 0.0 means not yet computed, so a computed ratio of exactly 0
	 * would be recomputed on every call.
	 */
	private static float screenSizeAdjust = 0.0f;

	/**
	 * 対象スクリーンサイズと、現在のDisplayのサイズの比率を得る。
	 *
	 * @param context
	 * @return
	 */
	public static float getDisplaySizeAdjust(Context context) {
		// The ratio is computed only on the first call and then kept in the static field, so the
		// orientation at that moment decides nothing later; getOrgSize returns the same reference
		// either way.
		if(ScreenSize.displaySizeAdjust==0.0f){
			ScreenSize.displaySizeAdjust = ScreenSize.displaySizeAdjust(ScreenSize.getOrgSize(SIZE.HVGA, context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT),context);
		}
		return ScreenSize.displaySizeAdjust;
	}

	static int convertDrawPx(Context context, final int orgPx){
		// The result is truncated toward zero: with a ratio of 1.5, 7 px becomes 10 px rather than
		// 10.5.
		return (int)(getDisplaySizeAdjust(context) * orgPx);
	}

	/**
	 * 対象スクリーンサイズと、現在のDisplayのサイズの比率を得る。
	 *
	 * @param activity
	 * @return
	 */
	public static float getScreenSizeAdjust(Activity activity) {
		if(ScreenSize.screenSizeAdjust==0.0f){
			// Like getDisplaySizeAdjust, this measures the full display through displaySizeAdjust,
			// but it stores the result in its own cache.
			ScreenSize.screenSizeAdjust = ScreenSize.displaySizeAdjust(ScreenSize.getOrgSize(SIZE.HVGA, activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT),activity);
		}
		return ScreenSize.screenSizeAdjust;
	}

	public enum SIZE{
		/** 幅が不明な場合 */
		UNKNOWN
		, QVGA
		, HVGA
		, WVGA
		, FWVGA
	};

	/** 画面の長辺・短辺のサイズ */
	static public class ScreenPix{
		public float longPx = 0;
		public float shortPx = 0;
		public ScreenPix(float longPx, float shortPx){
			this.longPx = longPx;
			this.shortPx = shortPx;
		}
	};

	/**
	 * 基準サイズを長辺・短辺で得る。向きによらず同じ値を返す。
	 */
	public static ScreenPix getOrgSize(final SIZE size, final boolean isLong){
		// Any value not matched, including UNKNOWN, HVGA and null, gets 480 by 320; the isLong
		// argument is not read.
		ScreenPix ret = null;
		if(size == SIZE.QVGA){
			ret = new ScreenPix(320f, 240f);
		}else if(size == SIZE.WVGA){
			ret = new ScreenPix(800f, 480f);
		}else if(size == SIZE.FWVGA){
			ret = new ScreenPix(854f, 480f);
		}else{
			ret = new ScreenPix(480f, 320f);
	   	}
		return ret;
	}

	/**
	 * 画面長さを得る。
	 *
	 * @param activity
	 * @return
	 */
	static public int getLongPx(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();
        //画面サイズ
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        // The larger of width and height is returned, so the result does not depend on
        // orientation.
        int mLongPx = dm.widthPixels;
        if(mLongPx < dm.heightPixels){
    		mLongPx = dm.heightPixels;
    	}
        return mLongPx;
	}

	/**
	 * 画面 短側の長さを得る。
	 *
	 * @param activity
	 * @return
	 */
	static public int getShortPx(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();
        //画面サイズ
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        // The smaller of width and height is returned, mirroring getLongPx.
        int mShortPx = dm.widthPixels;
        if(mShortPx > dm.heightPixels){
    		mShortPx = dm.heightPixels;
    	}
        return mShortPx;
	}


	/**
	 * 画面の可視領域のサイズを得る。
	 *
	 * @param activity
	 * @return
	 */
	static public ScreenPix getScreenPx(Activity activity) {
		float mShortPx = 0;
		float mLongPx = 0;
		{
			// アプリケーション表示領域のサイズを取得。
			Rect _rect = new Rect();
			Window window = activity.getWindow();
			// The visible display frame excludes system decorations such as the status bar, so
			// these sides can be shorter than those from getDisplayPx.
			window.getDecorView().getWindowVisibleDisplayFrame(_rect);
			int def_shortPx = _rect.bottom-_rect.top;
			int def_longPx = _rect.right-_rect.left;
			// When both sides are equal, the else branch runs and swaps them, which gives the same
			// values.
			if(def_longPx > def_shortPx){
			    mLongPx = def_longPx;
			    mShortPx = def_shortPx;
			}else{
			    mLongPx = def_shortPx;
			    mShortPx = def_longPx;
			}
		}
		return new ScreenPix((int)mLongPx, (int)mShortPx);

	}


	/**
	 * 画面のサイズを得る。
	 *
	 * @param context
	 * @return
	 */
	static public ScreenPix getDisplayPx(Context context) {
		float mShortPx =0;
		float mLongPx = 0;
		{
			Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The raw width and height are ordered into long and short sides, so a display 480
			// wide and 800 tall yields 800 by 480.
			int defLongPx = disp.getWidth() > disp.getHeight()?disp.getWidth():disp.getHeight();
			int defShortPx = disp.getWidth() > disp.getHeight()?disp.getHeight():disp.getWidth();
			if(defLongPx > defShortPx){
			    mLongPx = defLongPx;
			    mShortPx = defShortPx;
			}else{
			    mLongPx = defShortPx;
			    mShortPx = defLongPx;
			}
		}
		return new ScreenPix((int)mLongPx, (int)mShortPx);

	}


	/**
	 * 画面タイプを得る。
	 *
	 * @param activity
	 * @return
	 */
	static public SIZE getScreenSize(Activity activity){
		SIZE scnSize = SIZE.UNKNOWN;

		int mLongPx = 0;
		int mShortPx = 0;
		{
			Rect _rect = new Rect();
			Window window = activity.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(_rect);
			// Height is taken as the long side and width as the short side first, then swapped if
			// needed, so the pair is ordered in either orientation.
			mLongPx = _rect.bottom-_rect.top;
			mShortPx = _rect.right-_rect.left;
			if(mShortPx > mLongPx){
				int ppp = mShortPx;
				mShortPx = mLongPx;
				mLongPx = ppp;
			}
		}
		// For a visible area of 480 by 800, r is about 1.667, which falls in the WVGA band in both
		// branches below. A short side of 0 makes r infinite, which gives FWVGA; with both sides
		// 0, r is NaN, which matches no band and leaves UNKNOWN.
		float r = (float)mLongPx/mShortPx;

		// Portrait and landscape use different band edges; in each branch the bands together cover
		// every ratio that is not NaN.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if (r<1.42f) {
				scnSize = SIZE.QVGA;
			}else if (r>=1.42f && r<=1.5) {
				scnSize = SIZE.HVGA;
			}else if (r>1.5 && r<1.67f) {
				scnSize = SIZE.WVGA;
			}else if (r>=1.67f) {
				scnSize = SIZE.FWVGA;
			}
		}else{
			if (r<1.5) {
				scnSize = SIZE.QVGA;
			}else if (r>=1.5 && r<=1.63f) {
				scnSize = SIZE.HVGA;
			}else if (r>1.63f && r<=1.76f) {
				scnSize = SIZE.WVGA;
			}else if (r>1.76f) {
				scnSize = SIZE.FWVGA;
			}
		}

		if(scnSize == SIZE.WVGA){
			// 長辺の長さが大きい場合はFWVGAとする
			if(mLongPx>=986){
				scnSize = SIZE.FWVGA;
			}
		}

		return scnSize;
	}

	/**
	 * 画面のサイズが小さい場合のBooleanを得る。
	 *
	 * @param activity
	 * @return
	 */
	static public boolean isSmallScreen(final Activity activity){
		// This uses the full display's long side, so an 854 by 480 screen is not small while a 480
		// by 320 screen is.
		return getLongPx(activity) < 500;
	}

	/**
	 * 現在の画面の長辺、短辺が、基準とするサイズの何倍かを算出する。
	 * 基準の倍率（差）が加味された値を返す。
	 * @param activity
	 * @return
	 */
	static public float screenSizeAdjust(final ScreenPix baseRect, final Activity activity){
		float ratio = 1.0f;
		//基準の長さと現在の長さ比率を得る
		ScreenPix currRect = getScreenPx(activity);
		float rw = currRect.longPx/baseRect.longPx;
		float rh = currRect.shortPx/baseRect.shortPx;
		// Taking the smaller of the two side ratios keeps scaled content within both dimensions: a
		// 1280 by 720 area against 480 by 320 gives 2.67 and 2.25, so the result is 2.25.
		ratio = rw<rh?rw:rh;
		return ratio;
	}

	/**
	 * 現在の画面の長辺、短辺が、基準とするサイズの何倍かを算出する。
	 * 基準の倍率（差）が加味された値を返す。
	 * @param context
	 * @return
	 */
	static public float displaySizeAdjust(final ScreenPix baseRect, final Context context){
		float ratio = 1.0f;
		//基準の長さと現在の長さ比率を得る
		ScreenPix currRect = getDisplayPx(context);
		float rw = currRect.longPx/baseRect.longPx;
		float rh = currRect.shortPx/baseRect.shortPx;
		// Same min-of-ratios rule as screenSizeAdjust, but measured on the whole display rather
		// than the visible window.
		ratio = rw<rh?rw:rh;
		return ratio;
	}

	public static void convertScreenSize(Context context, View v){
		ScreenSize.convertScreenSize(v, ScreenSize.getDisplaySizeAdjust(context));
	}
	public static void convertScreenSize(Activity activity, View v){
		// An Activity is a Context, so this overload uses the same cached ratio based on the
		// display.
		ScreenSize.convertScreenSize(v, ScreenSize.getDisplaySizeAdjust(activity));
	}

	public static void convertScreenSize(View v, float ratio){
		// With these defaults, Button padding is left unscaled and untouched, and text size is
		// scaled but capped by mTextAdjustLimit.
		ScreenSize.convertScreenSize(v, ratio, false, true, true);
	}

	/**
	 * 端末毎に異なるDPI毎の文字表示に対するlimit値を決定して返す。
	 * @param activity
	 * @return
	 */
	public static float setTextAdjustLimit(Activity activity){
        Display disp = activity.getWindowManager().getDefaultDisplay();
        //画面サイズ
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
		int density = dm.densityDpi;
		// Only medium density lowers the limit to 1.5. Because the field is static, the lowered
		// value also applies to every later getTextAdjust call, and other densities leave whatever
		// value the field already holds, initially 2.0.
		if(density == DisplayMetrics.DENSITY_MEDIUM){
			mTextAdjustLimit = 1.5f;
		}
		return mTextAdjustLimit;
	}

	/**
	 * 文字サイズの倍率を返す。
	 * @param ratio
	 * @return
	 */
	public static float getTextAdjust(float ratio){
		// With the default limit of 2.0, a ratio of 2.25 gives 2.0 and a ratio of 1.5 gives 1.5.
		return (ratio>ScreenSize.mTextAdjustLimit?ScreenSize.mTextAdjustLimit:ratio);
	}

	/**
	 * Viewとその子のサイズ、マージン、パディング、文字サイズを倍率に合わせて変換する。
	 */
	public static void convertScreenSize(View v, float ratio, boolean isExceptionTextPadding, boolean isChangeTextSize, boolean isMinimitTextAdjust){

		// A ratio of exactly 1 skips the whole subtree, children included.
		if(ratio==1.0f){
			return;
		}

		ViewGroup.LayoutParams oldParams = v.getLayoutParams();

		if(oldParams!=null){
			// Layoutによって親クラスが違う。
			if(oldParams instanceof LinearLayout.LayoutParams ){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)oldParams;
				params.setMargins((int)(params.leftMargin*ratio),(int)(params.topMargin*ratio),(int)(params.rightMargin*ratio),(int)(params.bottomMargin*ratio));
			}else if(oldParams instanceof RelativeLayout.LayoutParams){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)oldParams;
				params.setMargins((int)(params.leftMargin*ratio),(int)(params.topMargin*ratio),(int)(params.rightMargin*ratio),(int)(params.bottomMargin*ratio));
			}else if(oldParams instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)oldParams;
				params.setMargins((int)(params.leftMargin*ratio),(int)(params.topMargin*ratio),(int)(params.rightMargin*ratio),(int)(params.bottomMargin*ratio));
			}
			// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative
			// constants, and 0 stay as they are.
			if(oldParams.width > 0){
				oldParams.width = (int)(oldParams.width * ratio);
			}
			if(oldParams.height > 0){
				oldParams.height = (int)(oldParams.height * ratio);
			}
		}
		
		//Buttonは指定時に上下のpaddingを0に再設定する
		if(v instanceof Button){
			// Button padding is never scaled; with this flag set, top and bottom padding are set
			// to 0 and left and right padding are kept.
			if(isExceptionTextPadding){
				((Button)v).setPadding(((Button)v).getPaddingLeft(), 0, ((Button)v).getPaddingRight(), 0);
			}
		}else{
			v.setPadding((int)(v.getPaddingLeft()*ratio)
					, (int)(v.getPaddingTop()*ratio)
					, (int)(v.getPaddingRight()*ratio)
					, (int)(v.getPaddingBottom()*ratio)
					);
		}

		// textViewの派生はgetTextSizeで取得されるサイズがpxになっており、
		// setTextSizeで(TypedValue.COMPLEX_UNIT_PX, float)で設定するようになっている。
		if(v instanceof TextView){
			// Because the TextView test comes before the custom views, a view that is a TextView
			// never reaches their adjst calls. With capping on, ratio 2.25 and limit 2.0, a 20 px
			// text becomes 40 px instead of 45.
			if(isChangeTextSize){
				((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						((TextView)v).getTextSize()*(isMinimitTextAdjust?getTextAdjust(ratio):ratio)
						);
			}
		}else if(v instanceof FooRouView){
			((FooRouView)v).adjst(ratio);
		}else if(v instanceof OthTehaiGroup){
			((OthTehaiGroup)v).adjst(ratio);
		}else if(v instanceof SutehaiView){
			((SutehaiView)v).adjst(ratio);
		}else if(v instanceof WanpaiView){
			((WanpaiView)v).adjst(ratio);
		}

		if(v instanceof ViewGroup){
			for(int i=0; i<((ViewGroup)v).getChildCount(); i++){
				// Each descendant is visited with the same ratio and flags, and every change is
				// made in place, so calling this twice on one tree scales it twice.
				convertScreenSize(((ViewGroup)v).getChildAt(i), ratio, isExceptionTextPadding, isChangeTextSize, isMinimitTextAdjust);
			}
		}
	}

}
