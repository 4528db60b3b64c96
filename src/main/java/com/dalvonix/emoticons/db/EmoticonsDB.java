/*
 * Reads and writes emoticon rows in the SQLite file at Constants.DB_PATH + DB_NAME. It can query
 * by category and subcategory, insert a row, delete rows by category and text, and test whether an
 * emoticon is in the collection. Every method opens its own read-write connection through
 * openDatabase and closes it before returning, and CategoryDB uses the same opener. Results are
 * EmoticonsModel lists filled column by column.
 */
package com.dalvonix.emoticons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalvonix.emoticons.Constants;
import com.dalvonix.emoticons.model.EmoticonsModel;

import java.util.ArrayList;

/**
 * Rows of the emoticons table in the copied database. "CLCT" rows are the collection and
 * "Recents" rows the copied emoticons.
 */
public class EmoticonsDB {

    /**
     * The context is not kept, and every call goes to the fixed file path.
     */
    public EmoticonsDB(Context context) {
    }

    /**
     * Opened for each call and closed after it, so that FileUtil.copyDataBase can replace the file.
     */
    static SQLiteDatabase openDatabase() {
        // Without a create flag, opening fails with an SQLiteException if the file does not exist
        // yet.
        return SQLiteDatabase.openDatabase(Constants.DB_PATH + Constants.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * A null category or subCategory narrows nothing.
     */
    public ArrayList<EmoticonsModel> queryEmoticons(String category, String subCategory) {
        return queryEmoticons(Constants.EMOTICONS, category, subCategory);
    }

    /**
     * Takes the table name as a parameter so BigEmoticonsDB can query big_emoticons through the
     * same code.
     */
    ArrayList<EmoticonsModel> queryEmoticons(String table, String category, String subCategory) {
        // Starting from "1=1" lets each filter be appended as " and ...". For example, category
        // "Happy" with a null subCategory gives "1=1 and category=?" with args ["Happy"].
        String selection = "1=1";
        ArrayList<String> selectionArgs = new ArrayList<>();
        if (category != null) {
            selection += " and category=?";
            selectionArgs.add(category);
        }
        if (subCategory != null) {
            selection += " and subCategory=?";
            selectionArgs.add(subCategory);
        }
        ArrayList<EmoticonsModel> emoticonsModels = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        // Values are bound as parameters. With both filters null the args array is empty and every
        // row of the table is returned.
        Cursor cursor = db.query(table, null, selection, selectionArgs.toArray(new String[0]), null, null, null);
        while (cursor.moveToNext()) {
            EmoticonsModel emoticonsModel = new EmoticonsModel();
            emoticonsModel.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            emoticonsModel.setEmoticons(cursor.getString(cursor.getColumnIndex("emoticons")));
            emoticonsModel.setSubCategory(cursor.getString(cursor.getColumnIndex("subCategory")));
            emoticonsModel.setSubCategory_zh(cursor.getString(cursor.getColumnIndex("subCategory_zh")));
            emoticonsModels.add(emoticonsModel);
        }
        cursor.close();
        db.close();
        return emoticonsModels;
    }

    /**
     * Nothing here checks for an existing row, so repeated calls add duplicates. EmoFragment
     * deletes the matching row first to keep a single Recents entry.
     */
    public void insertEmoticons(EmoticonsModel emoticonsModel) {
        ContentValues values = new ContentValues();
        values.put("category", emoticonsModel.getCategory());
        values.put("emoticons", emoticonsModel.getEmoticons());
        values.put("subCategory", emoticonsModel.getSubCategory());
        values.put("subCategory_zh", emoticonsModel.getSubCategory_zh());
        SQLiteDatabase db = openDatabase();
        db.insert(Constants.EMOTICONS, null, values);
        db.close();
    }

    public void deleteEmoticons(EmoticonsModel emoticonsModel) {
        SQLiteDatabase db = openDatabase();
        // Matches on category and text only, so every row with that pair is removed, whatever its
        // subcategory.
        db.delete(Constants.EMOTICONS, "category=? and emoticons=?",
                new String[]{emoticonsModel.getCategory(), emoticonsModel.getEmoticons()});
        db.close();
    }

    public boolean checkCollectEmoticons(String emoticons) {
        SQLiteDatabase db = openDatabase();
        // Counts exact text matches among CLCT rows, so any count of one or more means the
        // emoticon is collected.
        long count = DatabaseUtils.queryNumEntries(db, Constants.EMOTICONS, "category='CLCT' and emoticons=?",
                new String[]{emoticons});
        db.close();
        return count > 0;
    }
}
