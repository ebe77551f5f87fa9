/*
 * Shows a picked image file in a square crop view where the user can rotate and crop it, and fills
 * an ad frame with a native app-install ad. onCreate turns the "position" extra into mSourceUri
 * and loads it. The buttonCrop tap then runs a three-step asynchronous chain: crop, save to a
 * cache file, then decode that file. The decoded bitmap goes into the static
 * GalleryHelper.cropBitmap, which is how it reaches CutOutActivity, because the intent carries no
 * extras.
 */
package com.syneno.manhairstyle.hcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.syneno.manhairstyle.R;
import com.syneno.manhairstyle.backremove.CutOutActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.GalleryHelper;

public class CropActivity extends Activity {
    private CropImageView mCropView;
    private ImageView backButton;

    private final View.OnClickListener mOnClickListener = new ToolbarClickListener();
    /**
     * Used for every save in CroppedBitmapCallback, matching the cropped.jpg file name.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Receives the cropped bitmap after buttonCrop and then starts the save.
     */
    private final CropCallback mCropCallback = new CroppedBitmapCallback();
    /**
     * Nothing in this class assigns it, so load always receives null for initialFrameRect.
     */
    private RectF mFrameRect = null;
    private final LoadCallback mLoadCallback = new LoadCallbackAdapter();
    private final SaveCallback mSaveCallback = new CropSavedCallback();
    /**
     * Read both by load in onCreate and by crop on buttonCrop, so the crop is taken from the same
     * source file.
     */
    private Uri mSourceUri = null;
    /**
     * Holds the Uri of the last successful save, set in CropSavedCallback.
     */
    private Uri outputUri;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);

        // A NullPointerException from ad setup is swallowed so the crop screen still gets built.
        try {
            loadNativeAd();
        } catch (NullPointerException e) {

        }
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run before the load below, since it assigns mCropView.
        initViews();

        // mSourceUri stays null unless the intent carries the picked file's path in "position".
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("position")) {
            mSourceUri = Uri.fromFile(new File(extras.getString("position")));

        }
        // A NullPointerException here only shows a toast asking for an image, and the activity
        // stays open.
        try {
            mCropView.load(mSourceUri).initialFrameRect(mFrameRect).execute(mLoadCallback);


        } catch (NullPointerException e) {
            Toast.makeText(CropActivity.this, "Select Image First", Toast.LENGTH_SHORT).show();
        }


        // Set after load; buttonSquare later selects this same mode again.
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
    }

    private void initViews() {
        mCropView = findViewById(R.id.cropImageView);


        findViewById(R.id.buttonCrop).setOnClickListener(mOnClickListener);

        findViewById(R.id.buttonSquare).setOnClickListener(mOnClickListener);

        findViewById(R.id.buttonRotateLeft).setOnClickListener(mOnClickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(mOnClickListener);

    }

    /**
     * Requests only app-install native ads for the unit id in GalleryHelper. Load failures are
     * ignored and leave the frame as the layout defines it.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, GalleryHelper.adUnitIdFirst);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                LinearLayout adLayout =
                        findViewById(R.id.idFrameAd);
                NativeAppInstallAdView adView = (NativeAppInstallAdView)
                        getLayoutInflater()
                                .inflate(R.layout.firstad, null);
                populateAdView(appInstallAd, adView);
                // Clearing first makes a newly loaded ad replace the previous one instead of
                // stacking below it.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Registers each asset view by id and then fills it from the ad. setNativeAd comes last so the
     * ad object is tied to a view whose assets are already set.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd,
                                NativeAppInstallAdView adView) {

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setImageView(adView.findViewById(R.id.imageView));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));


        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());


        List<NativeAd.Image> images = nativeAppInstallAd.getImages();

        // Only the first image is shown; with an empty list the image view keeps whatever the
        // firstad layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * Final step of the crop chain: it runs after the cropped bitmap has been written to the cache
     * file.
     */
    class CropSavedCallback implements SaveCallback {

        @Override
        public void onSuccess(Uri outputUri) {
            CropActivity.this.outputUri = outputUri;
            Intent intent = new Intent(CropActivity.this, CutOutActivity.class);

            try {
                // Decodes the saved file back into a bitmap and hands it over through the static
                // field.
                GalleryHelper.cropBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), outputUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(CropActivity.this, "Please Select Another Image", Toast.LENGTH_SHORT).show();
                // On a decode failure it returns before startActivity and finish, so the user
                // stays on the crop screen.
                return;
            }
            startActivity(intent);
//    이렇게 finish()해주면 CropActivity를 스택에서 제거할 수 있다
            finish();

        }

        /**
         * Save errors are dropped, so a failed save leaves the screen unchanged with no message.
         */
        @Override
        public void onError(Throwable e) {

        }
    }


    /**
     * Middle step of the crop chain: it gets the cropped bitmap and writes it out.
     */
    class CroppedBitmapCallback implements CropCallback {

        @Override
        public void onSuccess(Bitmap bitmap) {
            // The cropped bitmap is saved to the app's cache, so the picked picture stays whole.
            Uri croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
            try {

                // Every crop writes to the same cropped.jpg, so each save overwrites the last one.
                mCropView.save(bitmap).compressFormat(mCompressFormat).execute(croppedUri, mSaveCallback);
            } catch (Exception e) {
                // Retries the save once with the same arguments; only a second failure shows the
                // toast.
                try {


                    mCropView.save(bitmap).compressFormat(mCompressFormat).execute(croppedUri, mSaveCallback);
                } catch (Exception ex) {
                    Toast.makeText(CropActivity.this, "Please Select Another Image", Toast.LENGTH_SHORT).show();

                }

            }

        }

        @Override
        public void onError(Throwable e) {

        }
    }

    class LoadCallbackAdapter implements LoadCallback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Throwable e) {

        }
    }

    class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every toolbar button shares this one listener, and the view id picks the action;
            // other ids do nothing.
            switch (v.getId()) {
                case R.id.buttonCrop:
                    // Starts crop, then CroppedBitmapCallback saves, then CropSavedCallback opens
                    // CutOutActivity.
                    mCropView.crop(mSourceUri).execute(mCropCallback);
                    break;
                case R.id.buttonSquare:
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.buttonRotateLeft:
                    // ROTATE_M90D turns the image the opposite way from the ROTATE_90D used for
                    // buttonRotateRight.
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        }
    }


}
