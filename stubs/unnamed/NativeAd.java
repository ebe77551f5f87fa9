// Stand-in for Google Mobile Ads' native ad type (not served), under the name the app imports.
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
