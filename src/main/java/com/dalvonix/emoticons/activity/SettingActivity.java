package com.dalvonix.emoticons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.dalvonix.emoticons.R;
import com.dalvonix.emoticons.service.FloatingService;
import com.dalvonix.emoticons.util.PrefrenceUtil;

/**
 * The "desktopicon" switch: the floating icon shows while it is on.
 */
public class SettingActivity extends Activity {

    private final String DESKTOPICON = "desktopicon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CompoundButton desktopicon_switch = (CompoundButton) findViewById(R.id.desktopicon_switch);
        desktopicon_switch.setChecked(PrefrenceUtil.getBoolean(DESKTOPICON, true));
        desktopicon_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefrenceUtil.put(DESKTOPICON, isChecked);
                // The service stops itself on a double tap, so switching on starts it again.
                if (isChecked) {
                    startService(new Intent(SettingActivity.this, FloatingService.class));
                }
            }
        });
    }
}
