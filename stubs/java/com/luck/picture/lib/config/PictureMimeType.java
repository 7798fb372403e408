// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType: the chooser mode constant called.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
