/*
 * Builds two parallel lists, paths and types, with one entry per grid cell. The optional camera
 * cell comes first with an empty path, then image files, then video files, each queried newest
 * first. selectItems keeps chosen paths in tap order and is returned unchanged. The camera cell
 * opens CameraActivity, and a returned photo is appended before committing at once. Views and the
 * commit click are wired by xUtils annotations.
 */
package com.mitevia.qcsuser.ImagePicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.ImagePicker.data.ItemType;
import com.mitevia.qcsuser.ImagePicker.utils.ImageLoader;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.takevideo.utils.RequestCode;
import com.mitevia.qcsuser.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片/视频选择：列出设备媒体库中的图片（showImage）和视频（showVideo），最多勾选maxCount项，
 * 以RESULT_OK返回"selectItems"（本地文件路径）。showCamera在首格放拍照按钮，拍得的照片随已选项一并返回；
 * singleType时图片和视频不能同时选。设置由ImagePicker.start放在intent里。
 */
@ContentView(R.layout.activity_image_picker)
public class ImagePickerActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_CAMERA = "showCamera";
    public static final String EXTRA_SHOW_IMAGE = "showImage";
    public static final String EXTRA_SHOW_VIDEO = "showVideo";
    public static final String EXTRA_MAX_COUNT = "maxCount";
    public static final String EXTRA_SINGLE_TYPE = "singleType";
    public static final String EXTRA_IMAGE_PATHS = "imagePaths";
    public static final String EXTRA_IMAGE_LOADER = "imageLoader";

    @ViewInject(R.id.gv_media)
    private GridView gv_media;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    /**
     * paths and types stay index-aligned. Each add to one is paired with an add to the other, and
     * the adapter and click handler read both by grid position.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    /**
     * An ArrayList because it goes straight into the result through putStringArrayListExtra.
     */
    private final ArrayList<String> selectItems = new ArrayList<>();
    private int maxCount;
    private boolean singleType;
    private ImageLoader imageLoader;
    private MediaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        setAppTitle(in.getStringExtra(EXTRA_TITLE));
        // 0 or negative values from the caller become 1.
        maxCount = Math.max(1, in.getIntExtra(EXTRA_MAX_COUNT, 1));
        imageLoader = (ImageLoader) in.getSerializableExtra(EXTRA_IMAGE_LOADER);
        singleType = in.getBooleanExtra(EXTRA_SINGLE_TYPE, false);
        if (in.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            // The empty path marks the camera cell, which is cell 0 whenever it is shown.
            paths.add("");
            types.add(ItemType.ITEM_TYPE_CAMERA);
        }
        // Defaults to true, matching ImagePicker's showImage default.
        if (in.getBooleanExtra(EXTRA_SHOW_IMAGE, true)) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ItemType.ITEM_TYPE_IMAGE);
        }
        if (in.getBooleanExtra(EXTRA_SHOW_VIDEO, false)) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ItemType.ITEM_TYPE_VIDEO);
        }
        // Preselection runs after loading, so only paths found in this scan are kept, in the
        // caller's order, capped at maxCount. For example, 3 saved paths that all still exist with
        // maxCount 2 keep the first two.
        ArrayList<String> before = in.getStringArrayListExtra(EXTRA_IMAGE_PATHS);
        if (before != null) {
            for (String p : before) {
                if (paths.contains(p) && selectItems.size() < maxCount) {
                    selectItems.add(p);
                }
            }
        }
        adapter = new MediaAdapter();
        gv_media.setAdapter(adapter);
        gv_media.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Camera taps never change the selection. The photo comes back through
                // onActivityResult.
                if (types.get(position) == ItemType.ITEM_TYPE_CAMERA) {
                    startActivityForResult(new Intent(ImagePickerActivity.this, CameraActivity.class), 220);
                    return;
                }
                String path = paths.get(position);
                // Tapping a selected item always unselects it, even when the list is full.
                if (selectItems.contains(path)) {
                    selectItems.remove(path);
                } else if (selectItems.size() >= maxCount) {
                    ToastUtil.showToast("最多只能选择" + maxCount + "项");
                    return;
                } else if (singleType && !selectItems.isEmpty() && !types.get(paths.indexOf(selectItems.get(0))).equals(types.get(position))) {
                    ToastUtil.showToast("图片和视频不能同时选择");
                    return;
                } else {
                    selectItems.add(path);
                }
                // Redraw and count update happen only after a change, because refusals return
                // earlier.
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    /** Adds the media store's existing files of one kind, newest first. */
    private void load(Uri uri, int type) {
        // Reads only the DATA column (file path), ordered by DATE_ADDED descending.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // query may return null; then nothing of this kind is added.
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Skips rows with no path, files missing on disk and paths already added. A file
                // listed as both image and video keeps its first type.
                if (path != null && new File(path).isFile() && !paths.contains(path)) {
                    paths.add(path);
                    types.add(type);
                }
            }
        } finally {
            // Closed in finally, so a failing row read does not leak the cursor.
            cursor.close();
        }
    }

    private void showCount() {
        // For example, two picks with maxCount 9 show 确定(2/9).
        tv_commit.setText("确定(" + selectItems.size() + "/" + maxCount + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts when the camera returns the TAKE_PHOTO result code and room remains. The take_photo
        // path is appended and the pick finishes at once. If the list is full, the photo is
        // dropped and the picker stays open.
        if (resultCode == RequestCode.TAKE_PHOTO && selectItems.size() < maxCount) {
            selectItems.add(data.getStringExtra("take_photo"));
            commit(null);
        }
    }

    /**
     * Bound to tv_commit by xUtils and also called directly with null after a photo. It returns
     * RESULT_OK even when nothing is selected.
     */
    @Event(R.id.tv_commit)
    private void commit(View v) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectItems", selectItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the activity's paths and types, so its positions match the click handler's indices.
     */
    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every visible part is set again below for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.item_image_picker, parent, false);
            }
            String path = paths.get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_media);
            if (types.get(position) == ItemType.ITEM_TYPE_CAMERA) {
                iv.setImageResource(R.mipmap.icon_camera1);
            } else if (imageLoader != null) {
                imageLoader.loadImage(iv, path);
            }
            convertView.findViewById(R.id.tv_video).setVisibility(types.get(position) == ItemType.ITEM_TYPE_VIDEO ? View.VISIBLE : View.GONE);
            ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(selectItems.contains(path));
            // The camera cell has no checkbox because it cannot be selected.
            convertView.findViewById(R.id.cb_select).setVisibility(types.get(position) == ItemType.ITEM_TYPE_CAMERA ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
