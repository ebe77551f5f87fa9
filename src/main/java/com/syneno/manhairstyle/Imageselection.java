/*
 * Lets the user edit a picture taken from GalleryHelper.stickerBitmap and save the result. Preset
 * filters are picked from a horizontal list of thumbnails; the choice comes back through
 * onFilterReady, and FilterTask applies it to a 640x640 copy of the source in the background. The
 * brightness, contrast, saturation and hue seek bars instead set a ColorMatrix color filter on the
 * image view, built by the static apply and filter helpers at the end. Text from My_TextActivity
 * arrives as image views placed on stickerLayout, each removable after confirmation. Saving passes
 * through an interstitial ad, then writes a PNG snapshot of drawingLayout, records it in
 * GalleryHelper and opens Share_Activity.
 */
package com.syneno.manhairstyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.manhairstyle.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.syneno.manhairstyle.text.My_TextActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.BitmapFilter;
import unnamed.BitmapItem;
import unnamed.FilterAdapter;
import unnamed.FilterCallback;
import unnamed.GalleryHelper;
import unnamed.ItemProcessor;
import unnamed.PresetFilters;
import unnamed.RandomHelper;
import unnamed.StickerTouchListener;
import unnamed.ValueLimiter;

/**
 * Implements FilterCallback so the filter list adapter can hand the chosen preset back through
 * onFilterReady.
 */
public class Imageselection extends Activity implements FilterCallback {
    /**
     * mainImage has its color filter replaced by the seek bars and its bitmap replaced by
     * FilterTask, so neither path changes GalleryHelper.stickerBitmap itself.
     */
    ImageView mainImage, saveButton, backButton, filterButton, brightnessButton, textButton, saturationButton, contrastButton, hueButton;
    Context context;
    SeekBar brightnessSeekBar, saturationSeekBar, contrastSeekBar, hueSeekBar;
    /**
     * One scaled copy of the loadimage drawable, shared by every item in the filter list.
     */
    private Bitmap thumbnailBitmap;
    private RecyclerView filterList;
    /**
     * Assigned near the end of onCreate and read inside the posted thumbnail runnable and in
     * FilterTask's failure toast.
     */
    private Activity activity;
    /**
     * Last filter chosen in the list; written by onFilterReady and read by FilterTask when the
     * task runs, not when it is scheduled.
     */
    private BitmapFilter imageFilter;

    /**
     * Shared by the save flow and the filter flow; each creates a new dialog here and dismisses it
     * when its own work ends.
     */
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * Stickers are added to stickerLayout, while saveImage snapshots drawingLayout.
     */
    RelativeLayout drawingLayout, stickerLayout;


    static {
        // Runs once when the class is first initialized, so the native library is loaded before
        // any instance exists; if it cannot be found, class initialization fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageselection);

        mainImage = (ImageView) findViewById(R.id.bottom);
        // Shows the bitmap left in GalleryHelper.stickerBitmap by an earlier screen; FilterTask
        // later rescales that same bitmap for every filter.
        mainImage.setImageBitmap(GalleryHelper.stickerBitmap);
        filterButton = (ImageView) findViewById(R.id.filter_button);
        brightnessButton = (ImageView) findViewById(R.id.brightness);
        saturationButton = (ImageView) findViewById(R.id.saturation);
        contrastButton = (ImageView) findViewById(R.id.contrast);
        hueButton = (ImageView) findViewById(R.id.hue);

        brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessseekbar);
        saturationSeekBar = (SeekBar) findViewById(R.id.saturationSeekBar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrastSeekBar);
        hueSeekBar = (SeekBar) findViewById(R.id.hueSeekBar);
        drawingLayout = (RelativeLayout) findViewById(R.id.drawing_layout);

        // The five tool buttons act as a toggle: each hides the filter list and the other seek
        // bars and shows only its own control, so one editing control is visible at a time.
        hueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterList.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.VISIBLE);
            }

        });
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterList.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.VISIBLE);
            }

        });
        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                brightnessSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.VISIBLE);
            }

        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saturationSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brightnessSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                hueSeekBar.setVisibility(View.GONE);
                filterList.setVisibility(View.VISIBLE);
            }

        });
        // The filter list is set up only when the image view was found in the layout.
        if (mainImage == null) {
            Toast.makeText(context, "select Image First", Toast.LENGTH_SHORT).show();
        } else {
            setupRecyclerView();
        }

        saveButton = (ImageView) findViewById(R.id.save_button);
        backButton = (ImageView) findViewById(R.id.back_button);
        textButton = (ImageView) findViewById(R.id.text_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the text editor; the text comes back as an ImageView through the callback
                // registered at the end of onCreate.
                Intent textOnImageIntent = new Intent(getApplicationContext(), My_TextActivity.class);
                startActivity(textOnImageIntent);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Saving goes through the interstitial first, and saveImage runs once the ad is
                // closed or fails to load.
                showInterstitialAd();
            }
        });
        // Assigned after setupRecyclerView was called but still in time: loadFilterThumbnails
        // posts its work to the main thread's queue, so that work runs only after onCreate returns
        // and this field is set.
        activity = this;

        // A NullPointerException thrown while starting the native ad request is swallowed, so the
        // editor still opens without the ad.
        try {
            loadNativeAd();
        } catch (NullPointerException e) {

        }
        // Progress is set before the listener is attached, so this starting value does not trigger
        // a filter.
        brightnessSeekBar.setProgress(0);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                // setColorFilter replaces any filter already on the view, so moving this bar drops
                // a contrast, saturation or hue adjustment made before; the adjustments do not add
                // up.
                mainImage.setColorFilter(brightnessFilter(progress));

            }
        });
        contrastSeekBar.setProgress(0);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's 0-100 is read as a contrast of 0 to 1, at most doubling it.
                mainImage.setColorFilter(contrastFilter(progress / 100f));
            }
        });
        saturationSeekBar.setProgress(0);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainImage.setColorFilter(saturationFilter(progress));
            }
        });
        // The hue bar starts at 125, set before its listener exists, so no hue filter is applied
        // until the user moves it.
        hueSeekBar.setProgress(125);
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress goes straight through as the degree value that applyHueRotation
                // reads.
                mainImage.setColorFilter(hueFilter(progress));
            }
        });
        stickerLayout = (RelativeLayout) findViewById(R.id.stickers_layout);
        // Registers, through a static setter, the code My_TextActivity calls with each finished
        // text image; each image becomes a sticker on stickerLayout.
        My_TextActivity.setCallback(new My_TextActivity.ImageCallback() {

            @Override
            public void onImageCreated(ImageView stImages) {
                // The random id, drawn with bounds 10000 and 200000, is how the delete dialog
                // below finds this sticker again among stickerLayout's children.
                stImages.setId(RandomHelper.randInt(10000,
                        200000));
                stickerLayout.addView(stImages);
                // StickerTouchListener reports a delete request with the id of the touched view;
                // removal happens only after the user confirms in the dialog.
                stImages.setOnTouchListener(new StickerTouchListener(
                        new StickerTouchListener.DeleteCallback() {
                            @Override
                            public void onDeleteRequested(final int viewId) {
                                AlertDialog.Builder ad = new AlertDialog.Builder(Imageselection.this);
                                ad.setTitle("DELETE");
                                ad.setMessage("Do you want to delete?");
                                ad.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Scans the children for ImageViews whose id equals the
                                        // requested one and removes them.
                                        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                                            if (stickerLayout.getChildAt(i) instanceof ImageView) {
                                                View v = stickerLayout
                                                        .getChildAt(i);
                                                if (v.getId() == viewId) {
                                                    System.out.println("OK");
                                                    stickerLayout.removeView(v);
                                                }
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                ad.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                ad.show();
                            }
                        }));

            }
        });
    }

    /**
     * Removes the given view from stickerLayout after a YES in a confirmation dialog, while No
     * only closes it; unlike the callback in onCreate, this works from the view itself rather than
     * an id.
     */
    public void deleteitemFromview(final View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure to Delete ?");
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stickerLayout.removeView(view);
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * A fresh interstitial is built on every save tap, with a progress dialog shown until the ad
     * either loads or fails.
     */
    public void showInterstitialAd() {
        progressDialog = new ProgressDialog(Imageselection.this);
        progressDialog.show();
        progressDialog.setMessage("Please Wait....");
        interstitialAd = new InterstitialAd(Imageselection.this);
        interstitialAd.setAdUnitId(GalleryHelper.adUnitIdFourth);
        AdRequest intAd = new AdRequest.Builder().build();
        interstitialAd.loadAd(intAd);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // When the ad is shown, the dialog is dismissed right away and saving waits for
                // onAdClosed.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                progressDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                progressDialog.dismiss();
                // If no ad can be loaded, the save still happens straight away.
                saveImage();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Saving starts only after the user closes the ad.
                saveImage();
            }
        });
    }

    /**
     * Requests an app-install native ad with GalleryHelper.adUnitIdSecond; on success it fills the
     * ad layout and puts it in the placeholder, and on failure the placeholder is left as it was.
     */
    public void loadNativeAd() {
            AdLoader.Builder builder = new AdLoader.Builder(this,GalleryHelper.adUnitIdSecond);

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                    LinearLayout frameLayout =

                            (LinearLayout) findViewById(R.id.fl_adplaceholder);

                    NativeAppInstallAdView adView = (NativeAppInstallAdView)

                            getLayoutInflater()

                                    .inflate(R.layout.ad_app_install, null);

                    populateAdView(ad, adView);

                    // Clears the placeholder first so a newly loaded ad replaces the previous one
                    // instead of stacking under it.
                    frameLayout.removeAllViews();

                    frameLayout.addView(adView);
                }
            });

            AdLoader adLoader = builder.withAdListener(new AdListener() {

                @Override

                public void onAdFailedToLoad(int errorCode) {

                }

            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each child of the inflated ad layout as an asset view, copies the headline, body,
     * call to action and icon into them, and only then binds the ad with setNativeAd.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd,

                                NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

        adView.setImageView(adView.findViewById(R.id.appinstall_image));

        adView.setBodyView(adView.findViewById(R.id.appinstall_body));

        adView.setCallToActionView(adView

                .findViewById(R.id.appinstall_call_to_action));

        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd

                .getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd

                .getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // The main image is filled only when the ad supplies at least one image; otherwise the
        // view keeps what the layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0)

                    .getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Writes a snapshot of drawingLayout as a PNG under an app-titled folder in external storage,
     * announces it to the media scanner and moves to Share_Activity; GalleryHelper keeps the
     * bitmap, path and uri for the next screens.
     */
    private void saveImage() {


        // The drawing cache must be on before getDrawingCache returns the rendered layout, which
        // is then kept in GalleryHelper.savedBitmap.
        drawingLayout.setDrawingCacheEnabled(true);
        GalleryHelper.savedBitmap = drawingLayout.getDrawingCache();

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + GalleryHelper.appTitle);
        myDir.mkdirs();
        // The millisecond timestamp gives each save a new name, so a later save does not overwrite
        // an earlier one.
        File file = new File(myDir, "MainHair " + System.currentTimeMillis() + ".png");
        GalleryHelper.selectedPath = file.getPath();
        // This first uri is a plain path with no file scheme; it is replaced by a file uri once
        // the write succeeds.
        GalleryHelper.savedImageUri = Uri.parse(GalleryHelper.selectedPath);

        if (file.exists())
            file.delete();
        try {
            if (!file.exists())
                file.createNewFile();

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so compress ignores the quality of 80; try-with-resources
                // closes the stream even when compress throws.
                GalleryHelper.savedBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            }
            drawingLayout.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: the empty file goes, and the user stays here to try again.
            file.delete();
            Toast.makeText(getApplicationContext(), "Not saved, please try one more time",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The media scanner broadcast makes the new file show up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        // Uri.fromFile gives a file-scheme uri, which is the form passed as this scan intent's
        // data.
        GalleryHelper.savedImageUri = Uri.fromFile(new File(GalleryHelper.selectedPath));
        intent.setData(GalleryHelper.savedImageUri);
        sendBroadcast(intent);
        Intent i = new Intent(Imageselection.this,Share_Activity.class);
        // finish removes this editor, so Back from the share screen does not return to it;
        // CLEAR_TOP reuses an existing Share_Activity in the task by clearing what is above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    /**
     * Looks up the filter list, then setupLayoutManager and loadFilterThumbnails run in turn, so
     * the list has its horizontal layout before the adapter is set.
     */
    private void setupRecyclerView() {
        filterList = (RecyclerView) findViewById(R.id.recycler_view_filter);
        setupLayoutManager();
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        filterList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying out itself.
        filterList.setHasFixedSize(true);
        loadFilterThumbnails();
    }

    private void loadFilterThumbnails() {
        // The thumbnail work is posted to the main thread's message queue instead of running
        // inside onCreate, so decoding and filtering still happen on the main thread, but after
        // onCreate returns.
        final Context appContext = getApplication();
        // get thumbnail bitmap
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                thumbnailBitmap = Bitmap.createScaledBitmap((BitmapFactory.decodeResource(appContext.getResources(),
                        R.drawable.loadimage)), 640, 640, false);
                // All six items share the one thumbnail bitmap; normal gets no filter and shows it
                // unchanged, and the other five carry the presets.
                BitmapItem normal = new BitmapItem();
                BitmapItem item1 = new BitmapItem();
                BitmapItem item2 = new BitmapItem();
                BitmapItem item3 = new BitmapItem();
                BitmapItem item4 = new BitmapItem();
                BitmapItem item5 = new BitmapItem();
                normal.bitmap = thumbnailBitmap;
                item1.bitmap = thumbnailBitmap;
                item2.bitmap = thumbnailBitmap;
                item3.bitmap = thumbnailBitmap;
                item4.bitmap = thumbnailBitmap;
                item5.bitmap = thumbnailBitmap;
                ItemProcessor.clearItems();
                ItemProcessor.addPendingItem(normal);
                item1.filter = PresetFilters.firstPreset();
                ItemProcessor.addPendingItem(item1);
                item2.filter = PresetFilters.secondPreset();
                ItemProcessor.addPendingItem(item2);
                item3.filter = PresetFilters.thirdPreset();
                ItemProcessor.addPendingItem(item3);
                item4.filter = PresetFilters.fourthPreset();
                ItemProcessor.addPendingItem(item4);
                item5.filter = PresetFilters.fifthPreset();
                ItemProcessor.addPendingItem(item5);

                // processPendingItems turns the queued items into the list the adapter shows; the
                // activity is passed as the FilterCallback that receives the tapped filter.
                List<BitmapItem> items = ItemProcessor.processPendingItems(appContext);
                FilterAdapter adapter = new FilterAdapter(items, (FilterCallback) activity);
                filterList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

    }

    // applies the selected filter to the main image
    @Override
    public void onFilterReady(BitmapFilter filter) {
        // FilterTask starts 800 ms after the dialog is shown and reads imageFilter only when it
        // runs, so a filter picked during that wait is the one both tasks use.
        imageFilter = filter;

        progressDialog = new ProgressDialog(Imageselection.this);
        progressDialog.show();
        progressDialog.setMessage("applying Filter....");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new FilterTask().execute();
            }
        }, 800);

    }

    /**
     * Filters a fresh copy of stickerBitmap off the main thread, then, back on the main thread,
     * puts the result in mainImage or shows a retry toast; the progress dialog is dismissed either
     * way.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Stays null unless apply succeeds, which is how onPostExecute tells success from failure.
         */
        private Bitmap filteredBitmap;

        @Override
        protected Void doInBackground(Void... arg0) {

            if (mainImage == null) {
                Toast.makeText(context, "select image first", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    // Each filter starts again from stickerBitmap, not from the image already shown,
                    // so filters never stack. The result is always 640x640, whatever the source's
                    // proportions.
                    filteredBitmap = imageFilter.apply(
                            Bitmap.createScaledBitmap(GalleryHelper.stickerBitmap, 640, 640,
                                    false));

                } catch (NullPointerException e) {

                    // A NullPointerException while scaling or filtering is logged and leaves
                    // filteredBitmap null.
                    Log.e("exception", "------" + e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (filteredBitmap != null) {

                progressDialog.dismiss();
                mainImage.setImageBitmap(filteredBitmap);
            } else {
                progressDialog.dismiss();
                Toast.makeText(activity, "please try one more time", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Turns degrees into radians (90 becomes 90/180·π ≈ 1.571) and post-concatenates a hue
     * rotation, so it acts after whatever finalMatrix already does. The weights lumR, lumG and
     * lumB sum to 1, and together with the 0.143, 0.140 and -0.283 terms each row's entries also
     * sum to 1 at any angle, so grays stay gray. At 180 degrees cos is -1, and the red row becomes
     * -0.574, 1.43, 0.144.
     */
    public static void applyHueRotation(ColorMatrix finalMatrix, float degrees) {
        degrees = ValueLimiter.limit(degrees, 180f);

        degrees = degrees / 180 * (float) Math.PI;

        // Zero leaves the matrix untouched, so hueFilter yields the identity filter a new
        // ColorMatrix starts as.
        if (degrees == 0) return;
        float cosVal = (float) Math.cos(degrees);
        float sinVal = (float) Math.sin(degrees);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        float[] mat = new float[]
                {
                        lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };

        finalMatrix.postConcat(new ColorMatrix(mat));
    }


    /**
     * Starts from an identity ColorMatrix, so the filter is only the hue rotation.
     */
    public static ColorFilter hueFilter(final float value) {
        ColorMatrix mCurHueMatrix = new ColorMatrix();
        applyHueRotation(mCurHueMatrix, value);

        return new ColorMatrixColorFilter(mCurHueMatrix);
    }

    /**
     * Builds a saturation matrix with factor x and post-concatenates it. Value 50 gives x = 2.5
     * and a red-to-red entry of 0.3086·(1−2.5)+2.5 ≈ 2.037; value −50 gives x = 0.5, and −100
     * would give x = 0, where every row is just the weights and the image turns gray. Because the
     * weights sum to 1, each row sums to 1 and gray pixels keep their value.
     */
    public static void applySaturation(ColorMatrix finalMatrix, float value) {
        value = ValueLimiter.limit(value, 100f);

        if (value == 0) return;

        // positive values are amplified three times more than negative ones
        float x = 1 + ((value > 0) ? (3 * value / 100) : (value / 100));
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;

        float[] mat = new float[]
                {
                        lumR * (1 - x) + x, lumG * (1 - x), lumB * (1 - x), 0, 0,
                        lumR * (1 - x), lumG * (1 - x) + x, lumB * (1 - x), 0, 0,
                        lumR * (1 - x), lumG * (1 - x), lumB * (1 - x) + x, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };
        finalMatrix.postConcat(new ColorMatrix(mat));
    }

    public static ColorFilter saturationFilter(final int value) {
        ColorMatrix mCurSaturationMatrix = new ColorMatrix();
        applySaturation(mCurSaturationMatrix, value);
        return new ColorMatrixColorFilter(mCurSaturationMatrix);
    }

    /**
     * Scales each color channel by mult around the middle of the 0–255 range, with add chosen so
     * 127.5 maps to itself. For value 0.5, mult is 1.5 and add is −63.75, so 200 becomes 236.25
     * and 50 becomes 11.25; value 0 gives the identity. It calls set, not postConcat, so earlier
     * content of finalMatrix is replaced, and alpha passes through.
     */
    private static void applyContrast(ColorMatrix finalMatrix, float value) {
        float mult = value + 1;
        float add = (-.5f * mult + .5f) * 255f;
        float[] contrastArray = new float[]
                {
                        mult, 0, 0, 0, add,
                        0, mult, 0, 0, add,
                        0, 0, mult, 0, add,
                        0, 0, 0, 1, 0
                };
        finalMatrix.set(contrastArray);
    }

    public static ColorFilter contrastFilter(final float value) {
        ColorMatrix mCurContrastMatrix = new ColorMatrix();
        applyContrast(mCurContrastMatrix, value);
        return new ColorMatrixColorFilter(mCurContrastMatrix);
    }


    /**
     * Adds the limited value to red, green and blue as an offset in 0–255 units, and ColorMatrix
     * results are clamped: with 40, a channel of 200 becomes 240 and one of 230 stops at 255. Zero
     * returns early and keeps the matrix unchanged.
     */
    public static void applyBrightness(ColorMatrix matrix, float value) {

        float pTrans = ValueLimiter.limit(value, 100);


        if (pTrans == 0) return;
        float[] brightnessArray = new float[]
                {
                        1, 0, 0, 0, pTrans,
                        0, 1, 0, 0, pTrans,
                        0, 0, 1, 0, pTrans,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };

        matrix.postConcat(new ColorMatrix(brightnessArray));
    }

    /**
     * The seek bar's int progress is used unchanged as the offset.
     */
    public static ColorFilter brightnessFilter(final int value) {
        ColorMatrix mCurBrightnessMatrix = new ColorMatrix();
        applyBrightness(mCurBrightnessMatrix, value);
        return new ColorMatrixColorFilter(mCurBrightnessMatrix);
    }


    /**
     * Only defers to the default behavior, which finishes this activity; the back button in
     * onCreate goes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
