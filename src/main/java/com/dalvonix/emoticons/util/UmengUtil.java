/*
 * Static wrappers that forward analytics events, with or without a label, to
 * MobclickAgent.onEvent.
 */
package com.dalvonix.emoticons.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
