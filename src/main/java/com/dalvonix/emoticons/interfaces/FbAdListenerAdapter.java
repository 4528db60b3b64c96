/*
 * Watches a Facebook banner: a successful load makes its container visible, and an error hides the
 * container and starts a Google banner request in the given Google view. That view stays INVISIBLE
 * until GoogleAdListenerAdapter shows it or removes it once the request ends. Click and impression
 * callbacks do nothing.
 */
package com.dalvonix.emoticons.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class FbAdListenerAdapter implements AdListener {

    private AdView mFbAdView;
    private ViewGroup mFbAdViewContainer;
    private com.google.android.gms.ads.AdView mGoogleView;

    public FbAdListenerAdapter(AdView fbAdView, ViewGroup fbAdViewContainer, com.google.android.gms.ads.AdView googleView) {
        mFbAdView = fbAdView;
        mFbAdViewContainer = fbAdViewContainer;
        mGoogleView = googleView;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        mFbAdViewContainer.setVisibility(View.GONE);
        preLoadGoogleAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mFbAdViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    private void preLoadGoogleAd() {
        // INVISIBLE rather than GONE keeps the view's space while the request runs; the listener
        // set below decides between VISIBLE and GONE.
        mGoogleView.setVisibility(View.INVISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mGoogleView.loadAd(adRequest);
        mGoogleView.setAdListener(new GoogleAdListenerAdapter(mGoogleView));
    }

}
