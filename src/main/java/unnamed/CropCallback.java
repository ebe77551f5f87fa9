package unnamed;

import android.graphics.Bitmap;

/** Receives the cropped bitmap, or the error that stopped the crop. */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
