package com.syneno.manhairstyle.hcrop;

import android.net.Uri;

/** Told where a bitmap was saved, or why saving failed. */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
