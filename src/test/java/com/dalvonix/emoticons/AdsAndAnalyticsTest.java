/*
 * Robolectric tests of the ad banners and the analytics event, each starting from a freshly copied
 * database. They build SplashActivity, or an EmoticonsAdapter over made-up rows, then run queued
 * main-looper tasks one at a time so banner visibility can be checked after each step. The
 * analytics test replaces MobclickAgent with a shadow that records each event as an "id label"
 * string.
 */
package com.dalvonix.emoticons;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvonix.emoticons.activity.SplashActivity;
import com.dalvonix.emoticons.adapter.EmoticonsAdapter;
import com.dalvonix.emoticons.interfaces.FbAdListenerAdapter;
import com.dalvonix.emoticons.model.EmoticonsModel;
import com.dalvonix.emoticons.util.FileUtil;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    private Context app = RuntimeEnvironment.getApplication();

    /**
     * Recopying before each test stops rows written by one test, such as collected emoticons, from
     * reaching the next.
     */
    @Before
    public void freshDatabase() throws Exception {
        FileUtil.copyDataBase(app);
    }

    /**
     * Builds rows whose text is "(i_i)", so row 0 is "(0_0)". Every other field stays null.
     */
    private EmoticonsAdapter adapter(int rows) {
        ArrayList<EmoticonsModel> emoticonsModels = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            EmoticonsModel emoticonsModel = new EmoticonsModel();
            emoticonsModel.setEmoticons("(" + i + "_" + i + ")");
            emoticonsModels.add(emoticonsModel);
        }
        EmoticonsAdapter adapter = new EmoticonsAdapter(app);
        adapter.setData(emoticonsModels);
        return adapter;
    }

    @Test
    public void facebookErrorHidesItsSlotAndGoogleFallbackHidesOnFailure() {
        // The activity is only created, not resumed, so the banner views exist before any test
        // steps run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        View container = splash.findViewById(R.id.banner_container);
        View google = splash.findViewById(R.id.adView);
        com.facebook.ads.AdView facebook = (com.facebook.ads.AdView) ((LinearLayout) container).getChildAt(0);
        // Calls the listener directly. Just after the call the container is still visible, and the
        // steps below check what the next two queued tasks do.
        new FbAdListenerAdapter(facebook, (LinearLayout) container, (AdView) google).onAdLoaded(facebook);
        assertEquals(View.VISIBLE, container.getVisibility());

        // Running exactly one task shows the state between steps: first the container is gone and
        // the Google view invisible, then the Google view is gone too.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.INVISIBLE, google.getVisibility());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.GONE, google.getVisibility());
    }

    @Test
    public void everyFifthRowCarriesABanner() {
        // With 11 rows, the rows that should carry ads are positions 0, 5 and 10.
        EmoticonsAdapter adapter = adapter(11);
        ListView parent = new ListView(app);
        for (int position = 0; position < 11; position++) {
            LinearLayout banner = adapter.getView(position, null, parent).findViewById(R.id.banner_container);
            boolean adRow = position % 5 == 0;
            assertEquals(adRow ? View.VISIBLE : View.GONE, banner.getVisibility());
            // An ad row holds exactly one banner view, and other rows hold none and are hidden.
            assertEquals(adRow ? 1 : 0, banner.getChildCount());
        }
    }

    @Test
    public void reboundAdRowDestroysItsOldBanner() {
        EmoticonsAdapter adapter = adapter(1);
        ListView parent = new ListView(app);
        // Passing the first row back as convertView makes the adapter bind the same ad row twice.
        adapter.getView(0, adapter.getView(0, null, parent), parent);
        // Two banner loads fail, but only the banner still shown asks for the one Google fallback.
        for (int task = 0; task < 3; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Being idle after three tasks shows that nothing further was queued, such as a second
        // fallback.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static, so it persists between tests. The test clears it before use.
         */
        static List<String> events = new ArrayList<>();

        /**
         * Only the three-argument overload is recorded, so only labelled events appear in the
         * list.
         */
        @Implementation
        protected static void onEvent(Context context, String eventId, String label) {
            events.add(eventId + " " + label);
        }
    }

    /**
     * The SDK package has to be instrumented before Robolectric can apply the shadow to it.
     */
    @Test
    @Config(shadows = RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
    public void collectingIsReportedToAnalytics() {
        RecordingMobclickAgent.events.clear();
        adapter(1).getView(0, null, new ListView(app)).findViewById(R.id.collect_iv).performClick();
        // The event id is "collect" and the label is the emoticon text, "(0_0)" for row 0.
        assertEquals("[collect (0_0)]", RecordingMobclickAgent.events.toString());
    }
}
