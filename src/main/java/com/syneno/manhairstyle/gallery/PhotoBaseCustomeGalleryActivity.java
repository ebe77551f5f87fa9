/*
 * Lists the device's image albums in a horizontal strip, shows the chosen album's images in a
 * three-column grid, and hands a tapped image to CropActivity. initViews calls setupAlbumList,
 * which loads the albums, picks the first one and calls setupImageGrid; tapping an album reruns
 * setupImageGrid with that album's id. The methods share data through static GalleryHelper fields
 * (bucketList, pathList, cropPath, cropBitmap) rather than through parameters. On an image tap
 * with a network connection, an interstitial ad is shown and the crop screen opens after the ad
 * fails or closes; offline, the crop screen opens at once. A separate native ad is loaded into the
 * layout's ad container.
 */
package com.syneno.manhairstyle.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.syneno.manhairstyle.R;
import com.syneno.manhairstyle.hcrop.CropActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryHelper;
import unnamed.ImageBucketAdapter;
import unnamed.ImagePathAdapter;

public class PhotoBaseCustomeGalleryActivity extends Activity {
    private boolean albumSelected;
    Context context;
    /**
     * Bucket id passed to loadBucketImagePaths. It starts as the first album's id and changes on
     * each album tap; if the album list is empty or fails to load it keeps the int default 0.
     */
    private int selectedAlbumId;
    /**
     * Set from pathList on each image tap; the tap handler shows a toast instead of opening the
     * crop screen when it is empty.
     */
    String selectedImagePath;

    RecyclerView albumList;
    ImageBucketAdapter albumAdapter;
    ImageBucketAdapter.OnBucketClickListener albumClickListener;

    RecyclerView imageList;
    ImagePathAdapter imageAdapter;
    ImagePathAdapter.OnImageClickListener imageClickListener;

    RecyclerView previewList;

    InterstitialAd interstitialAd;

    TextView titleText;
    private ProgressDialog progressDialog;

    public PhotoBaseCustomeGalleryActivity() {
        this.selectedImagePath = "";
        this.items = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these two calls stay ahead
        // of it: no title bar and fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must come before initViews, because every findViewById there needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_base_custome_gallery);
        initViews();
    }

    private void initViews() {
        this.context = this;
        // Created here so that showInterstitialAd can show it and the ad callbacks can dismiss it.
        progressDialog = new ProgressDialog(this);
        titleText = (TextView) findViewById(R.id.titleText);
        albumList = (RecyclerView) findViewById(R.id.galleries);
        imageList = (RecyclerView) findViewById(R.id.path_holder);
        previewList = (RecyclerView) findViewById(R.id.preview);

        // Any failure while building the lists is swallowed, so the screen still opens and the
        // native ad request below still runs.
        try {
            setupAlbumList();
        } catch (Exception e) {

        }
        // Only NullPointerException is caught here; any other exception from the ad setup leaves
        // onCreate.
        try {
            loadNativeAd();
        } catch (NullPointerException e) {

        }
    }


    public void loadNativeAd() {

        // Requests an app-install native ad with GalleryHelper.adUnitIdSecond; the view is built
        // only later, when the loaded listener fires.
        AdLoader.Builder builder = new AdLoader.Builder(this, GalleryHelper.adUnitIdSecond);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.adFLLayout);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.fullscreen_adview, null);
                populateNativeAdView(appInstallAd, adView);
                // Clearing the container first keeps exactly one ad view in it if a load result
                // arrives more than once.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });
        // Load failures are ignored, so the container keeps whatever the layout gave it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {


            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Each asset view is registered with adView before it is filled, and setNativeAd runs last to
     * bind the ad to the registered views.
     */
    private void populateNativeAdView(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setImageView(adView.findViewById(R.id.ad_image));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAd.getImages();

        // An ad may carry no images; the main image view then keeps its layout default.
        if (images.size() > 0) {
            ImageView mainImageView = (ImageView) adView.getImageView();

            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);
    }

    private void setupAlbumList() {
        try {
            // Stored in the static bucketList so the album click listener can map a tapped
            // position back to a bucket id.
            GalleryHelper.bucketList = GalleryHelper.loadImageBuckets(context);
        } catch (Exception e) {

        }
        // The listener must exist before the adapter is built, because the adapter receives it at
        // construction and would otherwise get null.
        createAlbumClickListener();

        try {
            // An empty or missing list makes get(0) throw; the catch leaves selectedAlbumId at its
            // previous value.
            selectedAlbumId = GalleryHelper.bucketList.get(0).bucketId;
        } catch (Exception e) {

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        albumList.setLayoutManager(layoutManager);
        albumAdapter = new ImageBucketAdapter(context, GalleryHelper.bucketList, albumClickListener);
        albumList.setAdapter(albumAdapter);

        try {
            setupImageGrid();
        } catch (Exception e) {

        }
    }

    private void createAlbumClickListener() {
        albumClickListener = new ImageBucketAdapter.OnBucketClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                albumSelected = true;
                // Position indexes the same bucketList the album adapter was built with.
                selectedAlbumId = GalleryHelper.bucketList.get(position).bucketId;
                albumList.setVisibility(View.VISIBLE);
                imageList.setVisibility(View.VISIBLE);

                try {
                    // A fresh adapter and layout manager replace the old ones on every album tap
                    // rather than updating the existing grid.
                    setupImageGrid();
                } catch (Exception e) {

                }
            }
        };
    }

    private void setupImageGrid() {
        try {
            // If loading fails, the static pathList keeps the previous album's paths, so the grid
            // is rebuilt with those.
            GalleryHelper.pathList = GalleryHelper.loadBucketImagePaths(context, selectedAlbumId);
        } catch (Exception e) {

        }

        try {
            // Built before the adapter, which captures the listener when it is constructed.
            createImageClickListener();
        } catch (Exception e) {

        }

        imageAdapter = new ImagePathAdapter(this, GalleryHelper.pathList, imageClickListener);

        GridLayoutManager imgLayoutManager = new GridLayoutManager(context, 3);
        imageList.setLayoutManager(imgLayoutManager);
        imageList.setAdapter(imageAdapter);
    }

    private void createImageClickListener() {
        imageClickListener = new ImagePathAdapter.OnImageClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedImagePath = GalleryHelper.pathList.get(position);
                // cropPath and cropIndex are set before branching because the ad callbacks read
                // the chosen path from GalleryHelper, not from this listener.
                GalleryHelper.cropPath = selectedImagePath;
                GalleryHelper.cropIndex = 2;
                try {
                    if (!selectedImagePath.equals("")) {
                        // Online, the crop screen opens only from the ad callbacks; offline, it
                        // opens right here.
                        if (GalleryHelper.isNetworkConnected(PhotoBaseCustomeGalleryActivity.this)) {
                            showInterstitialAd();
                        } else {
                            // When cropCount equals 111 the screen closes instead of opening the
                            // crop screen; both ad callbacks repeat this check.
                            if (GalleryHelper.cropCount == 111) {
                                finish();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                                // The path travels under "position" and the number 2 under "pos",
                                // alongside the bitmap placed in GalleryHelper.
                                intent.putExtra("position", GalleryHelper.cropPath);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                options.inSampleSize = GalleryHelper.sampleSize(context, GalleryHelper.cropPath);
                                // CropActivity receives the decoded image through
                                // GalleryHelper.cropBitmap, not the intent. ARGB_8888 keeps 4
                                // bytes per pixel, so a 3000x4000 photo would take 48,000,000
                                // bytes: it is sampled down to the screen's size first.
                                // decodeFile returns null for a file it cannot decode.
                                GalleryHelper.cropBitmap = BitmapFactory.decodeFile(GalleryHelper.cropPath, options);
                                intent.putExtra("pos", 2);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Shown when the tapped entry in pathList is an empty string.
                        Toast.makeText(context, "please select at list one image", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure in decoding or starting the crop screen is only printed, and the
                    // gallery stays open.
                    e.printStackTrace();
                }
            }
        };
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    private ArrayList items;

    public void showInterstitialAd() {

        // The dialog covers the wait for the ad; onAdLoaded or onAdFailedToLoad dismisses it. A
        // new InterstitialAd is created on every image tap.
        progressDialog.show();
        progressDialog.setMessage("Please Wait....");
        interstitialAd = new InterstitialAd(this);
        // Uses adUnitIdFirst, unlike the native ad, which uses adUnitIdSecond.
        interstitialAd.setAdUnitId(GalleryHelper.adUnitIdFirst);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown only if it reports itself loaded; the dialog is dismissed either
                // way.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                progressDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load still brings the user to the crop screen, through the same steps
                // as the offline branch of the tap handler.
                progressDialog.dismiss();
                if (GalleryHelper.cropCount == 111) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("position", GalleryHelper.cropPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inSampleSize = GalleryHelper.sampleSize(context, GalleryHelper.cropPath);
                    GalleryHelper.cropBitmap = BitmapFactory.decodeFile(GalleryHelper.cropPath, options);
                    intent.putExtra("pos", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdOpened() {
            }


            @Override
            public void onAdLeftApplication() {
            }


            @Override
            public void onAdClosed() {
                // Runs after the user dismisses a shown ad and repeats the hand-off, reading the
                // path stored in GalleryHelper.cropPath at tap time.
                if (GalleryHelper.cropCount == 111) {
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("position", GalleryHelper.cropPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inSampleSize = GalleryHelper.sampleSize(context, GalleryHelper.cropPath);
                    GalleryHelper.cropBitmap = BitmapFactory.decodeFile(GalleryHelper.cropPath, options);
                    intent.putExtra("pos", 2);
                    startActivity(intent);
                }
            }
        });
    }
}
