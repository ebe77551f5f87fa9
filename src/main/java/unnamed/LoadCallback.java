package unnamed;

/** Told whether an image finished loading into the crop view. */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
