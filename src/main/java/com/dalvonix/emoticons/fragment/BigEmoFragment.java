package com.dalvonix.emoticons.fragment;

import com.dalvonix.emoticons.db.BigEmoticonsDB;
import com.dalvonix.emoticons.model.CategoryModel;
import com.dalvonix.emoticons.model.EmoticonsModel;

import java.util.ArrayList;

/**
 * Lists the big emoticons of one category, or all of them when it has none.
 */
public class BigEmoFragment extends EmoFragment {

    public static BigEmoFragment newInstance(CategoryModel category) {
        BigEmoFragment bigEmoFragment = new BigEmoFragment();
        bigEmoFragment.setCategory(category);
        return bigEmoFragment;
    }

    @Override
    protected ArrayList<EmoticonsModel> queryEmoticons() {
        return new BigEmoticonsDB(getActivity()).queryEmoticons(category == null ? null : category.getCategory());
    }
}
