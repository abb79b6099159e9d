/*
 * Loads the l_-prefixed tile images into the HaiResource bitmap fields and then derives their
 * sizes. The flag picks the normal or the _en versions of the three 9-by-4 sprite sheets. The
 * face-down and back images follow the l_ prefix, while the dora, SP and tehaigiri images use
 * shared unprefixed resources.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.caltabex.virtualtenho_g.R;

public class CaltaBexOriginHaiResource_ldpi extends HaiResource {
    
    public CaltaBexOriginHaiResource_ldpi(Context context, boolean isJpnText) {
        // Only the three grid sheets depend on the flag; the five single images below are loaded
        // the same way in both branches.
        if(isJpnText) {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_hai);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_sute);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_richihai);
        }
        else {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_hai_en);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_sute_en);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_richihai_en);
        }
        
        mFusehaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_fuse);
        mOtahaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.l_ura);
        // These three resources have no l_ prefix, so they are the same images whichever set is
        // chosen.
        mDoraImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dora_tile);
        mSPImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_tile);
        mSuteTehaigiriImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tehaigiri_tile);
        // This must follow all eight assignments, since updateSize calls getWidth and getHeight on
        // every bitmap field.
        updateSize();
    }
}
