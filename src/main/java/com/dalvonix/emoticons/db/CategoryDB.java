/*
 * Reads rows from one category table of the shared database into CategoryModel objects, one per
 * row, taking the category and category_zh columns. The public constructor picks the category
 * table, and subclasses pass another table name. Each query opens the database through
 * EmoticonsDB.openDatabase and closes it before returning.
 */
package com.dalvonix.emoticons.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvonix.emoticons.model.CategoryModel;

import java.util.ArrayList;

public class CategoryDB {

    private String table;

    public CategoryDB(Context context) {
        this(context, "category");
    }

    protected CategoryDB(Context context, String table) {
        this.table = table;
    }

    /**
     * The selection is the caller's SQL, null for every category.
     */
    public ArrayList<CategoryModel> queryCategory(String selection) {
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        SQLiteDatabase db = EmoticonsDB.openDatabase();
        // No selection args are passed, so any value must be written into the selection string
        // itself. All columns are fetched, with no ordering clause.
        Cursor cursor = db.query(table, null, selection, null, null, null, null);
        while (cursor.moveToNext()) {
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            categoryModel.setCategory_zh(cursor.getString(cursor.getColumnIndex("category_zh")));
            categoryModels.add(categoryModel);
        }
        // Each call owns the handle it opened, so both the cursor and the database are closed
        // here.
        cursor.close();
        db.close();
        return categoryModels;
    }
}
