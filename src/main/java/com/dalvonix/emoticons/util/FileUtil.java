/*
 * Copies the database asset byte for byte to DB_PATH + DB_NAME, creating the folder first and
 * overwriting any file already there.
 */
package com.dalvonix.emoticons.util;

import android.content.Context;

import com.dalvonix.emoticons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the bundled assets/emoticons.db over the database that the db classes open.
     */
    public static void copyDataBase(Context context) throws IOException {
        // mkdirs returns false when the folder already exists. The result is ignored, so an
        // existing folder is fine.
        new File(Constants.DB_PATH).mkdirs();
        InputStream in = context.getAssets().open(Constants.DB_NAME);
        OutputStream out = new FileOutputStream(Constants.DB_PATH + Constants.DB_NAME);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, and the loop stops on any result of zero or less.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }
}
