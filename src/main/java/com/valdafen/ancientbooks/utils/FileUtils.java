package com.valdafen.ancientbooks.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * Folder for the pictures the app saves, on shared storage.
     */
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "AncientBooks";
    }
}
