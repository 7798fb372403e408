/*
 * Image-loading contract covering preview loads, full loads and clearing the memory cache; it
 * extends Serializable, so every implementation must be serializable too.
 */
package com.mitevia.qcsuser.ImagePicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * 外部接入实现此接口即可，轻量级的图片加载接口
 */
public interface ImageLoader extends Serializable{

    void loadPreImage(ImageView imageview, String path);

    void loadImage(ImageView imageview, String path);

    void clearMemoryCache();
}
