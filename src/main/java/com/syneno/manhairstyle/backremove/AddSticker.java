/*
 * Lets the user decorate a cut-out photo. It shows the bitmap left in GalleryHelper.cutOutBitmap
 * on a square canvas, where the photo can be dragged, pinch-scaled and rotated. The user can also
 * pick a canvas background and drop stickers chosen from six horizontal thumbnail lists. Each
 * thumbnail tap decodes a full-size drawable and wraps it in a StickerView stacked in
 * stickerContainer, while stickerViews and currentSticker track the stack and the sticker being
 * edited. Saving first tries an interstitial ad behind a progress dialog; when that ad fails to
 * load or is closed, openImageSelection snapshots the canvas into GalleryHelper.stickerBitmap and
 * starts Imageselection.
 */
package com.syneno.manhairstyle.backremove;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.syneno.manhairstyle.Imageselection;
import com.syneno.manhairstyle.R;
import com.syneno.manhairstyle.customView.HorizontalView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageArrayAdapter;
import unnamed.ImageGridAdapter;
import unnamed.GalleryHelper;
import unnamed.ThumbnailTouchListener;
import unnamed.StickerView;

public class AddSticker extends Activity {
    RelativeLayout stickerContainer;
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;

    /**
     * Backgrounds offered by backgroundPicker; the selection listener indexes straight into this
     * array by position, and the same array feeds the adapter, so positions line up.
     */
    int[] backgroundIds = {R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable
            .f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14, R
            .drawable.f15,};


    Context context;
    RelativeLayout canvasLayout;


    /**
     * Each of the six category buttons shows its own thumbnail list and hides the other five plus
     * backgroundPicker; hideListsButton hides all six lists and brings backgroundPicker back.
     */
    ImageView
            mainImage,
            hideListsButton,
            beardButton,
            glassesButton,
            mustacheButton,
            hatsButton,
            framesButton,
            hairButton,
            saveButton;

    HorizontalView backgroundPicker;

    /**
     * Set to the two pointers' coordinates on every second-finger-down; ACTION_MOVE only checks it
     * for null to decide whether to rotate, and once set it is never cleared.
     */
    float[] pointerAngles = null;

    /**
     * Angle in degrees of the line through the first two pointers when the second finger lands;
     * the rotation applied on each move is newRotation minus this value.
     */
    float oldRotation = 0f;

    float newRotation = 0f;
    private RecyclerView thumbnailListGlasses;
    private RecyclerView thumbnailListFrames;
    private RecyclerView thumbnailListMustaches;
    private RecyclerView thumbnailListBeards;
    /**
     * matrix is written into mainImage after every touch event; savedMatrix keeps its value at the
     * start of a gesture so each move rebuilds from that base instead of stacking per-event
     * changes.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private float dragOffsetX = 0f;
    private float dragOffsetY = 0f;
    private String tag = getClass().getSimpleName();
    /**
     * 0 means no gesture, 1 single-finger drag, 2 two-finger zoom and rotate.
     */
    private int touchMode = 0;
    /**
     * Finger position at ACTION_DOWN; a drag translates by the current position minus this point.
     */
    private PointF startPoint = new PointF();
    /**
     * Pivot for pinch scaling, fixed halfway between the two fingers when the second one lands.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger lands; scale is newDistance / oldDistance, so fingers
     * going from 200 px apart to 300 px scales by 1.5.
     */
    float oldDistance = 1f;
    /**
     * Stickers in the order they were added; onDeleteClick removes one and onTop moves one to the
     * end.
     */
    private ArrayList<View> stickerViews;
    private RecyclerView thumbnailListHats;
    private RecyclerView thumbnailListHair;
    /**
     * The sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerView currentSticker;
    public static int pixelWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sticker);
        context = this;


        // Shows the bitmap left in GalleryHelper.cutOutBitmap by an earlier screen. This screen
        // does not load its own photo.
        mainImage = findViewById(R.id.main_image);
        mainImage.setImageBitmap(GalleryHelper.cutOutBitmap);
        canvasLayout = findViewById(R.id.canvas);
        saveButton = findViewById(R.id.save_button);

        stickerContainer = findViewById(R.id.sticker_container);
        backgroundPicker = findViewById(R.id.background_picker);

        // The layout ids do not match the field names; each click handler below pairs a button
        // with the list of the same field-name category, for example framesButton with
        // thumbnailListFrames.
        framesButton = findViewById(R.id.people_button);
        hairButton = findViewById(R.id.texture_button);
        mustacheButton = findViewById(R.id.background_button);
        beardButton = findViewById(R.id.shapes_button);
        glassesButton = findViewById(R.id.emoji_button);
        hatsButton = findViewById(R.id.stickers_button);
        hideListsButton = findViewById(R.id.close_list_button);
        thumbnailListFrames = findViewById(R.id.thumbnails_list_people);
        thumbnailListHair = findViewById(R.id.thumbnails_list_texture);
        thumbnailListMustaches = findViewById(R.id.thumbnails_list_background);
        thumbnailListBeards = findViewById(R.id.thumbnails_list_shape);
        thumbnailListGlasses = findViewById(R.id.thumbnails_list_emoji);
        thumbnailListHats = findViewById(R.id.thumbnails_list_sticker);
        stickerViews = new ArrayList<>();

        // Closes every category list and returns to the background picker.
        hideListsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.VISIBLE);

            }
        });
        // The six category handlers share one pattern: hide every other list and backgroundPicker,
        // then show their own list.
        hatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.VISIBLE);

            }
        });
        glassesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.VISIBLE);

            }
        });

        beardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.VISIBLE);

            }
        });

        mustacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListMustaches.setVisibility(View.VISIBLE);
                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);

            }
        });

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thumbnailListHair.setVisibility(View.GONE);
                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListFrames.setVisibility(View.VISIBLE);

            }
        });

        hairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thumbnailListFrames.setVisibility(View.GONE);
                thumbnailListMustaches.setVisibility(View.GONE);
                thumbnailListBeards.setVisibility(View.GONE);
                thumbnailListGlasses.setVisibility(View.GONE);
                thumbnailListHats.setVisibility(View.GONE);
                backgroundPicker.setVisibility(View.GONE);
                thumbnailListHair.setVisibility(View.VISIBLE);

            }
        });

        // The canvas is made square with both sides set to the screen width in pixels, so a 1080
        // px wide screen gives a 1080 by 1080 canvas.
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int width = dMetrics.widthPixels;
        int height = dMetrics.widthPixels;

        RelativeLayout.LayoutParams view_layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        view_layoutParams.setMargins(0, 0, 0, 0);
        canvasLayout.setLayoutParams(view_layoutParams);

        ImageArrayAdapter backgroundAdapter = new ImageArrayAdapter(this, backgroundIds);

        backgroundPicker.setAdapter(backgroundAdapter);

        // Picking a background replaces the canvas background; stickers and the photo sit on top
        // of it and are not affected.
        backgroundPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                canvasLayout.setBackgroundResource(backgroundIds[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Hat stickers use the same ids for thumbnails and for the full image decoded on tap.
        ImageGridAdapter hatImageAdapter = new ImageGridAdapter(this, GalleryHelper.hatIds);

        thumbnailListHats.setAdapter(hatImageAdapter);

        LinearLayoutManager hatHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListHats.setLayoutManager(hatHorizontalLayout);

        thumbnailListHats.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Decodes the full resource at its stored size on every tap, so each tap adds a
                // new, independent sticker.
                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.hatIds[position]);
                addSticker(bigImage);

            }
        }));


        ImageGridAdapter glassesImageAdapter = new ImageGridAdapter(this, GalleryHelper.eyeIds);

        thumbnailListGlasses.setAdapter(glassesImageAdapter);

        LinearLayoutManager glassesHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListGlasses.setLayoutManager(glassesHorizontalLayout);

        thumbnailListGlasses.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.eyeIds[position]);
                addSticker(bigImage);
            }
        }));


        // Frames show frameThumbIds as thumbnails, but a tap decodes frameIds at the same
        // position, so the two arrays must stay in the same order and frameIds must be at least as
        // long.
        ImageGridAdapter frameImageAdapter = new ImageGridAdapter(this, GalleryHelper.frameThumbIds);

        thumbnailListFrames.setAdapter(frameImageAdapter);

        LinearLayoutManager frameHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListFrames.setLayoutManager(frameHorizontalLayout);

        thumbnailListFrames.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.frameIds[position]);

                addSticker(bigImage);

            }
        }));


        ImageGridAdapter beardImageAdapter = new ImageGridAdapter(this, GalleryHelper.beardIds);

        thumbnailListBeards.setAdapter(beardImageAdapter);

        LinearLayoutManager beardHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListBeards.setLayoutManager(beardHorizontalLayout);

        thumbnailListBeards.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.beardIds[position]);
                addSticker(bigImage);
            }
        }));

        ImageGridAdapter mustacheImageAdapter = new ImageGridAdapter(this, GalleryHelper.mustacheIds);

        thumbnailListMustaches.setAdapter(mustacheImageAdapter);

        LinearLayoutManager mustacheHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListMustaches.setLayoutManager(mustacheHorizontalLayout);

        thumbnailListMustaches.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.mustacheIds[position]);
                addSticker(bigImage);
            }
        }));


        // Hair works like frames: hairThumbIds for display, hairIds at the same position for the
        // sticker itself.
        ImageGridAdapter hairImageAdapter = new ImageGridAdapter(this, GalleryHelper.hairThumbIds);

        thumbnailListHair.setAdapter(hairImageAdapter);

        LinearLayoutManager hairHorizontalLayout = new LinearLayoutManager(
                AddSticker.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        thumbnailListHair.setLayoutManager(hairHorizontalLayout);

        thumbnailListHair.addOnItemTouchListener(new ThumbnailTouchListener(context, new ThumbnailTouchListener.ThumbnailClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bitmap bigImage = BitmapFactory.decodeResource(getResources(), GalleryHelper.hairIds[position]);
                addSticker(bigImage);
            }
        }));


        // Saving always goes through the interstitial ad flow; the next screen is opened from the
        // ad callbacks.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitialAd();
            }
        });


        // Gesture handling for the main photo only; stickers get their own touch handling from
        // StickerView.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {

                ImageView view = (ImageView) v;
                // Set on each event because ImageView only honours setImageMatrix while the scale
                // type is MATRIX.
                view.setScaleType(ImageView.ScaleType.MATRIX);
                // Handle touch events here...

                logEvent(rawEvent);

                float scale;

                // Masking strips the pointer-index bits, so a second or third finger going down or
                // up still matches POINTER_DOWN or POINTER_UP.
                switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers the current transform and finger position so moves in this
                        // drag are measured from here.
                        savedMatrix.set(matrix);
                        startPoint.set(rawEvent.getX(), rawEvent.getY());
                        Log.d(tag, "mode=DRAG");
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDistance = calculateDistance(rawEvent);
                        // With the fingers 10 px or less apart the mode is left unchanged, usually
                        // still drag, which keeps a near-zero oldDistance out of the scale
                        // division; the angle baseline below is still recorded.
                        if (oldDistance > 10f) {
                            savedMatrix.set(matrix);
                            setMidPoint(midPoint, rawEvent);
                            touchMode = 2;
                        }

                        pointerAngles = new float[4];
                        pointerAngles[0] = rawEvent.getX(0);
                        pointerAngles[1] = rawEvent.getX(1);
                        pointerAngles[2] = rawEvent.getY(0);
                        pointerAngles[3] = rawEvent.getY(1);

                        //calculate the angle between the two fingers
                        oldRotation = calculateAngle(rawEvent);

                        break;
                    // Lifting any finger ends the gesture; lifting one of two fingers does not
                    // fall back to drag, so later moves are ignored until a new first-finger-down.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        Log.d(tag, "mode=NONE");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag: reset to the saved transform and translate by the total offset
                        // since ACTION_DOWN.
                        if (touchMode == 1) {
                            matrix.set(savedMatrix);
                            // create the transformation in the matrix of points
                            matrix.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                        } else if (touchMode == 2 && rawEvent.getPointerCount() == 2) {
                            // pinch zooming
                            float newDistance = calculateDistance(rawEvent);
                            // Starting from savedMatrix makes scale and rotation relative to the
                            // moment the second finger landed rather than compounding on every
                            // move.
                            matrix.set(savedMatrix);
                            // Scaling is skipped while the fingers nearly touch, but rotation
                            // below still applies.
                            if (newDistance > 10f) {
                                scale = (newDistance / oldDistance);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }

                            // If the finger line went from 30 to 45 degrees, the image turns by 15
                            // degrees on top of the scale.
                            if (pointerAngles != null) {
                                //calculate the new angle of the dual pointers
                                newRotation = calculateAngle(rawEvent);
                                //rotate
                                float angle = newRotation - oldRotation;
                                // Rotation pivots on the view centre rather than the finger
                                // midpoint; integer division gives 540, 540 for a 1080 by 1080
                                // view.
                                matrix.postRotate(angle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // set the matrix state into the view
                view.setImageMatrix(matrix);

                // indicate event was handled
                return true;
            }

            /**
             * Calculate the angle between the two fingers
             */
            private float calculateAngle(MotionEvent event) {
                // get x-length leg
                double deltaX = (event.getX(0) - event.getX(1));
                // get y-length leg
                double deltaY = (event.getY(0) - event.getY(1));

                // calculate angle
                double radians = Math.atan2(deltaY, deltaX);

                // convert to degrees
                return (float) Math.toDegrees(radians);
            }

            // Straight-line distance between pointers 0 and 1; offsets of 30 and 40 px give 50.
            // Needs at least two pointers in the event.
            private float calculateDistance(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }

            // Writes the average of the two pointers' coordinates into point, reusing the caller's
            // object rather than allocating.
            private void setMidPoint(PointF point, MotionEvent event) {
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / 2, y / 2);
            }

            // Builds one debug log line per event, for example "event ACTION_POINTER_DOWN(pid
            // 1)[#0(pid 0)=120,300;#1(pid 1)=400,310]".
            private void logEvent(MotionEvent event) {
                String[] actions = new String[]{
                        "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                        "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"

                };
                StringBuilder sb = new StringBuilder();
                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;
                // The masked action code indexes the names array directly, so codes 0 to 9 have
                // labels.
                sb.append("event ACTION_").append(actions[actionCode]);
                if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                        || actionCode == MotionEvent.ACTION_POINTER_UP) {
                    // For pointer down and up, the bits above ACTION_POINTER_INDEX_SHIFT hold the
                    // index of the pointer that changed.
                    sb.append("(pid ").append(
                            action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    sb.append(")");
                }
                sb.append("[");
                for (int i = 0; i < event.getPointerCount(); i++) {
                    sb.append("#").append(i);
                    sb.append("(pid ").append(event.getPointerId(i));
                    sb.append(")=").append((int) event.getX(i));
                    sb.append(",").append((int) event.getY(i));
                    if (i + 1 < event.getPointerCount())
                        sb.append(";");
                }
                sb.append("]");
                Log.d(tag, sb.toString());
            }


        });

        // A NullPointerException while setting up the native ad is swallowed so the editor still
        // opens without it.
        try {
            loadNativeAd();
        } catch (NullPointerException ignored) {

        }

    }


    /**
     * Creates a fresh dialog and interstitial on every save press; the dialog stays up until the
     * ad either loads or fails.
     */
    public void showInterstitialAd() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("Image Processing....");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GalleryHelper.adUnitIdFirst);

        AdRequest adRequestInter = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequestInter);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The dialog is dismissed after show() is called; the next screen opens only when
                // the ad is closed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                progressDialog.dismiss();
                openImageSelection();

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                openImageSelection();
            }
        });

    }

    /**
     * Produces the edited image and moves on to Imageselection; it may be called from either ad
     * callback.
     */
    public void openImageSelection() {


        try {
            // Takes the active sticker out of edit mode before the snapshot; with no sticker
            // added, currentSticker is null and the resulting exception is swallowed.
            currentSticker.setInEdit(false);
        } catch (NullPointerException ignored) {

        }
        // The drawing cache must be enabled for getDrawingCache to return a rendering of the
        // canvas and its children.
        canvasLayout.setDrawingCacheEnabled(true);
        // The canvas is rendered through the drawing cache and a copy of it is handed to the next
        // screen through the static GalleryHelper.stickerBitmap.
        GalleryHelper.stickerBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());

        Intent intent = new Intent(this, Imageselection.class);
        startActivity(intent);


    }

    /**
     * Wraps a decoded bitmap in a new StickerView, wires its callbacks, stacks it in
     * stickerContainer, and makes it the one being edited.
     */
    private void addSticker(Bitmap stickerDrawable) {

        final StickerView sticker = new StickerView(this);


        sticker.setBitmap(stickerDrawable);


        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing it from both the list and the container keeps stickerViews in step with
                // what is on screen.
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView view) {
                // Switching edit focus: the previous sticker leaves edit mode before the tapped
                // one enters it, so only one is in edit mode at a time.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView view) {
                // Already last means nothing to do; otherwise [A, B, C] with onTop(A) becomes [B,
                // C, A].
                int currentIndex = stickerViews.indexOf(view);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView swapView = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), swapView);
            }
        });

        // Each sticker view fills the container, so a sticker can be moved anywhere over the
        // canvas.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );

        stickerContainer.addView(sticker, params);
        stickerViews.add(sticker);
        // A newly added sticker becomes the active one straight away.
        setActiveSticker(sticker);
    }

    /**
     * Clears edit mode on the previous sticker, if any, then marks the given one as active and in
     * edit mode.
     */
    private void setActiveSticker(StickerView view) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = view;
        view.setInEdit(true);
    }


    /**
     * Requests a native app-install ad; nothing is shown until it loads.
     */
    public void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, GalleryHelper.adUnitIdSecond);

        // On load, inflates the ad layout, fills it, and replaces whatever the placeholder held.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                LinearLayout adLayout =
                        (LinearLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.adview, null);
                populateAdView(ad, adView);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        });

        // A failed native ad is ignored and the placeholder is left as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {


            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Registers each child view with the ad view, then fills the text and icon; setNativeAd is
     * called last, after every asset view is in place.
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
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // The large image is set only when the ad supplies at least one, using the first.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeAppInstallAd);

    }
}
