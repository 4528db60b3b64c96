/*
 * Floating panel with two pages, FloatEmoFragment and FloatBigEmoFragment, switched by two text
 * tabs or by swiping, and it opens on the big page. A touch on float_layout, Back, or opening
 * settings finishes it, using the same pair of transition animations as on entry. A Facebook
 * banner is created in code, added to banner_container and loaded, and FbAdListenerAdapter is
 * given the container and the layout's Google ad view. The banner is destroyed in onDestroy.
 */
package com.dalvonix.emoticons.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.adapter.ViewPagerFragmentAdapter;
import com.dalvonix.emoticons.fragment.FloatBigEmoFragment;
import com.dalvonix.emoticons.fragment.FloatEmoFragment;
import com.dalvonix.emoticons.interfaces.FbAdListenerAdapter;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class FloatActivity extends BaseFragmentActivity {

    private ImageView setting_iv;

    private TextView emoticons_tv;

    private TextView big_emoticons_tv;

    private RelativeLayout float_layout;//点击消失的布局

    private RelativeLayout content_layout;//内容布局

    private ViewPager emotion_viewpager;

    private ArrayList<Fragment> fragments=new ArrayList<Fragment>();

    private AdView mFbBannerView;

    private com.google.android.gms.ads.AdView mGoogleAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        setContentView(R.layout.activity_float_layout);
        initView();
        initData();
        initFbAd();
    }

    private void initFbAd() {
        mGoogleAdView= (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        // The banner is built with the fb_float_banner_id string at 320x50 and added to
        // banner_container. It is loaded only after its listener is attached.
        mFbBannerView=new AdView(this, getString(R.string.fb_float_banner_id), AdSize.BANNER_320_50);
        LinearLayout adContainer= (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(mFbBannerView);
        mFbBannerView.setAdListener(new FbAdListenerAdapter(mFbBannerView, adContainer, mGoogleAdView));
        mFbBannerView.loadAd();
    }

    private void initView(){
        float_layout=(RelativeLayout) findViewById(R.id.float_layout);
        content_layout=(RelativeLayout) findViewById(R.id.content_layout);
        setting_iv=(ImageView) findViewById(R.id.setting_iv);
        emoticons_tv=(TextView) findViewById(R.id.emoticons_tv);
        big_emoticons_tv=(TextView) findViewById(R.id.big_emoticons_tv);
        emotion_viewpager=(ViewPager) findViewById(R.id.emotion_viewpager);
        float_layout.setOnTouchListener(onTouchListener);
        content_layout.setOnTouchListener(onTouchListener);
        setting_iv.setOnClickListener(clickListener);
        // The initial highlight marks the big tab, matching setCurrentItem(1) in initData.
        emoticons_tv.setSelected(false);
        big_emoticons_tv.setSelected(true);
        emoticons_tv.setOnClickListener(clickListener);
        big_emoticons_tv.setOnClickListener(clickListener);
    }

    private void initData(){
        fragments.add(new FloatEmoFragment());
        fragments.add(new FloatBigEmoFragment());
        emotion_viewpager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
        // Index 1 is FloatBigEmoFragment, in the order the fragments were added. The listener is
        // attached after this call, so this first selection does not pass through onPageSelected.
        emotion_viewpager.setCurrentItem(1);
        emotion_viewpager.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Page 0 highlights the emoticons tab, and any other page highlights the big tab. Tab
            // clicks only move the pager and rely on this listener to update the highlight.
            if(position==0){
                emoticons_tv.setSelected(true);
                big_emoticons_tv.setSelected(false);
            }else {
                emoticons_tv.setSelected(false);
                big_emoticons_tv.setSelected(true);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private View.OnTouchListener onTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch on float_layout finishes the activity on the first event received, whatever
            // its action, and returns false. Touches on content_layout return true, so they are
            // consumed there.
            if(v==float_layout){
                instance.finish();
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                return false;
            }
            return true;
        }
    };

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens SettingActivity and finishes this panel.
            if(v==setting_iv){
                Intent intent =new Intent(instance,SettingActivity.class);
                startActivity(intent);
                instance.finish();
            }
            if(v==emoticons_tv){
                emotion_viewpager.setCurrentItem(0);
            }
            if(v==big_emoticons_tv){
                emotion_viewpager.setCurrentItem(1);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Back finishes directly, with the same animation pair as a touch on float_layout.
        finish();
        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFbBannerView.destroy();
    }
}
