/*
 * Callback that hands over a BitmapFilter once it is ready.
 */
package unnamed;

public interface FilterCallback {
    void onFilterReady(BitmapFilter filter);
}
