package com.valdafen.ancientbooks.utils.glideutil;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.valdafen.ancientbooks.AcbApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of Glide's disk cache.
 */
public class GlideCacheUtils {
    private static GlideCacheUtils instance;

    public static synchronized GlideCacheUtils getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtils();
        }
        return instance;
    }

    /**
     * The disk cache's size, e.g. "1.2M", "35.0K" or "0B".
     */
    public String getCacheSize() {
        long size = getFolderSize(new File(AcbApplication.getContext().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        }
        return df.format(size / (1024.0 * 1024.0)) + "M";
    }

    private long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Clears the disk cache; Glide forbids that on the main thread, so it then runs on a thread of
     * its own.
     */
    public void clearCacheDiskSelf() {
        final Context context = AcbApplication.getContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }
}
