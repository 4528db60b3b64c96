package com.dalvonix.emoticons.interfaces;

/**
 * Implemented by an activity whose empty lists offer a way back to a category.
 */
public interface OnGotoCollectListener {
    void onChangeTab();
}
