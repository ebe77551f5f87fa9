/*
 * Crops a bitmap to a circle centred in it; the new ARGB_8888 bitmap starts fully transparent, so
 * the pixels outside the circle stay clear.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

public final class CircleBitmapUtils {
    public static Bitmap toCircle(Bitmap input) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        //create a new bitmap
        Bitmap circle = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);

        //define a new path to draw
        Path path = new Path();
        // Integer division sets centre and radius: a 101x60 input gives centre (50, 30) and radius
        // 30, so the circle spans the shorter side.
        path.addCircle(inputWidth / 2, inputHeight / 2, Math.min(inputWidth, inputHeight) / 2, Path.Direction.CCW);

        //setup canvas
        Canvas canvas = new Canvas(circle);
        canvas.clipPath(path);
        canvas.drawBitmap(input, 0, 0, null);

        return circle;
    }
}
