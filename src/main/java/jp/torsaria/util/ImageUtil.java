/*
 * Loads a drawable resource as a bitmap and returns a scaled copy. The scale factor is the
 * requested scale divided by a base expansion factor. The shorter overload takes that base from
 * the default image DPI, HDPI, which imageScaleFromHVGA maps to 1.5.
 */
package jp.torsaria.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageUtil {
	enum DPI {
		LDPI,
		MDPI,
		HDPI,
		XHDPI,
		XXHDPI
		;
	}

	static final DPI DEFAULT_IMG_DPI = DPI.HDPI;

	/**
	 * imageを画面倍率にあわせて変形します.
	 * @param res
	 * @param id
	 * @param scale
	 * @return 変形後のimage。失敗時はnull
	 */
	public static Bitmap scaleImage(Resources res
			, final int id
			, final float scale
			){
		return ImageUtil.scaleImage(res
				, id
				, scale
				, ImageUtil.imageScaleFromHVGA(ImageUtil.DEFAULT_IMG_DPI)
				);
	}

	public static Bitmap scaleImage(Resources res
			, final int id
			, final float scale
			, final float expandBase
	){
		Bitmap b = BitmapFactory.decodeResource(res, id);
		//bはreadonlyなので、新しいimageを生成。
		if(b != null){
			// With the default base of 1.5 and a scale of 2.0, adjustScale is about 1.33, so a
			// decoded image 90 pixels wide comes back about 120 pixels wide.
			final float adjustScale = scale/expandBase;
			Matrix m = new Matrix();
			m.postScale(adjustScale,adjustScale);
			try {
				// If the scaled copy cannot be created, the exception is swallowed and control
				// falls through to the null return, so callers get null both for an undecodable
				// resource and for a failed scale.
				return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),m, true);
			} catch (Exception e) {
				// 生成できない場合はnullを返す
			}
		}
		return null;
	}

	/**
	 * HVGAで基準に作成したImageの場合のDPI毎の倍率
	 * @return
	 */
	public static float imageScaleFromHVGA(final DPI imgDPI){
		// Only HDPI yields 1.5; every other DPI value, and null, gives 1.0.
		float scale = 1.0f;
		if(DPI.HDPI == imgDPI){
			scale = 1.5f;
		}
		return scale;
	}
}
