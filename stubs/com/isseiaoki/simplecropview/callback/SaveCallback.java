// Stand-in for the crop view library's SaveCallback (not served).
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/** Told where a bitmap was saved, or why saving failed. */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
