/*
 * Shows the image files saved in the app's folder on external storage in a grid, and when one is
 * tapped it opens Share_Activity for that image, usually after an interstitial ad. onCreate builds
 * the grid on an adapter created over imagePaths and fills it from the folder named by
 * GalleryHelper.appTitle. It then shows or hides the empty-state text and starts a native ad for
 * the popup container. A tap stores the index in selectedPosition and calls
 * showInterstitialThenShare. That method's ad callbacks decode the chosen file and pass the bitmap
 * and path to Share_Activity through GalleryHelper's static fields.
 */
package com.syneno.manhairstyle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryHelper;
import unnamed.ImageDeleteAdapter;

public class MyCreationActivity extends Activity {

    GridView gridView;
    ImageView backButton;
    ImageDeleteAdapter adapter;
    /**
     * The most recently decoded image. It is stored into GalleryHelper.creationBitmap just before
     * Share_Activity starts.
     */
    private Bitmap selectedBitmap;
    ArrayList<String> imagePaths;
    TextView emptyText;
    private File tempPhotoFile;
    InterstitialAd interstitialAd;
    /**
     * Grid index of the last tapped item. The ad callbacks read it later, not at tap time, so it
     * has to stay a valid index into imagePaths until one of them runs.
     */
    int selectedPosition;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        // Together with the next line it removes the title bar and makes the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);

        emptyText = (TextView) findViewById(R.id.not_found);
        imagePaths = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.gridview);
        // The adapter is built over imagePaths, so the empty check further down reads the same
        // list that the adapter's items came from.
        adapter = new ImageDeleteAdapter(this, R.layout.list_single1, imagePaths);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);

        String state = Environment.getExternalStorageState();

        // MEDIA_MOUNTED means external storage is readable and writable. In that case
        // temp_photo.jpg goes at the storage root; otherwise it goes in the app's private files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the index is kept here; the file is decoded later, inside the ad callbacks.
                selectedPosition = i;
                showInterstitialThenShare();
            }
        });

        try {
            String filepath = Environment.getExternalStorageDirectory().toString();
            File fileWithinMyDir = new File(filepath + "/" + GalleryHelper.appTitle);
            // mkdirs creates the folder if it is missing, so listFiles normally returns an array.
            // If it still returns null, the loop throws and the empty catch leaves the grid with
            // no items.
            fileWithinMyDir.mkdirs();
            String fullDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + GalleryHelper.appTitle;
            File list[] = new File(fullDirectory).listFiles();
            for (int i = 0; i < list.length; i++) {
                // Subfolders are skipped and only plain files are added. Their order is whatever
                // listFiles returns, which it does not guarantee.
                if (!list[i].isDirectory()) {
                    adapter.add(list[i].getAbsolutePath());

                }
            }
        } catch (Exception e) {

        }

        // For example, a folder holding two images leaves imagePaths with size 2, so the not-found
        // text is hidden.
        if (!imagePaths.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

        backButton = (ImageView) findViewById(R.id.back_mycreations);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly and bypasses this class's override,
                // which does nothing beyond delegating anyway.
                MyCreationActivity.super.onBackPressed();
            }
        });

        loadNativeAd();
    }

    /**
     * Requests one app-install native ad from GalleryHelper.adUnitIdSecond. On success it inflates
     * ad_app_install, fills it and puts it into popup_ad_container. On failure nothing changes,
     * and the container keeps what the layout defines.
     */
    public void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, GalleryHelper.adUnitIdSecond);

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                LinearLayout frameLayout =
                        (LinearLayout) findViewById(R.id.popup_ad_container);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAdView(appInstallAd, adView);
                // Clearing the container first means a later load replaces the previous ad instead
                // of stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each asset view is registered with the NativeAppInstallAdView before it is filled.
     * setNativeAd is called last so the ads library ties clicks and impressions to views that are
     * already registered.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is used. If the list is empty, the image view keeps its layout
        // default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Shows a wait dialog and loads a new interstitial from adUnitIdFirst on each tap. If the ad
     * loads, it is shown and Share_Activity opens once the user closes it. If it fails,
     * Share_Activity opens at once. Both paths use imagePaths.get(selectedPosition).
     */
    public void showInterstitialThenShare() {
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.show();
            progressDialog.setMessage("Please Wait....");

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(GalleryHelper.adUnitIdFirst);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    // The dialog is dismissed after show is called, so it is gone once the ad
                    // covers the screen.
                    progressDialog.dismiss();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), Share_Activity.class);
                    // The decoded bitmap and path are handed over through static fields in
                    // GalleryHelper. Share_Activity reads creationPath and clears creationBitmap in
                    // its onDestroy.
                    selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(selectedPosition));
                    GalleryHelper.creationBitmap = selectedBitmap;
                    GalleryHelper.creationPath = imagePaths.get(selectedPosition);
                    // With CLEAR_TOP, if a Share_Activity already exists in this task, the
                    // activities above it are closed and it receives this intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Setting "key2" to 2 tells Share_Activity to preview and share creationPath
                    // instead of its default sources.
                    intent.putExtra("key2", 2);
                    startActivity(intent);
                }

                @Override
                public void onAdClosed() {
                    // Same hand-off as the failure path, run after the user dismisses the ad.
                    Intent intent = new Intent(getApplicationContext(), Share_Activity.class);
                    selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(selectedPosition));
                    GalleryHelper.creationBitmap = selectedBitmap;
                    GalleryHelper.creationPath = imagePaths.get(selectedPosition);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key2", 2);
                    startActivity(intent);
                }

                // No action is taken when the ad opens or sends the user to another app;
                // navigation waits for onAdClosed.
                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
