/*
 * Lets the user build a list of uploaded photo and video results for the order whose id arrives in
 * the intent, shows them in a grid, and hands the list back to the caller. The list starts from
 * the "picModel" extra. New items come from three places: the camera screen, the album picker, or
 * ArrayList events posted on EventBus. Each source passes its paths to UploadPicUtils, and
 * successful results are appended to type_list before the grid is refreshed on the main thread.
 * The two bottom buttons hold the screen mode in their label text: view mode submits, edit mode
 * deletes the selected items. Submitting returns result code 5.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaoXiuPicAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.BaoXiuPicTypeModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.takevideo.utils.RequestCode;
import com.mitevia.qcsuser.ui.form.HandinPicActivity;
import com.mitevia.qcsuser.utils.AddPicUtils;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bao_xiu_pic)
public class BaoXiuPicActivity extends SbackPermissionsActivity implements View.OnClickListener {

    @ViewInject(R.id.button_right)
    private TextView button_right;
    @ViewInject(R.id.button_left)
    private TextView button_left;
    @ViewInject(R.id.gv_pic)
    private GridView gv_pic;
    @ViewInject(R.id.layout_no_pic)
    private LinearLayout layout_no_pic;
    @ViewInject(R.id.layout_bottom)
    LinearLayout layout_bottom;
    /**
     * Although the field is named nav_bar_right, it is the title-bar upload button. Edit mode
     * hides it and view mode shows it again.
     */
    @ViewInject(R.id.layout_yuanshi)
    RelativeLayout nav_bar_right;
    @ViewInject(R.id.iv)
    ImageView iv;
    @ViewInject(R.id.image_zaixian)
    TextView image_zaixian;

    /**
     * This is the one list behind the grid. The adapter holds this same reference, so it is
     * changed in place and then notifyDataSetChanged is called. It is also the list that submit
     * returns.
     */
    private List<AliYunResultModel> type_list = new ArrayList<>();
    private BaoXiuPicTypeModel baseModel;
    private BaoXiuPicAdapter adapter;
    private String orderId;
    /**
     * The value -1 means the caller sent no "position" extra. In that case submit leaves the
     * position out of the result.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("现场问题图片");
        // This registration is paired with the unregister in onDestroy, and it is what lets
        // updateProgress receive events.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");
        pos = getIntent().getIntExtra("position", -1);
        // initView must run first because setView calls adapter.notifyDataSetChanged, and the
        // adapter is only created in initView.
        initView();
        setView();
    }

    /**
     * EventBus matches events by their runtime class, and generics are erased, so any ArrayList
     * posted on the bus arrives here. A null or empty list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(ArrayList<String> path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        // stackPath is reused across events, so it is cleared before it is refilled. Each event
        // therefore uploads only its own paths. The upload flag is true, the same value the
        // album-image branch passes through isPic.
        stackPath.clear();
        stackPath.addAll(path);
        UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {

            @Override
            public void upSuccess(List<AliYunResultModel> list) {
                if (list != null && list.size() >= 1) {
                    type_list.addAll(list);
                    // runOnUiThread makes the view changes happen on the main thread, whichever
                    // thread upSuccess is called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type_list.size() > 0) {
                                layout_no_pic.setVisibility(View.GONE);
                                layout_bottom.setVisibility(View.VISIBLE);
                                gv_pic.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }

            @Override
            public void upFailure() {

            }
        }, true).upLoadPicToAliYun(0, orderId, stackPath);
    }

    /**
     * Seeds the grid from the serialized "picModel" extra. If the extra is missing or its list is
     * empty, the grid stays hidden and the layout's no-picture view remains.
     */
    private void setView() {
        final PicModel model = (PicModel) getIntent().getSerializableExtra("picModel");
        if (model != null) {
            if (model.getList() != null && model.getList().size() > 0) {
                layout_no_pic.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.VISIBLE);
                gv_pic.setVisibility(View.VISIBLE);
                type_list.addAll(model.getList());
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void initView() {
        nav_bar_right.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.icon_camera_black);
        image_zaixian.setText("上传");
        // Edit mode hides this button, so it can only be tapped in view mode. Resetting the labels
        // to 编辑/确定 keeps the label-based mode state consistent before the picker sheet opens.
        nav_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_left.setText("编辑");
                button_left.setBackgroundColor(0xFFFF724B);
                button_right.setText("确定");
                button_right.setBackgroundColor(0xFFFFCF00);
                ActionSheetDialog();
            }
        });


        // The adapter is given type_list itself, not a copy. Every later add or remove on
        // type_list shows up after a notify call.
        adapter = new BaoXiuPicAdapter(type_list, this);
        gv_pic.setAdapter(adapter);
    }


    private void startPermissionsActivity() {
        // Request code 1 is the only code that permissionSuccess acts on. Once granted, it opens
        // the camera.
        requestPermission(PERMISSIONS, 1);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                try {
                    // The camera screen is started with request code 220. Its results are told
                    // apart by resultCode (TAKE_PHOTO or TAKE_VIDEO) in onActivityResult, not by
                    // this request code.
                    startActivityForResult(new Intent(this, CameraActivity.class), 220);
                } catch (Exception e) {

                }
                break;
        }
    }

    private void choicePhotoWrapper() {

        // This uses startActivity rather than startActivityForResult, so onActivityResult receives
        // nothing from this screen.
        Intent cameraIntent = new Intent(this, HandinPicActivity.class);
        cameraIntent.putExtra("limit", 9);
        startActivity(cameraIntent);
    }


    private void ActionSheetDialog() {
        final String[] stringItems = {"拍照或拍摄短视频", "相册图片上传", "相册视频上传"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("勘察状态图像编辑\n可以拍摄10秒内短视频").titleTextSize_SP(14f).titleTextColor(getResources().getColor(R.color.SeconedGray)).itemTextColor(getResources().getColor(R.color.FirstGray)).cancelText(
                getResources().getColor(R.color.FirstGray)).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sheet item 0 goes through the permission request to the camera. Item 1 opens the
                // album for up to 9 images. Item 2 opens the album for one video. isPic records
                // the choice so that upLoadImgFile can later pass the matching upload flag.
                switch (position) {
                    case 0:
                        startPermissionsActivity();
                        break;
                    case 1:
                        IsShowCamera = false;
                        // selectList is emptied before being handed to the picker, so the picker
                        // starts with nothing pre-selected.
                        selectList.clear();
                        AddPicUtils utils = new AddPicUtils();
                        utils.getAddPicClickListener(BaoXiuPicActivity.this, "选择图片", false, true, false, 9, selectList);
                        // isPic is set after the picker call. This still works because the chosen
                        // paths only arrive later, in onActivityResult.
                        isPic = true;
                        break;
                    case 2:
                        IsShowCamera = false;
                        selectList.clear();
                        isPic = false;
                        AddPicUtils utils2 = new AddPicUtils();
                        utils2.getAddPicClickListener(BaoXiuPicActivity.this, "选择视频", false, false, true, 1, selectList);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button labels act as the mode flag. For example, tapping the left button on 编辑
        // switches the labels to 取消/立即删除 and puts the items into edit mode, and the right button
        // then deletes. Tapping 取消 switches back, and the right button then submits.
        switch (v.getId()) {
            case R.id.button_left:
                if ("编辑".equals(button_left.getText().toString())) {
                    button_left.setText("取消");
                    button_left.setBackgroundColor(0xFF5C5C5C);
                    button_right.setText("立即删除");
                    button_right.setBackgroundColor(0xFFFF724B);
                    setPicView(true);
                } else if ("取消".equals(button_left.getText().toString())) {
                    button_left.setText("编辑");
                    button_left.setBackgroundColor(0xFFFF724B);
                    button_right.setText("确定");
                    button_right.setBackgroundColor(0xFFFFCF00);
                    setPicView(false);
                }

                break;
            case R.id.button_right:
                if ("立即删除".equals(button_right.getText().toString())) {
                    deletePic();
                } else if ("确定".equals(button_right.getText().toString())) {
                    submit();
                }
                break;
        }

    }

    /**
     * Wraps type_list in a PicModel. The "position" extra is echoed only when one was received.
     * The activity then finishes with result code 5.
     */
    private void submit() {
        PicModel model = new PicModel();
        model.setList(type_list);
        Intent intent = new Intent();
        intent.putExtra("picModel", model);
        if (pos != -1) {
            intent.putExtra("position", pos);
        }
        setResult(5, intent);
        finish();
    }

    private void deletePic() {
        // This flag stays true only when no item was selected, which triggers the toast below.
        boolean isSelectSize = true;

        for (int i = 0; i < type_list.size(); i++) {
            if (type_list.get(i).isSelect()) {
                type_list.remove(i);
                // Stepping i back after a removal re-checks the element that shifted into the
                // freed slot. For [A*, B*, C] (A and B selected): at i=0, A is removed and i
                // becomes -1, then back to 0 where B is removed, leaving C at index 0, which is
                // kept.
                i--;
                isSelectSize = false;
            }
        }
        if (isSelectSize == true) {
            ToastUtil.showToast("未选择要删除的图片");
        }
        adapter.notifyDataSetChanged();

        // Once the last item is deleted, the screen switches to the empty layout and shows the
        // upload button again.
        if (type_list.size() == 0) {
            layout_bottom.setVisibility(View.GONE);
            gv_pic.setVisibility(View.GONE);
            layout_no_pic.setVisibility(View.VISIBLE);
            nav_bar_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every item gets the same edit flag and has its selection cleared, so entering or leaving
     * edit mode always starts with nothing selected. If the list is empty, the adapter is never
     * notified, because the notify call sits inside the loop.
     */
    private void setPicView(boolean b) {
        if (b == true) {
            nav_bar_right.setVisibility(View.GONE);
        } else {
            nav_bar_right.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < type_list.size(); i++) {
            type_list.get(i).setEdit(b);
            type_list.get(i).setSelect(false);
            adapter.notifyDataSetChanged();
        }
    }

    protected static final int TAKE_PICTURE = 1;
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_VIDEO = 2;
    private static final int CROP_SMALL_PICTURE = 2;
    int Take_photo;
    /**
     * These three permissions are requested together before the camera screen is opened.
     */
    String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private boolean isPic;

    private Stack<String> stackPath = new Stack<>();
    int compressMode = 1;
    int chooseMode = PictureMimeType.ofImage();
    int MaxNum = 9;
    boolean IsShowCamera = true;
    int aspect_ratio_x = 0;
    int aspect_ratio_y = 0;
    /**
     * Holds the paths passed to the album picker and, after onActivityResult, the list the picker
     * returned.
     */
    private ArrayList<String> selectList = new ArrayList<>();

    /**
     * A result with null data is dropped, which covers a cancelled picker or camera. Camera
     * results are dispatched by resultCode whatever the requestCode. RESULT_OK is handled only for
     * request 188, the album picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (resultCode) {
            // result from the camera screen: a taken photo
            case RequestCode.TAKE_PHOTO:
                String take_photo = data.getStringExtra("take_photo");
                upLoadVideoFile(take_photo);
                break;
            // result from the camera screen: a recorded video
            case RequestCode.TAKE_VIDEO:
                String video_path = data.getStringExtra("video");
                upLoadVideoFile(video_path);
                break;
            case RESULT_OK:
                switch (requestCode) {
                    case 188:
                        selectList.clear();
                        // The field is replaced by the picker's list, so the clear above only
                        // empties the old list. If the extra is absent, this is null, and
                        // upLoadImgFile returns early.
                        selectList = data.getStringArrayListExtra("selectItems");
                        upLoadImgFile(selectList);
                        break;
                }
                break;

            default:
                break;
        }


    }

    /**
     * The paths are copied into a new list before upload, so later changes to selectList do not
     * affect the upload in progress. The isPic flag tells the helper whether these are images or a
     * video.
     */
    public void upLoadImgFile(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.addAll(list);
        UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {

            @Override
            public void upSuccess(List<AliYunResultModel> list) {
                if (list != null && list.size() >= 1) {
                    // The log reads getData() of the first result, so each result must carry data
                    // here.
                    LogUtil.i(list.get(0).getData().getSmallPicUrl());
                    type_list.addAll(list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type_list.size() > 0) {
                                layout_no_pic.setVisibility(View.GONE);
                                layout_bottom.setVisibility(View.VISIBLE);
                                gv_pic.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }

            @Override
            public void upFailure() {

            }
        }, isPic).upLoadPicToAliYun(0, orderId, paths);
    }

    /**
     * Uploads one camera photo or video with the flag set to false. Unlike the other two upload
     * paths, a null path does not return early: the helper is still called, with an empty list.
     */
    public void upLoadVideoFile(String path) {
        List<String> paths = new ArrayList<>();
        if (path != null) {
            paths.add(path);
        }
        UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {

            @Override
            public void upSuccess(List<AliYunResultModel> list) {
                if (list != null && list.size() >= 1) {
                    LogUtil.i(list.get(0).getData().getSmallPicUrl());
                    type_list.addAll(list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type_list.size() > 0) {
                                layout_no_pic.setVisibility(View.GONE);
                                layout_bottom.setVisibility(View.VISIBLE);
                                gv_pic.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }

            @Override
            public void upFailure() {

            }
        }, false).upLoadPicToAliYun(0, orderId, paths);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy, so EventBus keeps no reference to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

}
