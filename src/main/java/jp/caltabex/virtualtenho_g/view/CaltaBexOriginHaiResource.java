/*
 * Loads this tile set's images from drawable resources into the bitmap fields inherited from
 * HaiResource, then derives their sizes. The constructor flag chooses between the normal and the
 * _en versions of the three 9-by-4 sprite sheets. The face-down, back, dora, SP and tehaigiri
 * images are the same in both cases.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.caltabex.virtualtenho_g.R;

public class CaltaBexOriginHaiResource extends HaiResource {
    
    /**
     * 
     * @param context
     * @param isJpnText trueなら通常の牌画像, falseなら_en版の牌画像を使う
     */
    public CaltaBexOriginHaiResource(Context context, boolean isJpnText) {
        // The flag affects only the three sprite sheets; the five single images loaded below are
        // shared by both text variants.
        if(isJpnText) {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_hai);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_sute);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_richihai);
        }
        else {
            mJihaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_hai_en);
            mSutehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_sute_en);
            mRotatehaiSetImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_richihai_en);
        }
        
        // The dora, SP and tehaigiri images use unprefixed resource names, unlike the m_-prefixed
        // sheets and face-down and back images.
        mFusehaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_fuse);
        mOtahaiImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.m_ura);
        mDoraImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dora_tile);
        mSPImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.sp_tile);
        mSuteTehaigiriImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tehaigiri_tile);

        // This must stay the last step: updateSize reads every one of the eight bitmap fields, so
        // calling it any earlier would throw a NullPointerException on a field still null.
        updateSize();
    }
}
