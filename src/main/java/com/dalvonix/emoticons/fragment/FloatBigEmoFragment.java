package com.dalvonix.emoticons.fragment;

/**
 * The overlay's page of all big emoticons: a BigEmoFragment without a category.
 */
public class FloatBigEmoFragment extends BigEmoFragment {
}
