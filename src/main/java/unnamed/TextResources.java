/*
 * Static holders reachable from any screen: textDrawable is one shared slot that each write
 * replaces for every reader, and the three arrays list drawable resource ids by position.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.syneno.manhairstyle.R;

/**
 * The text screen's textures, and the last text it rendered.
 */
public class TextResources {
    public static Drawable textDrawable;

    public static int[] pictureTextures = {R.drawable.picture1, R.drawable.picture2, R.drawable.picture3};
    public static int[] patternTextures = {R.drawable.pattern1, R.drawable.pattern2, R.drawable.pattern3};
    public static int[] backgroundTextures = {R.drawable.background1, R.drawable.background2,
            R.drawable.background3};
}
