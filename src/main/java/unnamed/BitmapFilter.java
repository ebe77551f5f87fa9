package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A colour filter for whole pictures. A new BitmapFilter changes nothing.
 */
public class BitmapFilter {
    private final ColorMatrix matrix;

    public BitmapFilter() {
        this(null);
    }

    public BitmapFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * Returns the filtered picture; without a matrix the picture itself is returned.
     */
    public Bitmap apply(Bitmap input) {
        if (matrix == null) {
            return input;
        }
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(input, 0, 0, paint);
        return output;
    }
}
