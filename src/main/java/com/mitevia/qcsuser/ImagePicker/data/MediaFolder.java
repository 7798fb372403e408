package com.mitevia.qcsuser.ImagePicker.data;

/**
 * A folder of media found by a media scan.
 */
public class MediaFolder {
}
