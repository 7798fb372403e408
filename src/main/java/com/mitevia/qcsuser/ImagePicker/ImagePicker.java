/*
 * Process-wide builder whose fluent setters store options on one shared instance. Settings
 * therefore carry over to the next pick until overwritten. start copies every option into an
 * intent extra under ImagePickerActivity's keys and launches it for a result. Defaults are images
 * shown, at most one item, no camera and no video.
 */
package com.mitevia.qcsuser.ImagePicker;

import android.app.Activity;
import android.content.Intent;

import com.mitevia.qcsuser.ImagePicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Shared settings of a picture/video pick. start() opens ImagePickerActivity with them; the picked
 * paths come back to the activity under the given request code as "selectItems".
 */
public class ImagePicker {

    /**
     * Created once by getInstance, which is synchronized so two threads cannot each create one.
     */
    private static ImagePicker instance;

    private String title;
    private boolean showCamera;
    private boolean showImage = true;
    private boolean showVideo;
    /**
     * The activity raises any value below 1 to 1.
     */
    private int maxCount = 1;
    private boolean singleType;
    /**
     * Earlier picks. The activity keeps only those still present in its media list, up to
     * maxCount.
     */
    private ArrayList<String> imagePaths;
    /**
     * Passed as a Serializable extra, so the implementation and everything it references must be
     * serializable.
     */
    private ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setSingleType(boolean singleType) {
        this.singleType = singleType;
        return this;
    }

    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * requestCode is what the caller checks in onActivityResult. A null imagePaths means nothing
     * is preselected.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_IMAGE, showImage);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_VIDEO, showVideo);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE_TYPE, singleType);
        intent.putStringArrayListExtra(ImagePickerActivity.EXTRA_IMAGE_PATHS, imagePaths);
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_LOADER, imageLoader);
        activity.startActivityForResult(intent, requestCode);
    }
}
