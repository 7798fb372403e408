/*
 * Deletes everything under the app's internal cache folder, including ACache's folder, which
 * ACache creates again on its next file access.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
    /**
     * 清除本应用内部缓存(/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        FileUitl.wipeDirectoryTree(context.getCacheDir());
    }
}
