// Stand-in for the crop view library's LoadCallback (not served).
package com.isseiaoki.simplecropview.callback;

/** Told whether an image finished loading into the crop view. */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
