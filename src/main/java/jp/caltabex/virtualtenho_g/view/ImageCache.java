/*
 * Maps a resource key to a softly referenced Bitmap, so the collector may reclaim images under
 * memory pressure. get returns null both for unknown keys and for reclaimed ones, and set returns
 * the bitmap it stores.
 */
package jp.caltabex.virtualtenho_g.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {

    /**
     * Entries are never removed. A cleared reference stays under its key until set overwrites it.
     */
    HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    Bitmap get(String resource){
        SoftReference<Bitmap> ref = mCache.get(resource);
        if (ref == null) {
            return null;
        } else {
            Bitmap bmp = ref.get();
            return bmp;
        }
    }

    Bitmap set(String resource, Bitmap bmp) {
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
        mCache.put(resource, ref);
        return bmp;
    }

}
