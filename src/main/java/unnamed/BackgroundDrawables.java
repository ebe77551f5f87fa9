package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BackgroundDrawables {
    /**
     * A grey and white checkerboard, tiled over the whole area, that shows through wherever the
     * picture above it is transparent.
     */
    public static Drawable createBackground() {
        int cell = 16;
        Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(Color.WHITE);

        Paint grey = new Paint();
        grey.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRect(0, 0, cell, cell, grey);
        canvas.drawRect(cell, cell, cell * 2, cell * 2, grey);

        BitmapDrawable drawable = new BitmapDrawable(null, tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }
}
