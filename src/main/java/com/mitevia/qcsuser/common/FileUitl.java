/*
 * Static file helpers: a storage mount check, a size-to-text formatter, a recursive directory wipe
 * and an intent that opens a downloaded APK with the system installer.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;

public class FileUitl {

    public static boolean ExistSDCard() {
        // True only when external storage is mounted read-write; the read-only state returns
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Each unit is 1024 times the one before, with two decimals: 512 gives "512B", 1536 gives
     * "1.50KB" and 1048576 gives "1.00MB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 删除目录下的所有文件和子目录
     */
    public static void wipeDirectoryTree(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are removed first, because File.delete fails on a directory that still
                // holds entries.
                wipeDirectoryTree(f);
            }
            // The directory passed in is kept and only its contents are removed; failed deletes
            // are ignored.
            f.delete();
        }
    }

    /**
     * 打开（安装）下载的apk
     */
    public static void onOpen(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this file; otherwise getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, "com.baiying.client.provider", file);
            // The installer reads the APK through this temporary read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
