/*
 * Opens the shared ImagePicker with the caller's title, which source buttons to show and the most
 * items allowed. It preloads the earlier selection and loads images with a GlideLoader. The result
 * returns to the activity under request code 188.
 */
package com.mitevia.qcsuser.utils;

import android.app.Activity;

import com.mitevia.qcsuser.ImagePicker.ImagePicker;

import java.util.ArrayList;

public class AddPicUtils {
    public void getAddPicClickListener(Activity mActivity, String title, boolean showCamera, boolean showGallery, boolean showVideo, int maxNum, ArrayList<String> imgList){
        // A null list skips opening the picker, so a first pick needs an empty list rather than
        // null.
        if(imgList!=null) {
            //  打开选择,本次允许选择的数量
            ImagePicker.getInstance()
                    .setTitle(title)//标题
                    .showCamera(showCamera)//显示拍照按钮
                    .showImage(showGallery)//显示图片按钮
                    .showVideo(showVideo)//显示视频按钮
                    .setMaxCount(maxNum)//最大选择图片数量
                    .setSingleType(true)//视频、图片不能同时选择
                    .setImagePaths(imgList)//保存上一次选择图片的状态
                    .setImageLoader(new GlideLoader())//设置自定义图片加载器
                    .start(mActivity, 188);// 188为Intent调用的requestCode
        }
    }
}
