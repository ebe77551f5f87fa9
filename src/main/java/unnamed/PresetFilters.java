/*
 * Factory methods that each build a new BitmapFilter from a fixed ColorMatrix. Each matrix row
 * computes one output channel as weights times R, G, B and A plus an offset, and in every preset
 * the alpha row leaves alpha unchanged.
 */
package unnamed;

import android.graphics.ColorMatrix;

/**
 * The five filters of the editor's filter strip.
 */
public final class PresetFilters {
    /** Warm: more red, less blue. */
    public static BitmapFilter firstPreset() {
        // Example: a pixel with red 100 gets 1.2*100+20 = 140 red; results outside 0..255 are
        // clamped.
        return new BitmapFilter(new ColorMatrix(new float[] {
                1.2f, 0, 0, 0, 20,
                0, 1.05f, 0, 0, 0,
                0, 0, 0.8f, 0, -10,
                0, 0, 0, 1, 0}));
    }

    /** Black and white. */
    public static BitmapFilter secondPreset() {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        return new BitmapFilter(gray);
    }

    /** Sepia. */
    public static BitmapFilter thirdPreset() {
        return new BitmapFilter(new ColorMatrix(new float[] {
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Cool: more blue, less red. */
    public static BitmapFilter fourthPreset() {
        return new BitmapFilter(new ColorMatrix(new float[] {
                0.8f, 0, 0, 0, -10,
                0, 1.05f, 0, 0, 0,
                0, 0, 1.25f, 0, 25,
                0, 0, 0, 1, 0}));
    }

    /** Negative. */
    public static BitmapFilter fifthPreset() {
        // Each colour channel becomes 255 minus itself, so red 200 gives 55.
        return new BitmapFilter(new ColorMatrix(new float[] {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }
}
