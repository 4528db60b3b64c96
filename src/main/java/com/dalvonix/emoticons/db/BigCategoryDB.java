/*
 * Runs the inherited category query against the big_category table instead of the default category
 * table.
 */
package com.dalvonix.emoticons.db;

import android.content.Context;

public class BigCategoryDB extends CategoryDB {

    public BigCategoryDB(Context context) {
        super(context, "big_category");
    }
}
