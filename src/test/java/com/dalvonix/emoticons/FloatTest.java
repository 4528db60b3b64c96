/*
 * Robolectric tests for the floating-icon service and its overlay activity. Each test starts from
 * the same state: the app database is copied, the device reports SDK N, and a single running task
 * shows a launcher on top. The service's icon is read back as the first view the shadow window
 * manager holds, and gestures are replayed on it as raw touch events. Each event is followed by an
 * idle of the main looper, so that handler work the service posts has run before the test asserts
 * on it.
 */
package com.dalvonix.emoticons;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.dalvonix.emoticons.activity.FloatActivity;
import com.dalvonix.emoticons.activity.SettingActivity;
import com.dalvonix.emoticons.service.FloatingService;
import com.dalvonix.emoticons.util.DisplayUtil;
import com.dalvonix.emoticons.util.FileUtil;
import com.dalvonix.emoticons.util.PrefrenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatTest {

    private Context app = RuntimeEnvironment.getApplication();

    /**
     * The tests change this object's topActivity after it is registered in setUp, and they expect
     * the icon to react within 500 ms of looper time.
     */
    private ActivityManager.RunningTaskInfo topTask = new ActivityManager.RunningTaskInfo();

    /**
     * Read when the field is set, before setUp overrides SDK_INT, so tearDown and the newer-device
     * test get the runner's real value back.
     */
    private int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        FileUtil.copyDataBase(app);
        // FloatingService adds its window only on SDK <= N, as written: the device reports N here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        // A foreign package on top means the app is not in front, which the hide test shows is
        // needed for the icon to stay visible.
        topTask.topActivity = new ComponentName("com.example.launcher", "Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(topTask));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Only create() is called, with no start command; get(0) throws if the service added no
     * window.
     */
    private View startIcon() {
        Robolectric.buildService(FloatingService.class).create();
        return windows().get(0);
    }

    /**
     * Down time and event time are the same, and metaState is 0; idling afterwards runs whatever
     * the listener posted.
     */
    private static void touch(View icon, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dragMovesIconAndSavesPositionWithoutOpeningOverlay() {
        View icon = startIcon();
        int x = DisplayUtil.getScreenWidth();
        // The expected resting point before the drag is the right screen edge, half the screen
        // height minus 120.
        int y = DisplayUtil.getScreenHeight() / 2 - 120;
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        // The move is 60 px across and 80 px down. The saved position is the start plus that
        // delta, for example x = width + 60.
        touch(icon, MotionEvent.ACTION_MOVE, 160, 180);
        touch(icon, MotionEvent.ACTION_UP, 160, 180);
        assertEquals(x + 60, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(x + 60, PrefrenceUtil.getInt("paramX", 0));
        assertEquals(y + 80, PrefrenceUtil.getInt("paramY", 0));
        // A drag of this size must not count as a tap, so no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tapOpensOverlayAndIconDimsTwoSecondsAfterRelease() {
        View icon = startIcon();
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(255, icon.getBackground().getAlpha());
        // A 5 px slip still counts as a tap.
        touch(icon, MotionEvent.ACTION_UP, 105, 105);
        assertEquals(FloatActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // At 1900 ms the icon is still fully opaque; only the further 100 ms, which brings the
        // total to 2000, dims it to alpha 100.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(255, icon.getBackground().getAlpha());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(100, icon.getBackground().getAlpha());
        // A new press restores full alpha at once.
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(255, icon.getBackground().getAlpha());
    }

    @Test
    public void doubleTapStopsTheService() {
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        View icon = windows().get(0);
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        // A single tap alone must not stop the service.
        touch(icon, MotionEvent.ACTION_UP, 100, 100);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The second press comes with no looper time advanced beyond idling, and it stops the
        // service.
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void serviceOnNewerDevicesRunsAndStopsWithoutItsIcon() {
        // This undoes the SDK N override, so the test only passes if the runner's SDK is above N.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class).create();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(windows().isEmpty());
        // Destroying a service that never added its icon must not throw.
        service.destroy();
    }

    @Test
    public void iconStaysWhenNoTaskIsListed() {
        // With no task listed, the icon is not removed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        View icon = startIcon();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(icon, windows().get(0));
    }

    @Test
    public void iconHidesWhileAppIsInFrontOrSettingIsOff() {
        View icon = startIcon();
        topTask.topActivity = new ComponentName(app.getPackageName(), FloatActivity.class.getName());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(windows().isEmpty());
        topTask.topActivity = new ComponentName("com.example.launcher", "Home");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The same view is added back, not a new one.
        assertEquals(icon, windows().get(0));
        // Turning the preference off hides the icon even with the launcher on top.
        PrefrenceUtil.put("desktopicon", false);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void overlayOpensOnBigPageAndTabHighlightFollowsPage() {
        Activity overlay = Robolectric.buildActivity(FloatActivity.class).setup().get();
        ViewPager pager = overlay.findViewById(R.id.emotion_viewpager);
        View emoticons = overlay.findViewById(R.id.emoticons_tv);
        View bigEmoticons = overlay.findViewById(R.id.big_emoticons_tv);
        // The overlay opens on page 1, and the tab for that page is selected.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bigEmoticons.isSelected());
        ListView big = pager.getChildAt(1).findViewById(R.id.emo_listview);
        // The list on page 1 holds six entries.
        assertEquals(6, big.getAdapter().getCount());
        emoticons.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(emoticons.isSelected());
        assertFalse(bigEmoticons.isSelected());
    }

    @Test
    public void overlayClosesOnOutsideTouchAndSettingsReplaceIt() {
        Activity overlay = Robolectric.buildActivity(FloatActivity.class).setup().get();
        // A touch inside content_layout keeps the overlay open; a touch on the outer float_layout
        // closes it.
        touch(overlay.findViewById(R.id.content_layout), MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(overlay.isFinishing());
        touch(overlay.findViewById(R.id.float_layout), MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(overlay.isFinishing());

        overlay = Robolectric.buildActivity(FloatActivity.class).setup().get();
        // The settings button opens SettingActivity and finishes the overlay.
        overlay.findViewById(R.id.setting_iv).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(overlay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overlay.isFinishing());
    }
}
