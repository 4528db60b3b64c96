/*
 * Shows the given Google banner view when its ad loads and takes it out of layout with GONE when
 * loading fails, logging both outcomes with the error code on failure; the other callbacks do
 * nothing.
 */
package com.dalvonix.emoticons.interfaces;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class GoogleAdListenerAdapter extends AdListener {

    /**
     * The view whose visibility the load result controls.
     */
    private AdView mGoogleAdView;

    public GoogleAdListenerAdapter(AdView adview){
        mGoogleAdView = adview;
    }

    @Override
    public void onAdLoaded() {
        mGoogleAdView.setVisibility(View.VISIBLE);
        Log.e("AD", "谷歌成功:");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.e("AD", "谷歌失败:" + errorCode);
        mGoogleAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }

}
