/*
 * Sorts the device screen into one of the SIZE buckets by aspect ratio, and rescales view trees
 * that were laid out for a reference resolution. A caller takes a base size from getOrgSize, turns
 * it into one factor with screenSizeAdjust or displaySizeAdjust, and passes that factor to
 * convertScreenSize, which walks every descendant view. Text scaling is capped by the shared
 * static mTextAdjustLimit. For that reason setTextAdjustLimit has to run before convertScreenSize
 * if the medium-density cap is to apply.
 */
package jp.caltabex.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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

public class ScreenSize
{
	public enum SIZE
	{
		UNKNOWN,
		QVGA,
		HVGA,
		WVGA,
		FWVGA
	}
	static public class ScreenPix
	{
		public float	longPx;		// 長い方の画面サイズ（Pixcel)
		public float	shortPx;	// 短い方の画面サイズ（Pixcel)
		public ScreenPix(float longPx, float shortPx)
		{
			this.longPx = longPx;
			this.shortPx = shortPx;
		}
	}
	
	// 画面種別ごとの基準サイズ（不明時はHVGA）
	static public ScreenPix getOrgSize(SIZE size, boolean land)
	{
		ScreenPix pix;

		// UNKNOWN and HVGA both fall through to the final else and get 480x320; sizes are always
		// given long edge first.
		if( size == SIZE.QVGA) pix =  new ScreenPix(320, 240);
		else if( size == SIZE.WVGA) pix = new ScreenPix(800, 480);
		else if( size == SIZE.FWVGA) pix = new ScreenPix(854, 480);
		else pix = new ScreenPix(480, 320);
		
		return pix;
	}
	
	static public int getLongPx(Activity activity)
	{
		// Measures the whole default display rather than the visible window frame that getScreenPx
		// uses. Taking the larger edge makes the result the same in either orientation.
		Display dp = activity.getWindowManager().getDefaultDisplay();
		
    	DisplayMetrics dm = new DisplayMetrics();
    	dp.getMetrics(dm);

		int longPx  = (dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels);
		return longPx;
	}
	static public int getShortPx(Activity activity)
	{
		Display dp = activity.getWindowManager().getDefaultDisplay();
		
    	DisplayMetrics dm = new DisplayMetrics();
    	dp.getMetrics(dm);

		int shortPx  = (dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels);
		return shortPx;
	}
	static public ScreenPix getScreenPx(Activity activity)
	{
		int width;
		int height;
		float longPx;
		float shortPx;

		Rect rect = new Rect();
		// The visible display frame of the window can be smaller than the display itself, so this
		// can differ from getDisplayPx on the same device.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		height = rect.bottom - rect.top;
		width = rect.right - rect.left;
		longPx = (width  > height ? width : height);
		shortPx = (width  > height ? height : width);

		return new ScreenPix((int)longPx,(int)shortPx);
	}
	static public ScreenPix getDisplayPx(Context context)
	{
		Display dp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float longPx = (dp.getWidth() > dp.getHeight() ? dp.getWidth() : dp.getHeight());
		float shortPx = (dp.getWidth() > dp.getHeight() ? dp.getHeight() : dp.getWidth());
		return new ScreenPix((int)longPx,(int)shortPx);
	}
	
	static public SIZE getScreenSize(Activity activity)
	{
		SIZE size = SIZE.UNKNOWN;
		
		int width;
		int height;
		float longPx;
		float shortPx;
		float ratio;
		
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// 表示領域の縦横比で判定する
		height = rect.bottom - rect.top;
		width = rect.right - rect.left;
		longPx = (width  > height ? width : height);
		shortPx = (width  > height ? height : width);
		// For a visible frame of 480x800 the ratio is 800/480 ≈ 1.667. A zero short edge gives
		// Infinity, which counts as FWVGA. Two zero edges give NaN, which fails every comparison
		// and leaves UNKNOWN.
		ratio = longPx / shortPx;
		
		// Portrait and landscape use different cut-offs. For example, 1.55 is HVGA in landscape
		// (1.5..1.63) but WVGA in portrait (>1.5).
		if( activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )	// 縦表示
		{
			if( ratio < 1.42f) size = SIZE.QVGA;		// QVGA = 1.33
			else if( ratio >= 1.42f && ratio <= 1.5) size = SIZE.HVGA;		// HVGA = 1.5
			else if( ratio > 1.5f && ratio < 1.67f) size = SIZE.WVGA;		// WVGA = 1.666
			else if( ratio >= 1.67f) size = SIZE.FWVGA;						// FWVGA = 1.777 X=854 Y=480
		}
		else
		{
			if( ratio < 1.5f) size = SIZE.QVGA;		// QVGA = 1.333
			else if( ratio >= 1.5f && ratio <= 1.63) size = SIZE.HVGA;		// HVGA = 1.5
			else if( ratio > 1.63f && ratio <= 1.76) size = SIZE.WVGA;		// WVGA = 1.666
			else if( ratio > 1.76f) size = SIZE.FWVGA;						// FWVGA = 1.777
		}
		// WVGAと判別されても長辺が大きければFWVGAとする
		if( size == SIZE.WVGA )
		{
			// A ratio of 1.667 on a frame with a 1000 px long edge first falls into WVGA and is
			// promoted here; no other bucket is changed by this check.
			if( longPx >= 986 ) size = SIZE.FWVGA;
		}
		
		return size;
	}
	
	static public boolean isSmallScreen(Activity activity)
	{
		int longPx = getLongPx(activity);
		// Uses the full-display long edge, so 480x800 is not small while 320x480 is.
		return (longPx < 500) ? true : false;
	}
	
	/**
	 * Shared by every caller. It starts at 5.0, and setTextAdjustLimit only ever lowers it to 1.5;
	 * nothing here raises it again.
	 */
	static public float mTextAdjustLimit = 5.0f;	// 文字サイズ調整比率の上限値
	
	static public float screenSizeAdjust(ScreenPix orgSize, Activity activity)
	{
		ScreenPix size = getScreenPx(activity);
		
		float ratioLong = (float)size.longPx / orgSize.longPx;
		float ratioShort = (float)size.shortPx / orgSize.shortPx;

		// The smaller factor wins so content fits on both axes. An 800x480 frame against the HVGA
		// base 480x320 gives 1.667 and 1.5, so the result is 1.5.
		return ((ratioLong < ratioShort) ? ratioLong : ratioShort);
	}
	
	static public float displaySizeAdjust(ScreenPix orgSize, Context context)
	{
		ScreenPix size = getDisplayPx(context);
		
		float ratioLong = (float)size.longPx / orgSize.longPx;
		float ratioShort = (float)size.shortPx / orgSize.shortPx;

		return ((ratioLong < ratioShort) ? ratioLong : ratioShort);
	}
	
	static public void convertScreenSize(View v, float ratio)
	{
		// Defaults: Button padding unchanged, text scaled, and text scaling capped by
		// mTextAdjustLimit.
		convertScreenSize(v, ratio, false, true, true);
	}

	static public float setTextAdjustLimit(Activity activity)
	{
		Display dp = activity.getWindowManager().getDefaultDisplay();
		
    	DisplayMetrics dm = new DisplayMetrics();
    	dp.getMetrics(dm);
		// Only medium-density displays set the 1.5 cap; on other densities the limit keeps its
		// current value.
		if( dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM ) mTextAdjustLimit = 1.5f;
		return mTextAdjustLimit;
	}

	static public float getTextAdjust(float ratio)
	{
		float textAdjust = ratio;
		// With the default limit of 5.0, a ratio of 6.0 yields 5.0; ratios below the limit,
		// including those under 1, pass through unchanged.
		if( ratio > mTextAdjustLimit ) textAdjust = mTextAdjustLimit;

		return textAdjust;
	}
	
	/**
	 * @param v ViewGroupで繋がった複数のView
	 * @param ratio サイズ調整比率
	 * @param buttonPadding Buttonのパディングをどうするか（true=縦padding0にする、false=変化させない）
	 * @param textSize 文字サイズ調整（true=する、false=しない）
	 * @param limitTextAdjust 文字サイズ調整比率に上限値を適用するか
	 */
	static public void convertScreenSize(View v, float ratio, boolean buttonPadding, boolean textSize, boolean limitTextAdjust)
	{
		// Exactly 1 returns before touching anything, children included. Each call multiplies the
		// current sizes again, so running it twice on one tree compounds the scaling.
		if(ratio == 1.0f) return;

		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if( lp != null )
		{
			// MarginのあるLayoutParamsのみ一部だけにしか実装されていない
			if(lp instanceof LinearLayout.LayoutParams)
			{
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)lp;
				// Margins are scaled only for these three LayoutParams types, and the int casts
				// truncate: a margin of 5 at ratio 1.5 becomes 7.
				lp2.setMargins((int)((float)lp2.leftMargin * ratio), (int)((float)lp2.topMargin * ratio)
						, (int)((float)lp2.rightMargin * ratio), (int)((float)lp2.bottomMargin * ratio));
			}
			else if(lp instanceof RelativeLayout.LayoutParams)
			{
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)lp;
				lp2.setMargins((int)((float)lp2.leftMargin * ratio), (int)((float)lp2.topMargin * ratio)
						, (int)((float)lp2.rightMargin * ratio), (int)((float)lp2.bottomMargin * ratio));
			}
			else if(lp instanceof FrameLayout.LayoutParams)
			{
				FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)lp;
				lp2.setMargins((int)((float)lp2.leftMargin * ratio), (int)((float)lp2.topMargin * ratio)
						, (int)((float)lp2.rightMargin * ratio), (int)((float)lp2.bottomMargin * ratio));
			}
			// Only positive values are fixed pixel sizes; MATCH_PARENT and WRAP_CONTENT are
			// negative constants and stay as they are.
			if( lp.width > 0 ) lp.width = (int)((float)lp.width * ratio);
			if( lp.height > 0 ) lp.height = (int)((float)lp.height * ratio);
		}
		
		// Buttonクラスだけpadding個別対応
		if( v instanceof Button )
		{
			// for Button
			if( buttonPadding )
			{
				// Button padding is never scaled; with buttonPadding true, only the top and bottom
				// padding are set to 0.
				Button btn = (Button)v;
				btn.setPadding(btn.getPaddingLeft(), 0, btn.getPaddingRight(), 0);
			}
		}
		else
		{
			// paddingは共通
			v.setPadding((int)((float)v.getPaddingLeft() * ratio), (int)((float)v.getPaddingTop() * ratio)
					, (int)((float)v.getPaddingRight() * ratio), (int)((float)v.getPaddingBottom() * ratio));
		}
		// Button is a TextView subclass, so buttons also get the text scaling here.
		if( v instanceof TextView )
		{
			// setSize()はTextViewだけ（Density未対応）
			if( textSize )
			{
				TextView txt = (TextView)v;
				// 文字サイズの調整比率には上限値を設ける
				float textRatio = ratio;
				if( limitTextAdjust ) textRatio = getTextAdjust(ratio);
				// getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid
				// applying the density a second time.
				txt.setTextSize( TypedValue.COMPLEX_UNIT_PX, txt.getTextSize() * textRatio);
			}
		}
		else if( v instanceof FooRouView )
		{
			((FooRouView)v).adjst(ratio);
		}
		else if( v instanceof OthTehaiGroup )
		{
			((OthTehaiGroup)v).adjst(ratio);
		}
		else if( v instanceof SutehaiView )
		{
			((SutehaiView)v).adjst(ratio);
		}
		else if( v instanceof WanpaiView )
		{
			((WanpaiView)v).adjst(ratio);
		}
		// 再帰処理
		if( v instanceof ViewGroup )
		{
			// Children are visited depth-first with the same ratio and flags, so one call on the
			// root rescales the whole tree.
			ViewGroup parentView = (ViewGroup)v;
			int count = parentView.getChildCount();
			for(int i=0; i<count; i++)
			{
				View child = parentView.getChildAt(i);
				convertScreenSize(child, ratio, buttonPadding, textSize, limitTextAdjust);
			}
		}
	}

}
