/*
 * Supplies the _m-suffixed drawable set to the base class. The constructor decodes each source
 * bitmap from the app resources into the inherited fields, then computes their sizes. The dora, sp
 * and tehaigiri images stay the unsuffixed resources shared by every variant.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.caltabex.virtualtenho_g.R;

public class RotateableHaiResource_mdpi extends RotateableHaiResource {

	/**
	 * orgHai selects hai_org_m or hai_en_m as the character sheet; whichever is chosen is cut into
	 * 9 columns by 4 rows, so both need that layout.
	 */
	public RotateableHaiResource_mdpi(Context context, boolean orgHai) {
		if (orgHai) {
			mCharTile = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_org_m);
		} else {
			mCharTile = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_en_m);
		}
		mBase_Self = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_base_self_m);
		mBase_Sute = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_base_other_m);
		mBase_Rotate = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_base_rotate_m);
		mBase_Ura_Fuse = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_fuse_m);
		mBase_Ura_FuseRotate = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_fuse_rotate_m);
		mBase_Ura_Oth = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_oth_m);
		mBase_Ura_OthSide = BitmapFactory.decodeResource(context.getResources(), R.drawable.hai_side_m);
		mDoraImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dora_tile);
		mSPImg=BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_tile);
		mSuteTehaigiriImg=BitmapFactory.decodeResource(context.getResources(), R.drawable.tehaigiri_tile);
		mSuteTehaigiriRotateImg=BitmapFactory.decodeResource(context.getResources(), R.drawable.tehaigiri_tile_r);

		// Runs after every field is set, because it reads the dimensions of all of them.
		updateSize();
	}

}
