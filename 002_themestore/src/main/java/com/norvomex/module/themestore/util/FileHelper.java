package com.norvomex.module.themestore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    public FileHelper(Context context) {
    }

    /**
     * Saves the bitmap as a PNG named fileName in dir, making dir when it is missing.
     */
    public static void SavePicInLocal(Bitmap bitmap, String fileName, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes content to the file fileName in the store's folder on external storage.
     */
    public void writeSDFile(String fileName, String content) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), ".android/.themestore");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(content.getBytes("UTF-8"));
        }
    }
}
