/*
 * FileProvider subclass with a helper that builds a name by appending ".provider" to the given
 * context's package name.
 */
package com.mitevia.qcsuser.ImagePicker.provider;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
