/*
 * Keeps a draggable floating icon in a system alert window and opens FloatActivity when it is
 * tapped. onCreate builds the window parameters, restores the last saved position and starts a
 * Handler loop: message 0 polls every 500 ms and adds or removes the icon depending on whether
 * this app is in front and on the desktop icon setting, while message 2 restores full opacity on
 * touch and message 1 dims the icon two seconds later. The window is added or removed only on SDK
 * versions up to N, and isAdded keeps each add paired with one remove. A double tap stops the
 * service, and onDestroy clears pending messages before detaching the icon.
 */
package com.dalvonix.emoticons.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.activity.FloatActivity;
import com.dalvonix.emoticons.util.DisplayUtil;
import com.dalvonix.emoticons.util.PrefrenceUtil;
import com.dalvonix.emoticons.util.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatingService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;
    private WindowManager.LayoutParams params;
    private ActivityManager activityManager;
    /**
     * Preference keys for the icon position, written at the end of each touch and read back by
     * onCreate.
     */
    private final String paramX = "paramX";
    private final String paramY = "paramY";
    /**
     * Time of the previous ACTION_DOWN in milliseconds, compared with the next one to detect a
     * double tap.
     */
    long lastPressTime;
    boolean mHasDoubleClicked = false;
    ArrayList<String> myArray;
    /**
     * True while chatHead is attached to the window manager; it guards every addView and
     * removeView so neither runs twice in a row.
     */
    private boolean isAdded = false;

    public FloatingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart( intent, startId );
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        // No work is done per start; START_REDELIVER_INTENT asks the system to restart the service
        // with the last intent if it is killed.
        return Service.START_REDELIVER_INTENT;
    }

    // The icon is hidden while this app is in front or when the desktop icon setting is off
    private boolean shouldHideIcon() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Only the top task is needed to tell whether this app is in front. The list may be empty.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        // An empty task list gives an empty package name, which cannot equal this package, so the
        // decision falls through to the setting.
        String packagename = runningTasks.isEmpty() ? "" : runningTasks.get(0).topActivity.getPackageName();
        if (packagename.equals(getPackageName())) {
            return true;
        }
        else {
            // The icon shows by default when the "desktopicon" preference has never been saved.
            boolean showIcon = PrefrenceUtil.getBoolean("desktopicon", true);
            return !showIcon;
        }
    }

    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setBackgroundResource(R.drawable.float_icon);

        // A 60 dp square; not focusable, so key input keeps going to the app below, and not touch
        // modal, so touches outside it pass through.
        params = new WindowManager.LayoutParams(
                DisplayUtil.dip2px(this,60),
                DisplayUtil.dip2px(this,60),
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // Top-left gravity makes x and y plain offsets from the top-left corner, which the drag
        // arithmetic relies on.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // With no saved position the icon starts at x equal to the screen width and 120 px above
        // the vertical middle.
        params.x = PrefrenceUtil.getInt(paramX, DisplayUtil.getScreenWidth());
        params.y = PrefrenceUtil.getInt(paramY, DisplayUtil.getScreenHeight() / 2 - 120);

        // Above N the view is not added here or by the polling loop, so the icon appears only on
        // older versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            windowManager.addView(chatHead, params);
            isAdded = true;
        }

        // When the setting is off the new view starts as GONE, and the first poll also detaches it
        // from the window.
        boolean showIcon = PrefrenceUtil.getBoolean("desktopicon", true);
        if (!showIcon) {
            chatHead.setVisibility(View.GONE);
        }

        try {
            chatHead.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private float upX;
                private float upY;
                private WindowManager.LayoutParams paramsF = params;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isDrag = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Message 2 makes the icon fully opaque while the finger is down.
                            handler.sendEmptyMessage(2);
                            long pressTime = System.currentTimeMillis();
                            // A double tap stops the service
                            if (pressTime - lastPressTime <= 300) {
                                stopSelf();
                                mHasDoubleClicked = true;
                            } else {
                                mHasDoubleClicked = false;
                            }
                            lastPressTime = pressTime;
                            // The window's start position and the raw touch point are kept so each
                            // move adds the finger's total offset to the start instead of summing
                            // per-event deltas.
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getRawX();
                            upY = event.getRawY();
                            // Straight-line distance from the down point to the up point; moving 9
                            // px right and 12 px down gives 15, which already counts as a drag.
                            double distance = Math.sqrt(Math.abs(initialTouchX - upX) * Math.abs(initialTouchX - upX) + Math.abs(initialTouchY - upY) * Math.abs(initialTouchY - upY));
                            // Dims the icon two seconds after release.
                            handler.sendEmptyMessageDelayed(1, 2000);
                            // The position is saved on every release, drag or not.
                            PrefrenceUtil.put(paramX, paramsF.x);
                            PrefrenceUtil.put(paramY, paramsF.y);
                            // A short movement counts as a click, a longer one consumes the event as a drag
                            if (distance < 15) {
                                isDrag = false;
                            } else {
                                isDrag = true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(chatHead, paramsF);
                            break;
                    }
                    // Returning true only on a drag release stops the view from treating that
                    // release as a click, so only short taps reach the click listener below.
                    return isDrag;
                }
            });
        } catch (Exception e) {
        }

        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.onEvent(FloatingService.this, "float_icon_into");
                Intent intent = new Intent(FloatingService.this, FloatActivity.class);
                // NEW_TASK is needed because the activity is started from a service context, which
                // has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Starts the polling loop at once and schedules the first dimming two seconds after
        // creation.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    // 0: poll whether to show the icon, 1: dim it, 2: make it opaque
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (shouldHideIcon()) {
                    if (isAdded && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                        windowManager.removeView(chatHead);
                        isAdded = false;
                    }
                } else {
                    if (!isAdded && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                        windowManager.addView(chatHead, params);
                        isAdded = true;
                        // A re-added icon is dimmed again two seconds later.
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
                // Rescheduled on every pass, so polling continues until onDestroy removes all
                // messages.
                handler.sendEmptyMessageDelayed(0, 500);
            } else if (msg.what == 1) {
                // Both opacity messages also force VISIBLE, overriding a GONE set in onCreate.
                chatHead.setVisibility(View.VISIBLE);
                // Alpha 100 of 255 leaves the icon at about 39% opacity.
                chatHead.getBackground().setAlpha(100);
            } else if (msg.what == 2) {
                chatHead.setVisibility(View.VISIBLE);
                chatHead.getBackground().setAlpha(255);
            }
        }

        ;
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue first stops a pending poll from adding the icon back after it is
        // removed.
        handler.removeCallbacksAndMessages(null);
        // Removed only while attached, because removing a view that is not attached makes the
        // window manager throw.
        if (chatHead != null && isAdded)
            windowManager.removeView(chatHead);
    }
}
