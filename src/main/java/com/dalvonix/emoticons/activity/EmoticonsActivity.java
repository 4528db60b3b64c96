/*
 * Shows emoticon categories matching isShow=0 as tabs over a ViewPager, with one EmoFragment per
 * category. Startup follows the big-emoticon screen: wire views, open CategoryDB and EmoticonsDB,
 * query categories on a worker thread, and apply them in the main-thread handler, restoring the
 * saved tab. On a first run, while write5 is unset, the CLCT and Recents emoticons are read before
 * FileUtil.copyDataBase and inserted into the database afterwards. onChangeTab, from
 * OnGotoCollectListener, jumps to the first tab whose category is not CLCT.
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
import com.dalvonix.emoticons.db.CategoryDB;
import com.dalvonix.emoticons.db.EmoticonsDB;
import com.dalvonix.emoticons.fragment.EmoFragment;
import com.dalvonix.emoticons.interfaces.OnGotoCollectListener;
import com.dalvonix.emoticons.model.CategoryModel;
import com.dalvonix.emoticons.model.EmoticonsModel;
import com.dalvonix.emoticons.util.FileUtil;
import com.dalvonix.emoticons.util.PrefrenceUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmoticonsActivity extends FragmentActivity implements OnGotoCollectListener {

    private TabPageIndicator tabpageindicator;

    private ViewPager emotion_viewpager;

    private CategoryAdapter categoryAdapter;

    private Activity instance;

    /**
     * Distinct from BigEmoticonsActivity's key, so each screen keeps its own tab. The handler
     * falls back to index 2 when the key is unset.
     */
    private final String          CURRENTCATEGORY  = "currentCategory";

    private final int             GETCATEGORY_HANDLERID = 100;

    /**
     * Copy flag key, separate from the big screen's flag. While it is unset, every start repeats
     * the read, copy and reinsert sequence.
     */
    private final String                 WRITE            = "write5";

    private CategoryDB categoryDB;

    private EmoticonsDB emoticonsDB;

    private ArrayList<EmoFragment> emoFragments           = new ArrayList<>();

    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticons);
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
        categoryDB = new CategoryDB(instance);
        emoticonsDB=new EmoticonsDB(instance);
    }

    private void getCategory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only categories matching isShow=0 become tabs. The list is posted to the
                // UI-thread handler unless the activity is finishing.
                List<CategoryModel> dbCategoryTitleModels = categoryDB.queryCategory("isShow=0");
                if(!instance.isFinishing()){
                    handler.sendMessage(handler.obtainMessage(GETCATEGORY_HANDLERID, dbCategoryTitleModels));
                }
            }
        }).start();
    }

    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg){
            if(msg.what==GETCATEGORY_HANDLERID){
                categoryModels =(ArrayList<CategoryModel>) msg.obj;
                // Adapter and indicator refresh before a tab is selected. A saved index past the
                // end, for example 4 with 3 categories (4 > 2), is reset and stored as 0.
                int currentCategory = PrefrenceUtil.getInt(CURRENTCATEGORY, 2);
                categoryAdapter.notifyDataSetChanged();
                tabpageindicator.notifyDataSetChanged();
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
            // Each new fragment is recorded in emoFragments unless an equal one is present, so
            // initEmotion can remove it later.
            EmoFragment emoFragment = EmoFragment.newInstance(categoryModels.get(position));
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
            // POSITION_NONE makes notifyDataSetChanged rebuild every page against the new
            // categoryModels.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // When the default locale's language is zh, the title is getCategory_zh, otherwise
            // getCategory. A zh_CN device therefore shows getCategory_zh.
            return "zh".equals(Locale.getDefault().getLanguage()) ?
                    categoryModels.get(position).getCategory_zh() : categoryModels.get(position).getCategory();
        }

        @Override
        public int getCount() {
            return  categoryModels.size();
        }
    }

    private ViewPager.OnPageChangeListener pagechangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Saved on every page change so the handler can restore the tab after the next load.
            PrefrenceUtil.put(CURRENTCATEGORY, position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void initEmotion() {
        // Tracked fragments are removed and the transaction is executed immediately, then the list
        // is cleared before categories load. commitAllowingStateLoss does not throw if state was
        // already saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : emoFragments) {
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        emoFragments.clear();

        if (PrefrenceUtil.getBoolean(WRITE, false)) {
            getCategory();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both lists start null. If either query throws, its reinsert loop below is
                    // skipped.
                    ArrayList<EmoticonsModel> collectEmoticonsModels=null;
                    ArrayList<EmoticonsModel> recentsEmoticonsModels=null;
                    // Rows are read from the current database before FileUtil.copyDataBase runs. A
                    // failure here is only logged, and the copy still proceeds.
                    try {
                        collectEmoticonsModels=emoticonsDB.queryEmoticons("CLCT", null);
                        recentsEmoticonsModels=emoticonsDB.queryEmoticons("Recents", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FileUtil.copyDataBase(instance);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The flag stays unset, so the copy is tried again on the next start.
                        getCategory();
                        return;
                    }
                    // Rows are reinserted only after a successful copy, Recents first and then
                    // CLCT, each through insertEmoticons. The flag is set only after both loops.
                    if(recentsEmoticonsModels!=null){
                        for (EmoticonsModel emoticonsModel : recentsEmoticonsModels) {
                            emoticonsDB.insertEmoticons(emoticonsModel);
                        }
                    }
                    if(collectEmoticonsModels!=null){
                        for (EmoticonsModel emoticonsModel : collectEmoticonsModels) {
                            emoticonsDB.insertEmoticons(emoticonsModel);
                        }
                    }
                    PrefrenceUtil.put(WRITE, true);
                    getCategory();
                }
            }).start();
        }
    }

    @Override
    public void onChangeTab() {
        // Compares the getCategory name, not the localized title. For example, [CLCT, Recents,
        // ...] selects index 1. An empty list, or one with only CLCT tabs, leaves the tab
        // unchanged.
        if (categoryModels != null) {
            for (int i = 0; i < categoryModels.size(); i++) {
                if (!"CLCT".equals(categoryModels.get(i).getCategory())) {
                    tabpageindicator.setCurrentItem(i);
                    return;
                }
            }

        }
    }
}
