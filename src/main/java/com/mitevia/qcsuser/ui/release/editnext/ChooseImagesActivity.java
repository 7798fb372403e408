/*
 * Lets the user assemble, upload and return a set of photos for an order. Photos already attached
 * arrive in the launching bundle as URLs plus comma-separated file ids, which are paired by index
 * into piclist and shown in the nine-photo grid. New picks come from HandinPicActivity through
 * EventBus, are uploaded, and are then appended to both piclist and the grid. Deleting a photo
 * removes the same index from both. The right nav button first requests storage and camera
 * permission, and only on grant builds the id string and path list from piclist and returns them.
 * Tapping a photo opens a zoomable PhotoView overlay animated from the thumbnail, which a tap or
 * Back animates closed.
 */
package com.mitevia.qcsuser.ui.release.editnext;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.UserModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.ui.WebViewActivity;
import com.mitevia.qcsuser.ui.form.HandinPicActivity;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.mitevia.qcsuser.view.BGAImageView;
import com.mitevia.qcsuser.view.BGASortableNinePhotoLayout;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.release_order_image)
public class ChooseImagesActivity extends SbackPermissionsActivity implements BGASortableNinePhotoLayout.Delegate {

    @ViewInject(R.id.snpl_moment_add_photos)
    private BGASortableNinePhotoLayout mPhotosSnpl;
    @ViewInject(R.id.message)
    private TextView messageText;
    @ViewInject(R.id.nav_text_right)
    private TextView nav_text_right;
    /**
     * One entry per photo in the grid, holding its file id and original URL; submitInfo reads ids
     * and paths from here, not from the grid.
     */
    private List<AliYunResultModel> piclist = new ArrayList<>();

    UserModel userModel;
    /**
     * Caps the photo count in updateProgress and sets the limit passed to the picker.
     */
    final int MaxImageSize=10;
    String[] PERMISSIONS = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    ArrayList<String> paths=new ArrayList<>();

    @ViewInject(R.id.photoview)
    private FrameLayout fragment;
    PhotoView photoview;
    Info mInfo;
    /**
     * Checked in onPause; it is cancelled only when set and still active.
     */
    org.xutils.common.Callback.Cancelable cancelable;
    private String orderId;
    int orderType;
    /**
     * Holds the current batch of picked paths for the upload call; cleared before each batch.
     */
    private Stack<String> stackPath=new Stack<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userModel= AppContext.getUserModel();
        setAppTitle("选择图片");
        initPhotoBg();
        EventBus.getDefault().register(this);
        Bundle bundle =getIntent().getBundleExtra("bundle");
        paths.clear();
        piclist.clear();
        // ids is a field declared further down; it is reset here so the ids from the bundle are
        // the only ones present.
        ids.setLength(0);
        if(bundle!=null){

                ArrayList<String> apaths =bundle.getStringArrayList("paths");

                if(!TextUtils.isEmpty(bundle.getString("ids"))){
                    ids.append(bundle.getString("ids"));
                    // Ids and paths are paired by index, so apaths must be present and at least as
                    // long as the id list. For example, ids "a,b" with paths [p1, p2] gives models
                    // (a, p1) and (b, p2). A single id without a comma pairs with the first path.
                    if(ids.toString().contains(",")){
                        String []i=ids.toString().split(",");
                        for(int j=0;j<i.length;j++){
                            AliYunResultModel model=new AliYunResultModel();
                            AliYunResultModel.DataBean dataBean =new AliYunResultModel.DataBean();
                            dataBean.setFileId(i[j]);
                            dataBean.setOriginFileUrl(apaths.get(j));
                            model.setData(dataBean);
                            piclist.add(model);
                        }
                    }else{
                        AliYunResultModel model=new AliYunResultModel();
                        AliYunResultModel.DataBean dataBean =new AliYunResultModel.DataBean();
                        dataBean.setFileId(ids.toString());
                        dataBean.setOriginFileUrl(apaths.get(0));
                        model.setData(dataBean);
                        piclist.add(model);
                    }
                }
            // Defaults to -1 when the bundle does not carry an order type.
            orderType=bundle.getInt("orderType",-1);
            // orderId is passed to every upload made by updateProgress.
            orderId=bundle.getString("orderId");

            if(apaths!=null){
                mPhotosSnpl.setData(apaths);
            }
        }
        initView();

    }

    @Override
    public boolean jumpWebView(String adJumpUrl) {
        boolean hasWebView = TDevice.hasWebView(ChooseImagesActivity.this);
        if (hasWebView) {
            Bundle bundle = new Bundle();
            bundle.putString("url", adJumpUrl);
            JumpClass.page(this, WebViewActivity.class, bundle);
        }
        return hasWebView;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Receives the paths chosen in HandinPicActivity on the main thread, because the picker is
     * started with startActivity and not for a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(final ArrayList<String> path){
        if(path!=null&&!path.isEmpty()){
            // Rejects the whole batch if it would pass the cap. For example, 7 children plus 4
            // picks gives 11, which exceeds 10, so nothing is uploaded.
            if(mPhotosSnpl.getChildCount()+path.size()>MaxImageSize){
                ToastUtil.showToast("目前最多支持9张图片，请重新选择");
                return;
            }
            stackPath.clear();
            stackPath.addAll(path);
            UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {
                @Override
                public void upSuccess(List<AliYunResultModel> images) {
                    // Upload results are appended in the order the paths were queued. The grid is
                    // updated on the UI thread because runOnUiThread is used for the callback.
                    piclist.addAll(images);
                    StringBuffer sb=new StringBuffer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // setData starts the grid when it has no data yet; otherwise the new
                            // paths are appended after the existing ones.
                            if(mPhotosSnpl.getData()==null){
                                mPhotosSnpl.setData(path);
                            }else{
                                mPhotosSnpl.addMoreData(path);
                            }

                        }
                    });
                }

                // On failure nothing is added, so piclist and the grid keep their earlier
                // contents.
                @Override
                public void upFailure() {

                }
            }, true).upLoadPicToAliYun(0, orderId, stackPath);
        }
    }
    /**
     * Comma-separated file ids; it is filled from the launching bundle in onCreate and rebuilt in
     * submitInfo.
     */
    private StringBuffer ids=new StringBuffer();
    /**
     * The nav button only asks for permissions. The result is built in permissionSuccess once
     * request code 1 is granted.
     */
    @Event(R.id.nav_text_right)
    private void submitInfo(View view) {
        startPermissionsActivity();
    }


    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS, 1);
    }

    /**
     * Rebuilds the returned values from piclist in its current order. For example, file ids [a, b,
     * c] become "a,b,c", and paths hold the three original URLs in the same order.
     */
    private void submitInfo() {
        paths.clear();
        ids.setLength(0);
        StringBuffer sb=new StringBuffer();
       for(int i=0;i<piclist.size();i++){
           if(i<piclist.size()-1){
               sb.append(piclist.get(i).getData().getFileId()+",");
           }else{
               sb.append(piclist.get(i).getData().getFileId());
           }
           paths.add(piclist.get(i).getData().getOriginFileUrl());
       }

        if(ids.length()>0){
            ids.append(","+sb);
        }else{
            ids.append(sb);
        }
        Log.i("ids++++++",ids.toString());
        // Returns the path list and the id string to the caller, then closes this screen.
        Intent intent=new Intent();
        intent.putExtra("paths",paths);
        intent.putExtra("ids",ids.toString());
        setResult(RESULT_OK,intent);
        finish();

    }

    private void initView() {
        nav_text_right.setVisibility(View.VISIBLE);
        // Sets the grid's own item limit, separate from the MaxImageSize check applied to picked
        // batches.
        mPhotosSnpl.setMaxItemCount(10);

        // 设置可编辑
        mPhotosSnpl.setEditable(true);

        // 设置可添加
        mPhotosSnpl.setPlusEnable(true);

        // 设置可排序
        mPhotosSnpl.setSortable(true);

        // Routes grid taps, add and delete clicks back to this activity.
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            case 1:
                // Any exception while building the result is caught and ignored, and the screen
                // then stays open.
                try{
                    submitInfo();
                }catch(Exception e){
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }
    private void choicePhotoWrapper() {
        Intent cameraIntent = new Intent(this, HandinPicActivity.class);
        // Tells the picker how many more photos fit. For example, 3 children leaves a limit of 7.
        cameraIntent.putExtra("limit", MaxImageSize-mPhotosSnpl.getChildCount());
        startActivity(cameraIntent);
    }
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

        // Removes the photo and its upload record at the same index, so both lists shrink
        // together.
        mPhotosSnpl.removeItem(position);
        piclist.remove(position);
    }


    /**
     * 初始化大图管理类
     */
    private void initPhotoview(){
        // Each preview gets a fresh full-size PhotoView in the cleared overlay container, with
        // zoom enabled and a tap to close it.
        fragment.removeAllViews();
        photoview=new PhotoView(this);
        photoview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragment.addView(photoview);
        photoview.enable();
        photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneClick(v);
            }
        });
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        initPhotoview();
        View mIv = view.findViewById(R.id.iv_item_nine_photo_photo);

        // Loads the tapped photo's path into the preview, caching on disk and showing a holder
        // image on error.
        Glide.with(this)
                .load(model)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bga_pp_ic_holder_light))
                .into(photoview);

        // The thumbnail's position is saved in mInfo so the preview can grow out of it now and
        // shrink back into it later. The container is faded in with the in animation.
        if (mIv != null && mIv instanceof BGAImageView) {
            BGAImageView mImageView=(BGAImageView)mIv;
            mInfo = PhotoView.getImageViewInfo(mImageView);
            photoview.setVisibility(View.VISIBLE);
            photoview.animaFrom(mInfo);
            fragment.startAnimation(in);
            fragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates back into the saved thumbnail position, then empties the container and fades it
     * out. Setting photoview to null marks the preview as closed for onBackPressed.
     */
    private void phoneClick(View view) {
        if(photoview==null){
            fragment.removeAllViews();
        }else{
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview=null;
                }
            });
        }
    }

    /**
     * 300 ms fades for opening and closing the preview; the durations and the end listener are set
     * in initPhotoBg.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    @Override
    public void onBackPressed() {
        // Back closes an open preview first, and only leaves the screen when no preview is
        // showing.
        if (photoview != null&&photoview.getVisibility()==View.VISIBLE) {
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview=null;
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    void initPhotoBg(){
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the container once it has faded out, so it stops covering the grid.
                fragment.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        if(cancelable!=null&&!cancelable.isCancelled()){
            cancelable.cancel();
        }
    }
}
