/*
 * Static helpers that measure the cache folders by walking their files recursively and format the
 * byte total in KB, MB or GB. Clearing hands the internal cache to DataCleanManager and empties
 * the external cache folder here, leaving that folder itself in place.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;

import com.mitevia.qcsuser.common.DataCleanManager;

import java.io.File;

/**
 * Size and clearing of the app's caches: the internal cache dir and the external one.
 */
public class DataCleanManager2 {

    /**
     * Formatted total, e.g. "0KB", "512KB", "1.50MB".
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; getFolderSize
        // counts a null folder as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        DataCleanManager.cleanInternalCache(context);
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Children are deleted depth-first, so each folder is already empty when delete() is
        // called on it; a plain file or a null dir lists nothing and stops here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Each step divides by 1024, e.g. 1,572,864 bytes is 1.5 MB and shows as "1.50MB", while
     * anything under 1024 bytes shows as "0KB".
     */
    private static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return String.format(java.util.Locale.US, "%.0fKB", kb);
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return String.format(java.util.Locale.US, "%.2fMB", mb);
        }
        return String.format(java.util.Locale.US, "%.2fGB", gb);
    }
}
