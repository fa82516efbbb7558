/*
 * Stand-in for the watermark library's bitmap helper (library not identifiable): a mutable copy.
 */
package bitmaps;

import android.graphics.Bitmap;

public class BitmapCopier {

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
