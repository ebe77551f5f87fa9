/*
 * Turns queued bitmap items into round thumbnails. Each pending item is scaled to a thumbnail_size
 * square, which stretches non-square input, filtered by its own BitmapFilter, cropped to a circle
 * and appended to a shared processed list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.syneno.manhairstyle.R;

import java.util.ArrayList;
import java.util.List;

public final class ItemProcessor {
    private static List<BitmapItem> pendingItems = new ArrayList<>(10);
    private static List<BitmapItem> processedItems = new ArrayList<>(10);

    public static void addPendingItem(BitmapItem item) {
        pendingItems.add(item);
    }

    public static List<BitmapItem> processPendingItems(Context context) {
        // Pending items stay queued after processing, so a second call appends them again;
        // clearItems empties both lists.
        for (BitmapItem item : pendingItems) {

            int size = (int)context.getResources().getDimension(R.dimen.thumbnail_size);
            item.bitmap = Bitmap.createScaledBitmap(item.bitmap, size, size, false);

            item.bitmap = item.filter.apply(item.bitmap);

            item.bitmap = CircleBitmapUtils.toCircle(item.bitmap);
            processedItems.add(item);
        }
        return processedItems;
    }

    public static void clearItems() {
        pendingItems = new ArrayList<>();
        processedItems = new ArrayList<>();
    }
}
