/*
 * Holds tile bitmaps loaded by a subclass and hands out cropped, scaled copies of them. A subclass
 * constructor fills the eight bitmap fields and then calls updateSize. updateSize splits each of
 * the three sprite sheets into a 9-column by 4-row grid and records the full size of each single
 * image; until it runs, every size stays 0. The tile getters pass a bitmap, an index and the
 * matching cell size to getBitmap. getBitmap crops that cell and scales it to the requested width
 * and height.
 */
package jp.caltabex.virtualtenho_g.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * 麻雀Viewのリソースクラス
 *
 */
public abstract class HaiResource {
    
    /**
     * The three SetImg fields hold 9-by-4 grids of tiles; the other five hold one image each.
     */
    protected Bitmap mJihaiSetImg = null;
    protected Bitmap mSutehaiSetImg = null;
    protected Bitmap mRotatehaiSetImg = null;
    protected Bitmap mFusehaiImg = null;
    protected Bitmap mOtahaiImg = null;
    protected Bitmap mDoraImg = null;
    protected Bitmap mSPImg = null;
    protected Bitmap mSuteTehaigiriImg = null;
    
    /**
     * These are cell or image sizes in pixels. They stay 0 until updateSize runs, and a scale in
     * getBitmap computed from a 0 size would be infinite.
     */
    protected float mJihaiWidth = 0.0f;
    protected float mJihaiHeight = 0.0f;
    protected float mSutehaiWidth = 0.0f;
    protected float mSutehaiHeight = 0.0f;
    protected float mRotatehaiWidth = 0.0f;
    protected float mRotatehaiHeight = 0.0f;
    protected float mFusehaiWidth = 0.0f;
    protected float mFusehaiHeight = 0.0f;
    protected float mOtahaiWidth = 0.0f;
    protected float mOtahaiHeight = 0.0f;
    protected float mDoraWidth = 0.0f;
    protected float mDoraHeight = 0.0f;
    protected float mSPWidth = 0.0f;
    protected float mSPHeight = 0.0f;
    protected float mSuteTehaigiriWidth = 0.0f;
    protected float mSuteTehaigiriHeight = 0.0f;
    
    protected void updateSize() {
        // The int division happens before the result is widened to float. A 500-pixel-wide sheet
        // gives 55, not 55.5, so any remainder pixels at the right or bottom edge are never part
        // of a cell.
        mJihaiWidth = mJihaiSetImg.getWidth() / 9;
        mJihaiHeight = mJihaiSetImg.getHeight() / 4;
        mSutehaiWidth = mSutehaiSetImg.getWidth() / 9;
        mSutehaiHeight = mSutehaiSetImg.getHeight() / 4;
        mRotatehaiWidth = mRotatehaiSetImg.getWidth() / 9;
        mRotatehaiHeight = mRotatehaiSetImg.getHeight() / 4;
        // Single images are not split, so their cell size is the whole bitmap.
        mFusehaiWidth = mFusehaiImg.getWidth();
        mFusehaiHeight = mFusehaiImg.getHeight();
        mOtahaiWidth = mOtahaiImg.getWidth();
        mOtahaiHeight = mOtahaiImg.getHeight();
        mDoraWidth = mDoraImg.getWidth();
        mDoraHeight = mDoraImg.getHeight();
        mSPWidth = mSPImg.getWidth();
        mSPHeight = mSPImg.getHeight();
        mSuteTehaigiriWidth = mSuteTehaigiriImg.getWidth();
        mSuteTehaigiriHeight = mSuteTehaigiriImg.getHeight();
    }
    
    public float getJihaiWidth() {
        return mJihaiWidth;
    }
    
    public float getJihaiHeight() {
        return mJihaiHeight;
    }
    public float getSutehaiWidth() {
        return mSutehaiWidth;
    }
    
    public float getSutehaiHeight() {
        return mSutehaiHeight;
    }
    
    public float getRotatehaiWidth() {
        return mRotatehaiWidth;
    }
    
    public float getRotatehaiHeight() {
        return mRotatehaiHeight;
    }
    
    public float getFusehaiWidth() {
        return mFusehaiWidth;
    }
    
    public float getFusehaiHeight() {
        return mFusehaiHeight;
    }
    
    public float getOtahaiWidth() {
        return mOtahaiWidth;
    }
    
    public float getOtahaiHeight() {
        return mOtahaiHeight;
    }
    
    /**
     * hai_index selects a cell in row-major order with 9 cells per row, so a 4-row sheet has valid
     * indices 0 to 35.
     */
    public Bitmap getJihaiSet(int hai_index, float width, float height) {
        return getBitmap(mJihaiSetImg, hai_index, mJihaiWidth, mJihaiHeight, width, height);
    }
    
    public Bitmap getSutehaiSet(int hai_index, float width, float height) {
        return getBitmap(mSutehaiSetImg, hai_index, mSutehaiWidth, mSutehaiHeight, width, height);
    }
    
    public Bitmap getRotatehaiSet(int hai_index, float width, float height) {
        return getBitmap(mRotatehaiSetImg, hai_index, mRotatehaiWidth, mRotatehaiHeight , width, height);
    }
    
    /**
     * Index 0 with the whole image size makes getBitmap crop the entire single image.
     */
    public Bitmap getFusehai(float width, float height) {
        return getBitmap(mFusehaiImg, 0, mFusehaiWidth, mFusehaiHeight, width, height);
    }
    
    public Bitmap getOtahai(float width, float height) {
        return getBitmap(mOtahaiImg, 0, mOtahaiWidth, mOtahaiHeight, width, height);
    }
    
    /**
     * The int casts truncate fractions, so a width of 31.9 becomes 31.
     */
    public Rect getBitmapRect(float width, float height) {
        Rect rect = new Rect(0, 0, (int)width, (int)height);
        return rect;
    }
    
    /**
     * 
     * @param res リソースのBitmap
     * @param hai_index 抜き出すインデックス
     * @param org_width 元の横幅
     * @param org_height 元の高さ
     * @param width 新しい横幅
     * @param height 新しい高さ
     * @return 新しいビットマップ
     */
    protected Bitmap getBitmap(Bitmap res, int hai_index, float org_width, float org_height, float width, float height) {
        Matrix matrix = new Matrix();
        // The scale maps the source cell onto the requested size. For example, a 55x80 cell asked
        // for at 110x40 gives factors 2.0 and 0.5.
        matrix.postScale((float)(width / org_width), (float)(height / org_height));

        // The column is the index mod 9 and the row is the index divided by 9. Index 20 gives
        // column 2 and row 2, so with a 55x80 cell, x is 110 and y is 160.
        float x = (hai_index % 9) * org_width;
        float y = (hai_index / 9) * org_height;
        // Filtering is on, so scaled tiles are smoothed. If the crop rectangle extends past res,
        // createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(res, (int)x, (int)y, (int)org_width, (int)org_height, matrix, true);
    }
    
    public Bitmap getDoraTile(float width, float height) {
        return getBitmap(mDoraImg, 0, mDoraWidth, mDoraHeight, width, height);
    }
    
    public Bitmap getSPTile(float width, float height) {
        return getBitmap(mSPImg, 0, mSPWidth, mSPHeight, width, height);
    }
    
    public Bitmap getSuteTehaigiri(float width, float height) {
        return getBitmap(mSuteTehaigiriImg, 0, mSuteTehaigiriWidth, mSuteTehaigiriHeight, width, height);
    }
    
    enum DPI {
        NONE,
        LDPI,
        MDPI,
        HDPI
    }
}
