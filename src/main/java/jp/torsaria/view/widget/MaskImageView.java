/*
 * Scales a bitmap to fill one dimension of the view, cuts a view-sized slice from it and
 * composites that slice through a resource mask. It can show only a percentage of the slice,
 * anchored at one edge. Callers set the mask, bitmap, edge and percentage. onDraw builds the
 * scaled copy once, paints the mask and slice into an offscreen bitmap with Porter-Duff modes, and
 * copies the result to the screen. dispatchTouchEvent uses the same lazily built mask, so touches
 * only land on its non-transparent pixels.
 */
package jp.torsaria.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MaskImageView extends View {

    /**
     * Edge where the visible part sits when scrollPercent is below 100; onDraw reads it only in
     * the vertical-scaling branch.
     */
    public static final int ORIENTATION_L = 0;
    public static final int ORIENTATION_T = 1;
    public static final int ORIENTATION_R = 2;
    public static final int ORIENTATION_B = 3;

    /**
     * Mask bitmap stretched to the view size; built once from maskRes on the first draw or touch,
     * then reused.
     */
    Bitmap mask = null;
    int maskRes = 0;
    /**
     * dst holds the caller's bitmap until the next draw scales it into adjustDst and drops dst;
     * setDstBitmap clears adjustDst to force rescaling.
     */
    Bitmap dst = null;
    Bitmap adjustDst = null;

    /**
     * Fraction of the scaled bitmap's width, or its height in horizontal mode, skipped before the
     * slice starts; a negative value asks onDraw to center the slice.
     */
    float dstClipPosPercent = 0.0f;
    boolean dstClipHorizontal = false;

    boolean maskVisible = false;
    int scrollOrientation = 0;
    /**
     * Share of the view that shows the image, in percent; 100 or more shows it whole.
     */
    int scrollPercent = 100;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context) {
        super(context);
    }

    /**
     * The mask is decoded lazily from this id; visible decides whether the mask's colors show
     * where the image is transparent.
     */
    public void setMask(int resId, boolean visible) {
        maskRes = resId;
        maskVisible = visible;
    }

    public void setDstBitmap(Bitmap bitmap, float cutPosPercent, boolean horizontal) {
        dstClipPosPercent = cutPosPercent;
        dstClipHorizontal = horizontal;
        dst = bitmap;
        adjustDst = null;
    }

    public void setOrientation(int orientation) {
        scrollOrientation = orientation;
    }

    public void setScroll(int percent) {
        scrollPercent = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(adjustDst == null && dst != null) {
            float ratio = 1.0f;

            // Horizontal mode matches the bitmap's width to the view and slices along its height;
            // otherwise height is matched and the slice moves along the width. A zero size on
            // either side leaves the ratio at 1.
            if(dstClipHorizontal) {
                if(getWidth() > 0 && dst.getWidth() > 0) {
                    ratio = ((float)getWidth()) / ((float)dst.getWidth());
                }
            } else {
                if(getHeight() > 0 && dst.getHeight() > 0) {
                    ratio = ((float)getHeight()) / ((float)dst.getHeight());
                }
            }

            Matrix m = new Matrix();
            m.postScale(ratio, ratio);
            adjustDst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(), dst.getHeight(), m, true);

            dst = null;

            // Centering example: a 150x100 bitmap in a 100x200 view scales by 2 to 300x200. The
            // position becomes (1 - 100/300) / 2 = 1/3, so the slice spans x 100..200.
            if(dstClipPosPercent < 0 && !dstClipHorizontal) {
                dstClipPosPercent = (1.0f - ((float)getWidth()) / ((float)adjustDst.getWidth())) / 2;
            } else if(dstClipPosPercent < 0 && dstClipHorizontal) {
                dstClipPosPercent = (1.0f - ((float)getHeight()) / ((float)adjustDst.getHeight())) / 2;
            }
        }

        if(adjustDst == null)
            return;

        // Compositing happens in an offscreen bitmap so the transfer modes act only against the
        // mask, not against what is already on the view's canvas.
        Bitmap backImg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backImg);
        canvas.drawARGB(0, 0, 0, 0);

        Paint backPaint = new Paint();
        backPaint.setAntiAlias(true);

        // create mask image
        if(maskRes != 0 && mask == null) {
            // Stretched independently in x and y to exactly the view size, so mask pixels line up
            // with view coordinates, which dispatchTouchEvent relies on.
            Matrix m = new Matrix();
            Bitmap bMask = BitmapFactory.decodeResource(getResources(), maskRes);
            m.postScale((float) getWidth() / (float) bMask.getWidth(), (float) getHeight() / (float) bMask.getHeight());
            mask = Bitmap.createBitmap(bMask, 0, 0, bMask.getWidth(), bMask.getHeight(), m, true);
        }

        // Drawn first, because its alpha decides where the image may appear in the later SRC_IN or
        // SRC_ATOP draw.
        if(mask != null) {
            backgroundCanvas.drawBitmap(mask, 0, 0, backPaint);
        }

        Rect rectSrc = new Rect();
        Rect rectDst = new Rect();
        // Partial reveal: rectClear is the hidden band, rectSrc the part of the slice to show and
        // rectDst where it goes. For ORIENTATION_B at 40 percent in a 200-high view, rows 0..120
        // are cleared and the slice's top 80 rows are drawn into rows 120..200.
        if(scrollPercent < 100) {
            Paint pClear = new Paint();
            pClear.setColor(Color.TRANSPARENT);

            Rect rectClear = new Rect();

            // Only the vertical-scaling case fills these rectangles.
            if(!dstClipHorizontal) {
                switch(scrollOrientation) {
                    case ORIENTATION_B:
                        rectClear.set(0, 0, getWidth(), (int)((float)getHeight() * (1.0f - (float)scrollPercent / 100.0f)));
                        rectSrc.set((int)((float)adjustDst.getWidth() * dstClipPosPercent),
                                0,
                                (int)((float)adjustDst.getWidth() * dstClipPosPercent) + getWidth(),
                                (int)((float)getHeight() * ((float)scrollPercent / 100.0f)));
                        rectDst.set(0, (int)((float)getHeight() * (1.0f - (float)scrollPercent / 100.0f)), getWidth(), getHeight());
                        break;
                    case ORIENTATION_L:
                        rectClear.set((int)((float)getWidth() * ((float)scrollPercent / 100.0f)), 0, getWidth(), getHeight());
                        rectSrc.set((int)((float)getWidth() * (1.0f - (float)scrollPercent / 100.0f)) + (int)((float)adjustDst.getWidth() * dstClipPosPercent),
                                0,
                                (int)((float)adjustDst.getWidth() * dstClipPosPercent) + getWidth(),
                                getHeight());
                        rectDst.set(0, 0, (int)((float)getWidth() * ((float)scrollPercent / 100.0f)), getHeight());
                        break;
                    case ORIENTATION_R:
                        rectClear.set(0, 0, (int)((float)getWidth() * (1.0f - (float)scrollPercent / 100.0f)), getHeight());
                        rectSrc.set((int) ((float) adjustDst.getWidth() * dstClipPosPercent),
                                0,
                                (int) ((float) adjustDst.getWidth() * dstClipPosPercent) + (int) ((float) getWidth() * ((float) scrollPercent / 100.0f)),
                                getHeight());
                        rectDst.set((int)((float)getWidth() * (1.0f - (float)scrollPercent / 100.0f)), 0, getWidth(), getHeight());
                        break;
                    case ORIENTATION_T:
                        rectClear.set(0, (int)((float)getHeight() * ((float)scrollPercent / 100.0f)), getWidth(), getHeight());
                        rectSrc.set((int)((float)adjustDst.getWidth() * dstClipPosPercent),
                                (int)((float)getHeight() * (1.0f - (float)scrollPercent / 100.0f)),
                                (int)((float)adjustDst.getWidth() * dstClipPosPercent) + getWidth(),
                                getHeight());
                        rectDst.set(0, 0, getWidth(), (int)((float)getHeight() * ((float)scrollPercent / 100.0f)));
                        break;
                }
            }

            // Drawing a transparent color with SRC_IN makes the result alpha zero, erasing the
            // mask inside rectClear so the image cannot show there.
            pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            backgroundCanvas.drawRect(rectClear, pClear);
        } else {
            // Whole view: a view-sized window of the scaled bitmap, starting at the clip position,
            // is drawn one to one.
            if(dstClipHorizontal) {
                rectSrc.set(0,
                        (int)((float)adjustDst.getHeight() * dstClipPosPercent),
                        getWidth(),
                        (int)((float)adjustDst.getHeight() * dstClipPosPercent) + getHeight());
                rectDst.set(0, 0, getWidth(), getHeight());
            } else {
                rectSrc.set((int)((float)adjustDst.getWidth() * dstClipPosPercent),
                        0,
                        (int)((float)adjustDst.getWidth() * dstClipPosPercent) + getWidth(),
                        getHeight());
                rectDst.set(0, 0, getWidth(), getHeight());
            }
        }

        // SRC_ATOP keeps the mask's alpha and lets its colors show through transparent image
        // pixels; SRC_IN keeps only the mask's alpha and replaces its colors with the image.
        if(maskVisible) {
            backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        } else {
            backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        backgroundCanvas.drawBitmap(adjustDst, rectSrc, rectDst, backPaint);

        // Clearing the mode makes the offscreen result draw normally over the view's canvas.
        backPaint.setXfermode(null);
        canvas.drawBitmap(backImg, 0, 0, backPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Builds the mask the same way onDraw does, so hit testing has a mask even if no draw has
        // built it yet.
        if(maskRes != 0 && mask == null) {
            Matrix m = new Matrix();
            Bitmap bMask = BitmapFactory.decodeResource(getResources(), maskRes);
            m.postScale((float) getWidth() / (float) bMask.getWidth(), (float) getHeight() / (float) bMask.getHeight());
            mask = Bitmap.createBitmap(bMask, 0, 0, bMask.getWidth(), bMask.getHeight(), m, true);
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // ignore touches on transparent pixels of the mask
        if (mask != null && x >= 0 && y >= 0 && x < mask.getWidth() && y < mask.getHeight()
                && (mask.getPixel(x, y) & 0xFF000000) == 0) {
            // Returning false on a fully transparent mask pixel declines the touch, so views
            // behind can take it. Touches outside the mask's bounds, or with no mask, go through
            // normally.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
