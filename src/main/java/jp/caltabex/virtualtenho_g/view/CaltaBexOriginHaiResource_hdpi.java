/*
 * Loads the h_-prefixed tile images into the HaiResource bitmap fields and then derives their
 * sizes. The flag picks the normal or the _en versions of the three 9-by-4 sprite sheets. The
 * face-down and back images follow the h_ prefix, while the dora, SP and tehaigiri images use
 * shared unprefixed resources.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.caltabex.virtualtenho_g.R;

public class CaltaBexOriginHaiResource_hdpi extends HaiResource {
    
    public CaltaBexOriginHaiResource_hdpi(Context context, boolean isJpnText) {
        // Only the three grid sheets depend on the flag; every other image below is loaded the
        // same way for both languages.
        if(isJpnText) {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_hai);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_sute);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_richihai);
        }
        else {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_hai_en);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_sute_en);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_richihai_en);
        }
        
        mFusehaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_fuse);
        mOtahaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.h_ura);
        // These three resources carry no h_ prefix, so they are the same images whichever set is
        // chosen.
        mDoraImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dora_tile);
        mSPImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_tile);
        mSuteTehaigiriImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tehaigiri_tile);

        // This runs after all eight bitmaps are assigned, because updateSize dereferences each one
        // and a null field would throw.
        updateSize();
    }
}
