/*
 * Previews one image and shares it either to one specific installed app or through a chooser, and
 * shows a native ad. onCreate reads the launch flag into sourceType, previews the matching image
 * and wires each share button to choose a path from GalleryHelper based on that flag. Each share
 * method first asks MediaScannerConnection to index the file and then sends an ACTION_SEND intent
 * with the content Uri the scan returns. The app-specific methods do this only when
 * GalleryHelper.isPackageInstalled finds the target package; otherwise they show a toast.
 */
package com.syneno.manhairstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

import unnamed.GalleryHelper;

/**
 * Previews one image and sends it to a chosen app. The "key2" extra selects the source. A value of
 * 2 means the path in GalleryHelper.creationPath, set by MyCreationActivity. Any other value uses
 * savedImageUri for the preview and selectedPath for sharing.
 */
public class Share_Activity extends Activity {

    ImageView previewImage, facebookButton, whatsappButton, instagramButton, shareButton, homeButton, closeButton;
    /**
     * Result of the most recent installed-package check; each app-specific share call overwrites
     * it.
     */
    private boolean appInstalled;
    private Bitmap previewBitmap;
    /**
     * Starts at 5, but onCreate replaces it with the extra, which is 0 when the extra is absent.
     * Only the value 2 changes behaviour.
     */
    int sourceType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        previewImage = (ImageView) findViewById(R.id.preview_img);
        Log.e("uriiiiii", "" + GalleryHelper.savedImageUri);
        Intent intent = getIntent();
        // 2 means the image was opened from the creations gallery
        sourceType = intent.getIntExtra("key2", 0);
        Log.e("string_value", "---" + sourceType);
        // creationPath is a plain file path, so the parsed Uri has no scheme.
        // ImageView.setImageURI then falls back to loading it as a file path.
        if (sourceType == 2) {
            previewImage.setImageURI(Uri.parse(GalleryHelper.creationPath));
        } else {
            previewImage.setImageURI(GalleryHelper.savedImageUri);
        }
        homeButton = (ImageView) findViewById(R.id.home_share);
        closeButton = (ImageView) findViewById(R.id.back_mycreations);
        facebookButton = (ImageView) findViewById(R.id.fb_share);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp_share);
        instagramButton = (ImageView) findViewById(R.id.instagram_share);
        shareButton = (ImageView) findViewById(R.id.share);

        // All four share buttons choose the path with the same test, so the source fixed at launch
        // applies to every one of them.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceType == 2) {
                    shareToFacebook(Share_Activity.this, GalleryHelper.creationPath);
                } else {
                    shareToFacebook(Share_Activity.this, GalleryHelper.selectedPath);
                }

            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceType == 2) {
                    shareToWhatsapp(Share_Activity.this, GalleryHelper.creationPath);
                } else {
                    shareToWhatsapp(Share_Activity.this, GalleryHelper.selectedPath);
                }
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceType == 2) {
                    shareToInstagram(Share_Activity.this, GalleryHelper.creationPath);
                } else {
                    shareToInstagram(Share_Activity.this, GalleryHelper.selectedPath);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceType == 2) {
                    shareGeneric(Share_Activity.this, GalleryHelper.creationPath);
                } else {
                    shareGeneric(Share_Activity.this, GalleryHelper.selectedPath);
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Start without flags, so this screen stays in the back stack underneath
                // it.
                Intent intent = new Intent(Share_Activity.this, Start.class);
                startActivity(intent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share_Activity.super.onBackPressed();
            }
        });
        // Only a NullPointerException thrown while building and starting the request is caught
        // here, so the screen still opens without an ad. The load callback runs later and is
        // outside this try.
        try {
            loadNativeAd();
        }catch (NullPointerException er){

        }

    }

    @Override
    protected void onDestroy() {
        // Drops the static reference set by MyCreationActivity so the decoded bitmap can be
        // garbage collected after this screen is gone.
        GalleryHelper.creationBitmap = null;
        previewBitmap = null;
        super.onDestroy();
    }

    /**
     * Its public signature taking a View matches what an android:onClick layout attribute needs.
     * Unlike the home button listener it adds CLEAR_TOP, so an existing Start in the task is
     * brought forward and the activities above it are closed.
     */
    public void home(View view) {
        Intent homeIntent = new Intent(getApplicationContext(), Start.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }


    /**
     * The file is scanned into the media store first because the scan callback supplies a content
     * Uri, and that Uri is what EXTRA_STREAM carries. The intent is started only from that
     * callback. If the scan fails, the Uri passed to the callback is null.
     */
    private void shareToInstagram(final Context context, String fileName) {
        appInstalled = GalleryHelper.isPackageInstalled(context, "com.instagram.android");
        if (appInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
                            // setPackage limits delivery to that one app, so no chooser appears.
                            instagramIntent.setPackage("com.instagram.android");
                            instagramIntent.setType("image/*");
                            instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // With this flag, the launched share screen is removed from this task
                            // when the task is reset from the launcher.
                            instagramIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(instagramIntent);
                        }
                    });

        } else {
            Toast.makeText(context, "Instagram Not Installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Follows the same scan-then-send steps as shareToInstagram, but targets a different package
     * and shows its own toast when that package is missing.
     */
    private void shareToFacebook(final Context context, String fileName) {

        appInstalled = GalleryHelper.isPackageInstalled(context, "com.facebook.katana");
        if (appInstalled) {

            MediaScannerConnection.scanFile(context, new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent facebook_intent = new Intent(Intent.ACTION_SEND);
                            facebook_intent.setPackage("com.facebook.katana");
                            facebook_intent.setType("image/*");
                            facebook_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            facebook_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(facebook_intent);
                        }
                    });
        } else {
            Toast.makeText(context, "Facebook Not Installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same scan-then-send steps as the other app-specific methods; only the package
     * name and toast text differ.
     */
    private void shareToWhatsapp(final Context context, String fileName) {
        appInstalled = GalleryHelper.isPackageInstalled(context, "com.whatsapp");
        if (appInstalled) {
            MediaScannerConnection.scanFile(context, new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent whatsapp_intent = new Intent(Intent.ACTION_SEND);
                            whatsapp_intent.setPackage("com.whatsapp");
                            whatsapp_intent.setType("image/*");
                            whatsapp_intent.putExtra(Intent.EXTRA_STREAM, uri);
                            whatsapp_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            context.startActivity(whatsapp_intent);
                        }
                    });
        } else {
            Toast.makeText(context, "Whatsapp Not Installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareGeneric(final Context context, String fName) {
        MediaScannerConnection.scanFile(context, new String[]{fName}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(Intent.createChooser(sharingIntent, "Share With"));
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Follows the same native ad flow as in MyCreationActivity: on success the inflated ad
     * replaces the contents of popup_ad_container, and on failure nothing happens.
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
     * Registers the asset views first, then fills the text, icon and first image. setNativeAd is
     * called last so the ads library binds to views that are already registered.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd,
                                NativeAppInstallAdView adView) {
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
        // If the ad supplies no images, the main image view keeps its layout default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

        }


        adView.setNativeAd(nativeAppInstallAd);
    }
}
