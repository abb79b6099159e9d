/*
 * Picks and caches the tile image sets by the longer side of the screen. The constructor fills
 * static normal and short sets that every instance shares. get then hands out the short set for
 * HAI_TYPE_SHORT and the normal set for anything else. Building a factory therefore also changes
 * what earlier instances return.
 */
package jp.caltabex.virtualtenho_g.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 画像リソースを読み込む処理をまとめたクラス
 *
 */
public class HaiImgFactory{
	/**
	 * Static, so these sets outlive any one factory and are shared across all of them.
	 */
	protected static RotateableHaiResource mHai;
	protected static RotateableHaiResource mShortHai;
	protected static RotateableHaiResource mCaltaBexOrigin;

	protected static final int HAI_CALTABEX_ORIGIN = 0;
	protected static final int HAI_EIGHTBIT = 1;
	protected static final int HAI_DEFAULT = HAI_CALTABEX_ORIGIN;

	protected static int mHaiResType = -1;

	public static final int HAI_TYPE_NORMAL = 0;
	public static final int HAI_TYPE_SHORT = 1;

	  /**
	   * HaiResource読み込み
	   *
	   */
	  public HaiImgFactory(Activity activity,int haiResType){
		  boolean default_res = (haiResType == HAI_DEFAULT);

		  if(haiResType != mHaiResType){
			  mCaltaBexOrigin = null;
		  }

		  Display display = activity.getWindowManager().getDefaultDisplay();
		  DisplayMetrics metrics = new DisplayMetrics();
		  display.getMetrics(metrics);

		  // The longer side is used, so portrait and landscape pick the same sets. For example,
		  // 720x1280 gives 1280, which selects the nodpi normal set and the hdpi short set.
		  int screen_width = (metrics.widthPixels > metrics.heightPixels)?metrics.widthPixels:metrics.heightPixels;

		  // The sets are loaded only while mCaltaBexOrigin is null. Otherwise the cached sets are
		  // reused.
		  if(mCaltaBexOrigin == null){
			  if(screen_width >= 1000){
				  mCaltaBexOrigin = new RotateableHaiResource_nodpi(activity,default_res);
				  //水牌だけHDPI
				  mShortHai = new RotateableHaiResource_hdpi(activity,default_res);
			  }else if(screen_width >= 800){
				  mCaltaBexOrigin=new RotateableHaiResource_hdpi(activity,default_res);
				  //水牌だけMDPI
				  mShortHai= new RotateableHaiResource_mdpi(activity,default_res);
			  }else{
				  // At 479 px or less, both fields refer to one ldpi instance.
				  if(screen_width <= 479){
					  //小さい画面では通常の牌と水牌に同じ画像を使う
					  mShortHai = mCaltaBexOrigin = new RotateableHaiResource_ldpi(activity,default_res);
				  }else{
					  //水牌だけLDPI
					  mCaltaBexOrigin = new RotateableHaiResource_mdpi(activity,default_res);
					  mShortHai= new RotateableHaiResource_ldpi(activity,default_res);
				  }
			  }
		  }

		  // The only set ever loaded is the one named mCaltaBexOrigin, whatever the value of
		  // haiResType; haiResType only affects the default_res flag passed in.
		  mHai = mCaltaBexOrigin;
	  }
	  
	  /**
	   * Any haiType other than HAI_TYPE_SHORT, including unknown values, returns the normal set.
	   */
	  public RotateableHaiResource get(int haiType){
		  if(haiType == HAI_TYPE_SHORT){
			  return mShortHai;
		  }

		  return mHai;
	  }

	  public RotateableHaiResource getImage(){
		  return mHai;
	  }

	  public RotateableHaiResource getShortImage(){
		  return mShortHai;
	  }
}
