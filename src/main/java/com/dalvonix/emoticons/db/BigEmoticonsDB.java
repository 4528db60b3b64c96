package com.dalvonix.emoticons.db;

import android.content.Context;

import com.dalvonix.emoticons.model.EmoticonsModel;

import java.util.ArrayList;

/**
 * Big (multi-line) emoticons, in the big_emoticons table of the same database.
 */
public class BigEmoticonsDB extends EmoticonsDB {

    public BigEmoticonsDB(Context context) {
        super(context);
    }

    /**
     * A null category gives every big emoticon.
     */
    public ArrayList<EmoticonsModel> queryEmoticons(String category) {
        return queryEmoticons("big_emoticons", category, null);
    }
}
