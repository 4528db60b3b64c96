/*
 * Splash screen that shows a Facebook banner and passes its container and the layout's Google ad
 * view to FbAdListenerAdapter. After a fixed delay it starts MainActivity through AutoStart.
 */
package com.dalvonix.emoticons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.interfaces.FbAdListenerAdapter;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class SplashActivity extends Activity {

    private Intent mIntent;

    private LinearLayout mFbAdContainer;

    private AdView mFbAdView;

    private com.google.android.gms.ads.AdView mGoogleAdView;

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mIntent = new Intent();
        mIntent.setClass(this, MainActivity.class);
        handler = new Handler();
        // MainActivity starts after 3000 ms whether or not an ad has loaded, unless the splash is
        // destroyed first. AutoStart then finishes the splash so Back does not return to it.
        handler.postDelayed(new AutoStart(mIntent), 3000);
        mFbAdView = new AdView(this, getString(R.string.fb_banner_splash_id), AdSize.BANNER_320_50);
        mFbAdContainer = (LinearLayout) findViewById(R.id.banner_container);
        mFbAdContainer.addView(mFbAdView);
        mFbAdView.loadAd();
        mGoogleAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        mFbAdView.setAdListener(new FbAdListenerAdapter(mFbAdView, mFbAdContainer,mGoogleAdView));
    }


    /**
     * Starts the given intent, then finishes the splash. It runs on the main thread through
     * handler.
     */
    private class AutoStart implements Runnable {

        private Intent intent;

        private AutoStart(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing all pending callbacks stops AutoStart from launching MainActivity after the
        // splash is gone, for example when the user leaves within 3000 ms. Both ad views are then
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        mFbAdView.destroy();
        mGoogleAdView.destroy();
    }
}
