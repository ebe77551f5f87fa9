// Stand-in for the crop view library's CropCallback (not served).
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/** Receives the cropped bitmap, or the error that stopped the crop. */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
