/*
 * Pairs a bitmap, null until set, with the filter meant for it.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapItem {
    public Bitmap bitmap = null;
    public BitmapFilter filter = new BitmapFilter();
}
