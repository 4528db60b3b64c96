/*
 * Robolectric checks of navigation: the splash hand-off to MainActivity after three seconds,
 * MainActivity's service start and button targets, and the settings switch that stores desktopicon
 * and requests the floating service. Each test builds an activity through setup, then reads
 * started activities and services from its shadow. The shadow hands back queued intents in order
 * and consumes each one it returns.
 */
package com.dalvonix.emoticons;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dalvonix.emoticons.activity.BigEmoticonsActivity;
import com.dalvonix.emoticons.activity.EmoticonsActivity;
import com.dalvonix.emoticons.activity.MainActivity;
import com.dalvonix.emoticons.activity.SettingActivity;
import com.dalvonix.emoticons.activity.SplashActivity;
import com.dalvonix.emoticons.service.FloatingService;
import com.dalvonix.emoticons.util.PrefrenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashShowsBannerSlotThenStartsMainAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.banner_container));
        // At 2900 ms nothing has started yet. The next 100 ms brings the clock to exactly 3000 ms,
        // when MainActivity must have been started.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish itself after starting MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainStartsFloatingIconAndOpensEachScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The service request made in onCreate is the first one queued.
        assertEquals(FloatingService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        // The two arrays run in parallel: button i must open screens[i].
        int[] buttons = {R.id.emoticons_btn, R.id.big_emoticons_btn, R.id.setting_btn};
        Class<?>[] screens = {EmoticonsActivity.class, BigEmoticonsActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // intent only.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void desktopIconSwitchIsStoredAndStartsTheIconWhenOn() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton desktopicon = (CompoundButton) setting.findViewById(R.id.desktopicon_switch);
        // No value has been stored yet, so the default true applies.
        assertTrue(desktopicon.isChecked());
        // performClick toggles the switch, which fires its change listener.
        desktopicon.performClick();
        assertFalse(PrefrenceUtil.getBoolean("desktopicon", true));
        // Turning the switch off stores false and requests no service.
        assertNull(shadowOf(setting).getNextStartedService());
        desktopicon.performClick();
        // Passing false as the default shows that true was actually written.
        assertTrue(PrefrenceUtil.getBoolean("desktopicon", false));
        Intent started = shadowOf(setting).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
    }
}
