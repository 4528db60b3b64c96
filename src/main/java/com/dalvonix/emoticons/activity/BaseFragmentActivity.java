/*
 * Keeps a reference to itself in a protected field, set in onCreate, which subclasses can use from
 * then on.
 */
package com.dalvonix.emoticons.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    protected FragmentActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
