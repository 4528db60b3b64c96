/*
 * Robolectric tests of the two emoticon screens, each run against a fresh copy of the bundled
 * database. They cover tab titles and the starting tab, collecting and uncollecting, copying with
 * its Recents row, and the first-run handling of saved rows. Helpers start a screen and poll until
 * its pager has pages, fetch a page's ListView by the tag its FragmentPagerAdapter gives each
 * fragment, and read emoticon texts straight from EmoticonsDB. Expected counts and texts, such as
 * four Happy rows, come from the bundled database.
 */
package com.dalvonix.emoticons;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dalvonix.emoticons.activity.BigEmoticonsActivity;
import com.dalvonix.emoticons.activity.EmoticonsActivity;
import com.dalvonix.emoticons.db.EmoticonsDB;
import com.dalvonix.emoticons.model.EmoticonsModel;
import com.dalvonix.emoticons.util.FileUtil;
import com.dalvonix.emoticons.util.PrefrenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmoticonsTest {

    private Context app = RuntimeEnvironment.getApplication();

    /**
     * Building this before the copy is fine, because EmoticonsDB opens the file only when a method
     * is called.
     */
    private EmoticonsDB emoticonsDB = new EmoticonsDB(app);

    @Before
    public void freshDatabase() throws Exception {
        FileUtil.copyDataBase(app);
    }

    /** Starts the screen and waits for its categories, which load on worker threads. */
    private static ViewPager start(Class<? extends FragmentActivity> screen) throws Exception {
        ViewPager pager = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.emotion_viewpager);
        // Polls at most 500 times at 10 ms, about 5 s. It idles the main looper between sleeps so
        // results posted from worker threads get applied, and stops once the pager has pages.
        for (int i = 0; i < 500 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle lets the pages that were just added create their fragments and list rows.
        idle();
        return pager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(ViewPager pager, int position) {
        FragmentActivity activity = (FragmentActivity) pager.getContext();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<item id>", and the
        // item id defaults to the position. Only pages the pager has already created can be found
        // this way.
        String tag = "android:switcher:" + pager.getId() + ":" + position;
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.emo_listview);
    }

    private static ArrayList<String> titles(ViewPager pager) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private ArrayList<String> emoticons(String category) {
        ArrayList<String> emoticons = new ArrayList<>();
        // Reads the database directly, so these checks do not depend on what the UI shows.
        for (EmoticonsModel emoticonsModel : emoticonsDB.queryEmoticons(category, null)) {
            emoticons.add(emoticonsModel.getEmoticons());
        }
        return emoticons;
    }

    @Test
    public void firstRunCopiesDatabaseAndKeepsCollectedAndRecents() throws Exception {
        // The first Happy row is deleted, and one CLCT row and one Recents row are added. Starting
        // the screen must bring the Happy row back while keeping the two added rows, and must set
        // write5.
        EmoticonsModel happy = emoticonsDB.queryEmoticons("Happy", null).get(0);
        emoticonsDB.deleteEmoticons(happy);
        for (String category : new String[]{"CLCT", "Recents"}) {
            EmoticonsModel kept = new EmoticonsModel();
            kept.setCategory(category);
            kept.setEmoticons("(o_o)");
            emoticonsDB.insertEmoticons(kept);
        }
        start(EmoticonsActivity.class);
        assertTrue(emoticons("Happy").contains(happy.getEmoticons()));
        assertEquals("[(o_o)]", emoticons("CLCT").toString());
        assertEquals("[(o_o)]", emoticons("Recents").toString());
        assertTrue(PrefrenceUtil.getBoolean("write5", false));
    }

    @Test
    public void tabsAreShownCategoriesOnSavedElseDefaultTab() throws Exception {
        // The database file is deleted, so the screen has to produce these tabs without it already
        // existing.
        new File(Constants.DB_PATH + Constants.DB_NAME).delete();
        ViewPager pager = start(EmoticonsActivity.class);
        // Six tabs, with page 2, Happy, selected by default.
        assertEquals("[Recents, CLCT, Happy, Love, Sad, Angry]", titles(pager).toString());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, list(pager, 2).getAdapter().getCount());

        // A saved index 4 is restored. Index 6 is out of range for six tabs (0 to 5), so the
        // screen falls back to 0 and stores 0.
        PrefrenceUtil.put("currentCategory", 4);
        assertEquals(4, start(EmoticonsActivity.class).getCurrentItem());
        PrefrenceUtil.put("currentCategory", 6);
        assertEquals(0, start(EmoticonsActivity.class).getCurrentItem());
        assertEquals(0, PrefrenceUtil.getInt("currentCategory", 2));

        Locale locale = Locale.getDefault();
        // Under a Simplified Chinese default locale, page 2's title must switch to its category_zh
        // text. The finally block restores the locale for the other tests.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            assertEquals("开心", start(EmoticonsActivity.class).getAdapter().getPageTitle(2));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void starCollectsThenUncollectsAndCollectionTabReloads() throws Exception {
        ViewPager pager = start(EmoticonsActivity.class);
        // Row 0 of the Happy page. Clicking its star must add "(^_^)" to CLCT and send
        // "emotionchange".
        View row = list(pager, 2).getChildAt(0);
        row.findViewById(R.id.collect_iv).performClick();
        idle();
        assertEquals("[(^_^)]", emoticons("CLCT").toString());
        assertEquals("emotionchange", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // Page 1, the collection, must reload to one row, and the star on the Happy row must now
        // show as selected.
        assertEquals(1, list(pager, 1).getAdapter().getCount());
        assertTrue(list(pager, 2).getChildAt(0).findViewById(R.id.collect_iv).isSelected());

        // A second click on the star removes the row and empties the collection page again.
        list(pager, 2).getChildAt(0).findViewById(R.id.collect_iv).performClick();
        idle();
        assertEquals("[]", emoticons("CLCT").toString());
        assertEquals(0, list(pager, 1).getAdapter().getCount());
    }

    @Test
    public void emptyCollectionLeadsBackToFirstOtherCategory() throws Exception {
        ViewPager pager = start(EmoticonsActivity.class);
        // Page 1 is the collection, which is empty in a fresh database, so its empty view shows.
        pager.setCurrentItem(1);
        idle();
        View empty = ((View) list(pager, 1).getParent()).findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The goto button must move the pager to page 0.
        empty.findViewById(R.id.goto_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapCopiesAndRecordsOneRecentsRow() throws Exception {
        ListView happy = list(start(EmoticonsActivity.class), 2);
        // Two taps on row 1 must still leave a single "(^o^)" Recents row.
        for (int i = 0; i < 2; i++) {
            happy.performItemClick(happy.getChildAt(1), 1, 1);
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("(^o^)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        assertEquals("[(^o^)]", emoticons("Recents").toString());
    }

    @Test
    public void bigEmoticonsTabsAreBigCategoriesListingTheirArt() throws Exception {
        // The big screen must set big_write and show three big-category tabs with page 2, Party,
        // selected.
        ViewPager pager = start(BigEmoticonsActivity.class);
        assertTrue(PrefrenceUtil.getBoolean("big_write", false));
        assertEquals("[Animals, Greetings, Party]", titles(pager).toString());
        assertEquals(2, pager.getCurrentItem());
        ListView party = list(pager, 2);
        assertEquals(2, party.getAdapter().getCount());
        EmoticonsModel art = (EmoticonsModel) party.getAdapter().getItem(0);
        // Party holds two rows. The first is multi-line art whose first line ends in a newline.
        assertTrue(art.getEmoticons().startsWith("♪ ┏(・o・)┛ ♪\n"));
    }
}
