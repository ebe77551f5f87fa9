/*
 * Runs the background-removal editor: it puts the bitmap stored in GalleryHelper.cropBitmap into a
 * DrawView over a generated background and lets the user erase by brush, erase automatically, or
 * pan and zoom. The three mode buttons act as one exclusive group: each handler marks itself
 * active, clears the other two and switches the DrawView mode and the zoom gestures. The undo and
 * redo buttons are handed to the DrawView, and the brush size slider feeds its stroke width.
 * Pressing done saves a bitmap of the drawing cache in GalleryHelper.cutOutBitmap, then runs an
 * interstitial ad before opening AddSticker.
 */
package com.syneno.manhairstyle.backremove;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.syneno.manhairstyle.R;

import java.util.List;

import unnamed.BackgroundDrawables;
import unnamed.GalleryHelper;

public class CutOutActivity extends Activity {

    /**
     * Editing surface; the mode, stroke width, undo and redo, and the final snapshot all go
     * through it.
     */
    private DrawView drawView;
    private LinearLayout toolPanel;
    private GestureFrameLayout zoomView;
    SeekBar brushSizeBar;
    FrameLayout hiddenFrame;
    /**
     * Created anew on each done press; its listener decides when AddSticker opens.
     */
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_out);

        FrameLayout layout=(FrameLayout)findViewById(R.id.matrix_bg2);

        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            layout.setBackgroundDrawable(BackgroundDrawables.createBackground());
        } else {
            layout.setBackground(BackgroundDrawables.createBackground());
        }

        brushSizeBar = findViewById(R.id.seek_bar);
        // Brush widths range from 0 to 150, and the value is passed straight to setStrokeWidth, so
        // 0 is a possible width.
        brushSizeBar.setMax(150);
        brushSizeBar.setProgress(50);

        zoomView = (GestureFrameLayout) findViewById(R.id.zoom_view);

        drawView = (DrawView) findViewById(R.id.draw_view);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Applied here because the listener below only fires once a drag ends, so the first
        // strokes would otherwise not get the starting width of 50.
        drawView.setStrokeWidth(brushSizeBar.getProgress());
        // Depends on the previous screen having stored the cropped bitmap in GalleryHelper before
        // this activity starts.
        drawView.setBitmap(GalleryHelper.cropBitmap);

        brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width changes only when the finger lifts, not on every progress step.
                drawView.setStrokeWidth(seekBar.getProgress());
            }
        });

        hiddenFrame = findViewById(R.id.hiddenFrame);
        // Kept invisible but passed to DrawView, which then holds a reference to it.
        hiddenFrame.setVisibility(View.INVISIBLE);
        drawView.setOverlayFrame(hiddenFrame);

        toolPanel = findViewById(R.id.tool_panel);
        // Both init methods call into drawView, so they must run after drawView has been found and
        // set up.
        initUndoRedoButtons();
        initModeButtons();

        ImageView btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.setDrawingCacheEnabled(true);
                // The result is passed to the next screen through the static GalleryHelper field,
                // not through the Intent.
                GalleryHelper.cutOutBitmap = Bitmap.createBitmap(drawView.getDrawingCache());
                loadInterstitialAd();
            }
        });

        // A NullPointerException while requesting the native ad is caught so the editor still
        // opens.
        try {
            loadNativeAd();
        }catch (NullPointerException ignored){

        }

    }

    /**
     * Shows a progress dialog while the ad loads. AddSticker opens either when loading fails or
     * once the shown ad is closed.
     */
    public void loadInterstitialAd(){
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("Image Processing....");

        interstitialAd = new InterstitialAd(CutOutActivity.this);
        interstitialAd.setAdUnitId(GalleryHelper.adUnitIdFirst);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The dialog is dismissed whether or not the ad is shown.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                progressDialog.dismiss();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                progressDialog.dismiss();

                // With no ad to wait for, the flow goes straight to the next screen.
                Intent intent = new Intent(CutOutActivity.this, AddSticker.class);
                startActivity(intent);
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLeftApplication() {

            }
            @Override
            public void onAdClosed() {
                // Reached after a shown ad is dismissed, so the user ends up on AddSticker in this
                // case as well.
                Intent intent = new Intent(CutOutActivity.this, AddSticker.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array or a first result that was not granted ends the activity with
        // RESULT_CANCELED.
        if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Only zoom mode calls this; it turns on pan, pinch zoom and double tap, allows up to 4x zoom
     * and an overzoom factor of 2, and sets overscroll to zero.
     */
    private void setZoomConfig() {
        zoomView.getController().getSettings().setMaxZoom(4.0f).setDoubleTapZoom(-1.0f).setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setOverscrollDistance(0.0f, 0.0f).setOverzoomFactor(2.0f);
    }

    /**
     * Switches off only the gesture flags; the zoom limits from setZoomConfig stay in the
     * settings.
     */
    private void resetZoomConfig() {
        zoomView.getController().getSettings().setPanEnabled(false).setZoomEnabled(false).setDoubleTapEnabled(false);
    }

    /**
     * The starting state is manual clear active, the other two buttons inactive and zoom gestures
     * off, which matches a fresh DrawView in MANUAL_CLEAR mode.
     */
    private void initModeButtons() {
        Button btnAutoClear = (Button) findViewById(R.id.btn_auto_clear);
        Button btnManualClear = (Button) findViewById(R.id.btn_manual_clear);
        Button btnZoom = (Button) findViewById(R.id.btn_zoom);

        btnAutoClear.setActivated(false);
        btnAutoClear.setOnClickListener(v -> setAutoClearMode(btnAutoClear, btnManualClear, btnZoom));

        btnManualClear.setActivated(true);
        drawView.setMode(DrawView.Mode.MANUAL_CLEAR);
        btnManualClear.setOnClickListener(v -> setManualClearMode(btnManualClear, btnAutoClear, btnZoom));

        btnZoom.setActivated(false);
        resetZoomConfig();
        btnZoom.setOnClickListener(v -> setZoomMode(btnZoom, btnManualClear, btnAutoClear));
    }

    private void setAutoClearMode(Button self,
                                  Button btnManualClear,
                                  Button btnZoom) {
        // Tapping the button that is already active does nothing, so the DrawView mode is not set
        // again.
        if (!self.isActivated()) {
            drawView.setMode(DrawView.Mode.AUTO_CLEAR);
            // Auto clear and zoom hide the tool panel and brush bar; only manual clear shows them.
            toolPanel.setVisibility(View.INVISIBLE);
            brushSizeBar.setVisibility(View.INVISIBLE);

            self.setActivated(true);
            btnManualClear.setActivated(false);
            btnZoom.setActivated(false);
            resetZoomConfig();
        }
    }

    private void setManualClearMode(Button self,
                                    Button btnAutoClear,
                                    Button btnZoom) {
        if (!self.isActivated()) {
            drawView.setMode(DrawView.Mode.MANUAL_CLEAR);
            toolPanel.setVisibility(View.VISIBLE);
            brushSizeBar.setVisibility(View.VISIBLE);

            self.setActivated(true);
            btnAutoClear.setActivated(false);
            btnZoom.setActivated(false);
            // Leaving zoom mode must turn gestures off again, so both clear modes call
            // resetZoomConfig.
            resetZoomConfig();
        }
    }

    private void setZoomMode(Button self,
                             Button btnManualClear,
                             Button btnAutoClear) {
        if (!self.isActivated()) {
            drawView.setMode(DrawView.Mode.ZOOM);
            toolPanel.setVisibility(View.INVISIBLE);
            brushSizeBar.setVisibility(View.INVISIBLE);

            self.setActivated(true);
            btnManualClear.setActivated(false);
            btnAutoClear.setActivated(false);
            // The only place that enables pan and zoom.
            setZoomConfig();
        }
    }

    private void initUndoRedoButtons() {
        Button btnUndo = (Button) findViewById(R.id.btn_undo);
        // Both start disabled; DrawView receives them below.
        btnUndo.setEnabled(false);
        btnUndo.setOnClickListener(v -> onUndoClick(v));

        Button btnRedo = (Button) findViewById(R.id.btn_redo);
        btnRedo.setEnabled(false);
        btnRedo.setOnClickListener(v -> onRedoClick(v));

        drawView.setUndoRedoButtons(btnUndo, btnRedo);
    }

    private void onUndoClick(View v) {
        undo();
    }

    private void onRedoClick(View v) {
        redo();
    }

    /**
     * Requests a native app-install ad and, when it arrives, inflates ad_app_install into the
     * fl_adplaceholder layout. Load failures are ignored, so the placeholder keeps its layout
     * contents.
     */
    public void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(CutOutActivity.this, GalleryHelper.adUnitIdSecond);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                LinearLayout frameLayout =
                        (LinearLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView =(NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                bindNativeAd(appInstallAd, adView);
                // Clears the placeholder first, so a later ad replaces the earlier one and does
                // not stack below it.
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
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param app the object containing the ad's assets
     * @param adView the view to be populated
     */
    private void bindNativeAd(NativeAppInstallAd app, NativeAppInstallAdView adView) {

        // Asset views are registered on the ad view first, so the getters below return the views
        // that are then filled.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(app.getHeadline());
        ((TextView) adView.getBodyView()).setText(app.getBody());
        ((Button) adView.getCallToActionView()).setText(app.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(app.getIcon().getDrawable());


        // Only the first image is used; with an empty list the image view keeps whatever the
        // layout gives it.
        List<NativeAd.Image> images = app.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(app);
    }

    /**
     * Undo and redo history lives in DrawView; these methods only forward the clicks.
     */
    private void undo() {
        drawView.undo();
    }

    private void redo() {
        drawView.redo();
    }
}
