/*
 * Inflates the main layout, looks up three buttons and gives all of them one shared click listener
 * that tells them apart by view identity. The floating service is requested on every onCreate, so
 * a recreated activity asks for it again.
 */
package com.dalvonix.emoticons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.service.FloatingService;

/**
 * Opens the emoticons, big-emoticons and settings screens, and starts the floating icon.
 */
public class MainActivity extends Activity {

    private View emoticons_btn;

    private View big_emoticons_btn;

    private View setting_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        emoticons_btn = findViewById(R.id.emoticons_btn);
        big_emoticons_btn = findViewById(R.id.big_emoticons_btn);
        setting_btn = findViewById(R.id.setting_btn);
        // clickListener is a field initializer, so it is already assigned before onCreate runs and
        // is never null here.
        emoticons_btn.setOnClickListener(clickListener);
        big_emoticons_btn.setOnClickListener(clickListener);
        setting_btn.setOnClickListener(clickListener);
        // If the service is already running, this only delivers another start request to it.
        startService(new Intent(this, FloatingService.class));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks compare view references, not ids, so only the three views found in
            // onCreate match, and each click matches at most one branch.
            if (v == emoticons_btn) {
                startActivity(new Intent(MainActivity.this, EmoticonsActivity.class));
            }
            if (v == big_emoticons_btn) {
                startActivity(new Intent(MainActivity.this, BigEmoticonsActivity.class));
            }
            if (v == setting_btn) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        }
    };
}
