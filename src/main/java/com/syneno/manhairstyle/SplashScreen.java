/*
 * Shows the splash layout and then moves on to Start, showing an interstitial first when a network
 * is available. With a connection it loads an ad from adUnitIdThird, shows it when it loads, and
 * opens Start when the ad is closed or fails to load. Every path finishes this activity so that
 * back does not return here.
 */
package com.syneno.manhairstyle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.BaseActivity;
import unnamed.GalleryHelper;

public class SplashScreen extends BaseActivity {

    InterstitialAd splashAd;
    /**
     * 3000 ms, so without a network the splash lasts three seconds.
     */
    private final int delayMillis = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        if (GalleryHelper.isNetworkConnected(this)) {
            splashAd = new InterstitialAd(this);
            splashAd.setAdUnitId(GalleryHelper.adUnitIdThird);
            splashAd.loadAd(new AdRequest.Builder().build());
            splashAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (splashAd.isLoaded()) {
                        splashAd.show();
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Intent intent = new Intent(SplashScreen.this, Start.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(SplashScreen.this, Start.class);
                    startActivity(intent);
                    finish();
                }

            });
        }else {
            // new Handler() binds to the main thread's looper because onCreate runs on that
            // thread, so run executes on the UI thread after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreen.this, Start.class);
                    startActivity(intent);
                    finish();
                }
            }, delayMillis);
        }

    }

}
