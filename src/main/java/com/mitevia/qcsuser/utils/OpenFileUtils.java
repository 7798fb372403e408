/*
 * Builds an ACTION_VIEW intent for a file: the extension picks the MIME type, and FileProvider
 * turns the path into a content uri under the picker's provider authority.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.mitevia.qcsuser.ImagePicker.provider.ImagePickerProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file in an app that views its type, chosen by the file's extension.
 */
public class OpenFileUtils {

    public void openFile(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        if (type == null) {
            type = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(context, ImagePickerProvider.getFileProviderName(context), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }
}
