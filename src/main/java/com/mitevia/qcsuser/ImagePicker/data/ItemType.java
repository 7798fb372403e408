/*
 * Distinct integer codes 1, 2 and 3 mark a picker item as camera, image or video.
 */
package com.mitevia.qcsuser.ImagePicker.data;

public class ItemType {
    public static final int ITEM_TYPE_CAMERA = 1;
    public static final int ITEM_TYPE_IMAGE = 2;
    public static final int ITEM_TYPE_VIDEO = 3;
}
