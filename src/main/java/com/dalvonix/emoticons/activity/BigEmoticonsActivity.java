/*
 * Shows big emoticon categories as tabs over a ViewPager, with one BigEmoFragment per category.
 * onCreate first wires the pager, adapter and TabPageIndicator to an empty category list and opens
 * BigCategoryDB. initEmotion then loads the categories, and on a first run, while big_write is
 * unset, a worker thread runs FileUtil.copyDataBase before the query. Each query runs on its own
 * thread and hands its list to the main-thread handler. The handler swaps categoryModels,
 * refreshes the tabs and reselects the tab index saved in preferences, which every page change
 * writes back.
 */
package com.dalvonix.emoticons.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.db.BigCategoryDB;
import com.dalvonix.emoticons.db.BigEmoticonsDB;
import com.dalvonix.emoticons.fragment.BigEmoFragment;
import com.dalvonix.emoticons.fragment.EmoFragment;
import com.dalvonix.emoticons.model.CategoryModel;
import com.dalvonix.emoticons.util.FileUtil;
import com.dalvonix.emoticons.util.PrefrenceUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BigEmoticonsActivity extends FragmentActivity {

    private TabPageIndicator tabpageindicator;

    private ViewPager emotion_viewpager;

    private CategoryAdapter categoryAdapter;

    private Activity instance;

    /**
     * Preference key for the one-time copy flag, distinct from EmoticonsActivity's key, so each
     * screen copies on its own first run.
     */
    private final String WRITE            = "big_write";

    private final int GETCATEGORY_HANDLERID = 100;

    /**
     * Preference key for the last selected tab, distinct from EmoticonsActivity's, so the two
     * screens remember tabs independently.
     */
    private final String CURRENTCATEGORY  = "big_currentCategory";

    private BigCategoryDB categoryDB;

    private BigEmoticonsDB emoticonsDB;

    private ArrayList<BigEmoFragment> emoFragments           = new ArrayList<>();

    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_emoticons);
        instance=this;
        initView();
        initData();
        initEmotion();
    }

    private void initView(){
        tabpageindicator=(TabPageIndicator) findViewById(R.id.tabpageindicator);
        emotion_viewpager=(ViewPager) findViewById(R.id.emotion_viewpager);
        categoryAdapter=new CategoryAdapter(getSupportFragmentManager());
        emotion_viewpager.setAdapter(categoryAdapter);
        tabpageindicator.setViewPager(emotion_viewpager);
        tabpageindicator.setOnPageChangeListener(pagechangeListener);
    }

    private void initData(){
        categoryDB = new BigCategoryDB(instance);
    }

    /**
     * Created during activity construction on the main thread, so messages posted from
     * getCategory's worker thread are handled on the UI thread, where views may be touched.
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg){
            if(msg.what==GETCATEGORY_HANDLERID){
                categoryModels =(ArrayList<CategoryModel>) msg.obj;
                // Index 2 is the default when nothing is saved. Adapter and indicator refresh
                // first, so the new tab count exists before an item is selected.
                int currentCategory = PrefrenceUtil.getInt(CURRENTCATEGORY, 2);
                categoryAdapter.notifyDataSetChanged();
                tabpageindicator.notifyDataSetChanged();
                // A saved index past the end is reset and stored as 0. For example, saved 5 with 3
                // categories gives 5 > 2, so tab 0 is shown. An empty list (size - 1 = -1) also
                // resets to 0.
                if (currentCategory > categoryModels.size() - 1) {
                    PrefrenceUtil.put(CURRENTCATEGORY, 0);
                    tabpageindicator.setCurrentItem(0);
                }else {
                    tabpageindicator.setCurrentItem(currentCategory);
                }
            }

        };
    };

    class CategoryAdapter extends FragmentPagerAdapter {
        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for this position's category and records it in emoFragments
            // unless an equal one is already there, so initEmotion can remove it later.
            BigEmoFragment emoFragment = BigEmoFragment.newInstance(categoryModels.get(position));
            if (! emoFragments.contains(emoFragment)) {
                emoFragments.add(emoFragment);
            }
            return emoFragment;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            EmoFragment emoFragment=(EmoFragment) super.instantiateItem(container, position);
            emoFragment.setCategory(categoryModels.get(position));
            return emoFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop all current pages, so the pager
            // rebuilds them against the new categoryModels.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryModels.get(position).getCategory();
        }

        @Override
        public int getCount() {
            return  categoryModels.size();
        }
    }

    private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            PrefrenceUtil.put(CURRENTCATEGORY, position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Removes the tracked fragments and executes that transaction at once before clearing the list
     * and starting a load. commitAllowingStateLoss does not throw if state has already been saved.
     */
    private void initEmotion() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : emoFragments) {
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        emoFragments.clear();

        // When the flag is set, categories are queried directly. Otherwise the copy runs off the
        // main thread, and the flag is set only after the copy succeeds.
        if (PrefrenceUtil.getBoolean(WRITE, false)) {
            getCategory();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtil.copyDataBase(instance);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The flag stays unset, so the copy is tried again on the next start.
                        getCategory();
                        return;
                    }
                    PrefrenceUtil.put(WRITE, true);
                    getCategory();
                }
            }).start();
        }
    }

    private void getCategory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queries with a null selection on a worker thread. The result is posted to
                // handler only while the activity is not finishing.
                List<CategoryModel> dbCategoryTitleModels = categoryDB.queryCategory(null);
                if(!instance.isFinishing()){
                    handler.sendMessage(handler.obtainMessage(GETCATEGORY_HANDLERID,dbCategoryTitleModels));
                }
            }
        }).start();
    }

}
