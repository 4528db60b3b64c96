package com.dalvonix.emoticons.fragment;

import com.dalvonix.emoticons.model.CategoryModel;

/**
 * The overlay's page of collected ("CLCT") emoticons.
 */
public class FloatEmoFragment extends EmoFragment {

    public FloatEmoFragment() {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setCategory("CLCT");
        setCategory(categoryModel);
    }
}
