/*
 * Lets the user pick one of two acceptance-form variants, preview its image and submit it. Tapping
 * a variant header asks the server for that variant's image URL and switches the visible panel.
 * Variant 1 is submitted directly once its URL is known. Variant 2 needs a picture, picked on
 * another screen and delivered back over EventBus; it is uploaded first so the returned file id
 * can be sent with the form. The visible panel and each panel view's tag (image URL or local path,
 * empty meaning nothing ready) carry the state between steps, and a PhotoView-based zoom viewer
 * opens from either thumbnail and closes by tap or back.
 */
package com.mitevia.qcsuser.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.UploadModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.Info;
import com.mitevia.qcsuser.view.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:验收单提交界面
 */
@ContentView(R.layout.activity_checkform)
public class CheckFormActivity extends SwipeBackActivity {


    @ViewInject(R.id.miteviaForm)
    private ImageView miteviaForm;

    @ViewInject(R.id.companyForm)
    private ImageView companyForm;
    @ViewInject(R.id.photoview)
    private FrameLayout fragment;
    @ViewInject(R.id.miteviaImage)
    private ImageView miteviaImage;


    @ViewInject(R.id.companyImage)
    private ImageView companyImage;
    @ViewInject(R.id.miteviaImageView)
    private View miteviaImageView;
    @ViewInject(R.id.companyImageView)
    private View companyImageView;

    @ViewInject(R.id.button)
    private Button button;

    @ViewInject(R.id.cleanImage)
    private ImageView cleanImage;
    @ViewInject(R.id.loading_image)
    private View loading_image;
    /**
     * Handle of the running picture upload, kept so onPause can cancel it; it is never cleared
     * after the upload ends, which is why onPause also checks isCancelled.
     */
    org.xutils.common.Callback.Cancelable cancelable;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("验收单管理");
        // Installs the listener that resumes a pending operation after the request key has been
        // reloaded.
        initHttpKey();
        // Pairs with the unregister in onDestroy; without this registration updateProgress would
        // never receive the picked picture path.
        EventBus.getDefault().register(this);
        // Sets animation durations and the fade-out end handler before any viewer can be opened.
        initPhotoBg();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops deliveries to a destroyed activity and keeps EventBus from holding a
        // reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Event({R.id.miteviaFormView, R.id.companyFormView})
    private void checkFrom(View v) {
        // Maps the tapped header to the server's form type: the first header gives 1, the second
        // 2, and any other id leaves 0 so no request is sent.
        int type = 0;
        if (v.getId() == R.id.miteviaFormView) {
            type = 1;
        } else if (v.getId() == R.id.companyFormView) {
            type = 2;
        }
        if (type != 0) {
            // Copied to a final local so the anonymous handler below can choose which panel to
            // show.
            final int nettype=type;
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("type", String.valueOf(type));
            RequesterUtil.getInstance().getHead();
            StringEntity entity = null;
            try {
                // The parameter map is encoded into the body and posted chunked with the shared
                // client's headers; any exception while building or sending is only printed,
                // leaving the panels unchanged.
                entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                entity.setChunked(true);
                RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                RequesterUtil.getInstance().client.post(this, "http://inter.example/customer/queryReceivingReport.do", entity, "text/json", new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // A business failure only shows the server message; the code below still
                        // reveals the submit button and switches panels, with bigUrl left null
                        // when the data holds no URL.
                        ResponseMessage message=responseObject(false,responseString,headers,-1);
                        if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                            ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                        }
                        button.setVisibility(View.VISIBLE);
                        String bigUrl=null;
                        Object obj=message.getData();
                        // The data is turned back into JSON text through Gson, which writes a null
                        // object as the text null; the check below skips that case so bigUrl stays
                        // null, and optString yields an empty string when the key is missing.
                        String sh=RequesterUtil.getInstance().gson.toJson(obj);
                        if(sh!=null&&!sh.equalsIgnoreCase("null")){
                            JSONObject jsonObject=DataUtils.stringToJsonObject(sh);
                            if(jsonObject!=null){
                                bigUrl=jsonObject.optString("bigUrl");
                            }
                        }
                        // Type 2 shows the company panel and type 1 the other one.
                        if(nettype==2){
                            changeView(true,bigUrl);
                        }else if(nettype==1){
                            changeView(false,bigUrl);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtil.showToast(responseString);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog shown here is dismissed in onFinish, which runs after both
                        // success and failure.
                        showLoading("加载数据...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one panel and hides the other, swaps the header icons between the selected and
     * unselected drawables, and stores the image source on the shown panel's tag, which submitForm
     * and the thumbnail click handlers read later.
     */
    private void changeView(boolean isCompany,String imageUrl) {
        if (isCompany) {
            companyImageView.setVisibility(View.VISIBLE);
            companyForm.setImageResource(R.mipmap.icon_invoice_checkp);
            miteviaImageView.setVisibility(View.GONE);
            miteviaForm.setImageResource(R.mipmap.icon_invoice_checkn);
            // With no URL the company panel is cleared, so a thumbnail tap opens the picture
            // picker instead of the viewer and submit asks for a picture.
            if(TextUtils.isEmpty(imageUrl)) {
                companyImage.setImageDrawable(null);
                cleanImage.setVisibility(View.GONE);
                companyImageView.setTag(null);
            }else{
                // The tag is set before the load finishes, so it holds the URL even if the
                // download fails; the clear button appears only once a drawable is actually shown.
                companyImageView.setTag(imageUrl);
                Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(companyImage) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> anim) {
                        super.onResourceReady(drawable, anim);
                        cleanImage.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
        } else {
            companyImageView.setVisibility(View.GONE);
            companyForm.setImageResource(R.mipmap.icon_invoice_checkn);
            miteviaImageView.setVisibility(View.VISIBLE);
            miteviaForm.setImageResource(R.mipmap.icon_invoice_checkp);

            // The tag is set here even when imageUrl is null or empty; submitForm then refuses
            // type 1 with a message, and the error drawable is shown in place of the image.
            Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.mipmap.bga_pp_ic_holder_light)
                    .into(miteviaImage);
            miteviaImageView.setTag(imageUrl);
        }
    }


    private void initHttpKey() {
        // loadKeyResult receives the pending operation number; on success it is fed back into
        // whichFunc to run that operation. A failed key load drops the operation silently, and
        // userBack does nothing.
        keyListener = new BaseActivity.OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }


    /**
     * 根据操作编号判断需要处理的操作
     */

    public void whichFunc(int dex) {
        // Every operation number passes through here so the request key is checked first; when it
        // must be reloaded, the number goes to getAvailableKey instead of running now. Only number
        // 1, the submit, is handled; other numbers are ignored.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    submitForm();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives a list of picture paths posted on EventBus, on the main thread so views can be
     * touched, and uses only the first entry; null, an empty list or a path to a missing file
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(final ArrayList<String> path){
        if(path!=null&&!path.isEmpty()){
            File file=new File(path.get(0));
            if(file.exists()){
                Glide.with(this).load("file://" + path.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new DrawableImageViewTarget(companyImage){
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> anim) {
                                super.onResourceReady(drawable, anim);
                                // The company tag is replaced only after the image is drawn, so a
                                // failed load keeps the previous selection and submitForm uploads
                                // the picture that is on screen.
                                companyImageView.setTag(path.get(0));
                                cleanImage.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }
        }
    }



    @Event(R.id.miteviaImage)
    private void miteviaImageOnClick(final View v) {


        //显示大图
        String picpath=null;
        // The first panel's tag, set in changeView, is the source to enlarge; a null or non-string
        // tag leaves picpath null and the tap does nothing.
        Object object = miteviaImageView.getTag();
        if (object != null && object instanceof String) {
            picpath =(String) object;
        }
        if (!TextUtils.isEmpty(picpath)) {
            // A new PhotoView replaces any earlier one, then the container fades in, and the
            // spinner stays visible until requestListener reports the load result.
            initPhotoview();
            fragment.startAnimation(in);
            fragment.setVisibility(View.VISIBLE);
            photoview.setVisibility(View.VISIBLE);
            loading_image.setVisibility(View.VISIBLE);
            Glide.with(this).load(picpath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.bga_pp_ic_holder_light)
                    .listener(requestListener)
                    .into(photoview);

            if (v != null && v instanceof ImageView) {
                ImageView bgaImageView = (ImageView) v;
                if (bgaImageView != null) {
                    try {
                        // Info taken from the tapped thumbnail is passed to animaFrom and kept in
                        // mInfo for the closing animaTo call; exceptions are swallowed, so the
                        // viewer still shows the image if this step fails.
                        mInfo = PhotoView.getImageViewInfo(bgaImageView,picpath);
                        photoview.setVisibility(View.VISIBLE);
                        photoview.animaFrom(mInfo);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    @Event(R.id.companyImage)
    private void companyImageOnClick(final View v) {

        //显示大图
        String picpath = null;
        Object object = companyImageView.getTag();
        if (object != null && object instanceof String) {
            picpath = (String) object;
        }
        // An empty tag means no picture is chosen yet, so the tap opens the picker screen limited
        // to one picture; its result comes back through updateProgress.
        if (TextUtils.isEmpty(picpath)) {
            //跳转到拍照界面取图片
            Intent cameraIntent=new Intent(this,HandinPicActivity.class);
            cameraIntent.putExtra("limit",1);
            startActivity(cameraIntent);
        } else {

            initPhotoview();
            fragment.startAnimation(in);
            fragment.setVisibility(View.VISIBLE);
            photoview.setVisibility(View.VISIBLE);
            loading_image.setVisibility(View.VISIBLE);
            // The tag may hold a local path from the picker or a server URL from changeView; an
            // existing file is loaded as a file URI, and anything else is passed to Glide as
            // given.
            Glide.with(this).load(new File(picpath).exists() ? "file://"+picpath : picpath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.bga_pp_ic_holder_light)
                    .listener(requestListener)
                    .into(photoview);

            if (v != null && v instanceof ImageView) {
                ImageView bgaImageView = (ImageView) v;
                if (bgaImageView != null) {
                    try {
                        mInfo = PhotoView.getImageViewInfo(bgaImageView,picpath);
                        photoview.setVisibility(View.VISIBLE);
                        photoview.animaFrom(mInfo);
                    } catch (Exception e) {
                    }
                }
            }
    }

}

    /**
     * Clearing the tag is what submit depends on: while it is null, submitForm asks for a picture
     * and a thumbnail tap opens the picker again.
     */
    @Event(R.id.cleanImage)
    private void cleanImage(View view){
        //清除已选择的图片
        companyImageView.setTag(null);
        companyImage.setImageDrawable(null);
        cleanImage.setVisibility(View.GONE);
    }

    /**
     * Non-null only while a viewer exists: set in initPhotoview and nulled after the close
     * animation.
     */
    PhotoView photoview;
    /**
     * Fade-in and fade-out for the viewer container; their durations and the fade-out end handler
     * are set in initPhotoBg.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Info from the thumbnail that opened the viewer, used to animate the open and the close.
     */
    Info mInfo;

    private void initPhotoview() {
        // Removing old children first keeps at most one PhotoView in the container.
        fragment.removeAllViews();
        photoview = new PhotoView(this);
        photoview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragment.addView(photoview);
        photoview.enable();
        // A tap on the enlarged image closes it through phoneClick.
        photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneClick(v);
            }
        });
    }

    void initPhotoBg() {
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container ends INVISIBLE rather than GONE, and onBackPressed tests for
                // INVISIBLE to tell whether the viewer is closed.
                fragment.setVisibility(View.INVISIBLE);
                loading_image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private void phoneClick(View v) {

        // With no viewer the container is hidden at once; otherwise the image animates back to
        // mInfo, and only then is the view removed, the container faded out and photoview cleared.
        if (photoview == null) {
            fragment.removeAllViews();
            fragment.setVisibility(View.INVISIBLE);
            loading_image.setVisibility(View.GONE);
        } else {
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview = null;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open viewer with the same animation as a tap, then fades out a
        // container still showing, and leaves the screen only when the container is INVISIBLE.
        if (photoview != null && (photoview.getVisibility() == View.VISIBLE || fragment.getVisibility() != View.INVISIBLE)) {    //显示大图的时候，默认是撤销大图
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview = null;
                }
            });
        } else if (fragment.getVisibility() != View.INVISIBLE) {
            fragment.startAnimation(out);
        } else {
            super.onBackPressed();
        }

    }

    @Event(2131624158)
    private void submint(View view) {
        // Submit goes through whichFunc so an expired key is reloaded before the form is sent.
        whichFunc(1);
    }

    private void submitForm() {
        // The visible panel decides the type: the company panel gives 2, anything else 1.
        int type = 1;
        if (companyImageView.getVisibility() == View.VISIBLE) {
            type = 2;
        }
        //提交验收单
        if (type == 1) {
            // Type 1 needs only the image URL stored by changeView, and no file id is sent.
            if (miteviaImageView.getTag()!= null&&!TextUtils.isEmpty((String)miteviaImageView.getTag())) {
                netForm(type, null);
            } else {
                ToastUtil.showToast("百应验收单图片不可用，请稍后再试");
            }
        } else {
            //需要先上传文件，获取到上传后的文件id，然后再提交数据
            if (companyImageView.getTag()!= null&&!TextUtils.isEmpty((String) companyImageView.getTag())){
                final String newPath=(String) companyImageView.getTag();
                File file=new File(newPath);
                // The tag can also hold a server URL from changeView, which is not a local file,
                // so the user is asked to pick a picture again.
                if(!file.exists()){
                    ToastUtil.showToast("请重新选择验收单的图片文件");
                    return;
                }

                RequestParams params = new RequestParams("http://inter.example/common/picUpload.do");
                params.addHeader("tt","tt.mitevia");
                params.addHeader("session_id",(String)RequesterUtil.getInstance().getHeaders().get("session_id"));
                params.setAsJsonContent(true);
                // 1000*60*5 gives a connect timeout of 300000 ms, five minutes.
                params.setConnectTimeout(1000*60*5);
                // The file goes in a multipart body under the part name img, with the session id
                // header taken from the shared requester.
                params.addBodyParameter("img",new File(newPath),"image/png");
                final UploadModel uploadModel=new UploadModel();
                uploadModel.progress=0;
                uploadModel.path=newPath;
                params.setMultipart(true);
                // 开始上传
                cancelable = x.http().post(params, new org.xutils.common.Callback.ProgressCallback<String>() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        showLoading("处理图片...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Progress is a whole percentage computed in long before the cast, e.g.
                        // 512 of 2048 bytes gives 51200 / 2048 = 25; totals of zero or less are
                        // skipped to avoid dividing by zero.
                        if (total > 0) {
                            uploadModel.progress = (int) (current * 100 / total);
                            EventBus.getDefault().post(uploadModel);
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        // A reply arriving while the activity is finishing is ignored.
                        if (isFinishing()) {

                        } else {
                            // Only a reply with result.code equal to 0 and a non-empty
                            // data.file_id submits the form as type 2 with that id; otherwise the
                            // server message is shown if present, else a generic failure message.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject object = DataUtils.stringToJsonObject(result);
                                if (object != null) {
                                    JSONObject resultobject = object.optJSONObject("result");
                                    if (resultobject != null) {
                                        String code = resultobject.optString("code");
                                        String message = resultobject.optString("message");
                                        if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                            JSONObject dataobject = object.optJSONObject("data");
                                            if (dataobject != null) {
                                                String file_id = dataobject.optString("file_id");
                                                if (!TextUtils.isEmpty(file_id)) {
                                                    netForm(2, file_id);
                                                    return;
                                                }
                                            }
                                        }
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastUtil.showToast(message);
                                            return;
                                        }
                                    }
                                }
                            }
                            ToastUtil.showToast("操作失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        // A cancel, for example from onPause, re-enables the submit button, as
                        // does an error.
                        button.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.showToast(netThrowable(ex));
                        button.setEnabled(true);
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancel: hides the dialog and posts a
                        // progress of 0 so subscribers reset.
                        hideLoading();
                        uploadModel.progress=0;
                        button.setEnabled(true);
                        EventBus.getDefault().post(uploadModel);
                    }
                });
            }else{
                ToastUtil.showToast("请选择验收单的图片文件");
            }
        }
    }

    /**
     * Sends the form of the given type and adds fileId only when a picture was uploaded; the
     * success dialog finishes the activity when it is dismissed.
     */
    private void netForm(final int type, final String fileId) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("type", String.valueOf(type));
        if(fileId!=null){
            parameter.put("fileId",fileId);
        }
        RequesterUtil.getInstance().getHead();
        StringEntity entity = null;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "http://inter.example/customer/receivingReport.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message=responseObject(false,responseString,headers,1);
                    if(!RequesterUtil.getInstance().isBusinessSuccess(message)){
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    }else{
                        //提交成功，弹出提示，关闭提示后结束界面
                        String messagetip="提交百应验收单成功，安装师傅可以下载使用";
                        // The message is chosen by whether fileId is present, not by the type.
                        if(!TextUtils.isEmpty(fileId)){
                            messagetip="提交企业专用验收单成功，安装师傅可以下载使用";
                        }
                        DialogUtils.showMessageDialog(CheckFormActivity.this, messagetip,
                                new DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                                        finish();
                                    }

                                    @Override
                                    public void onClickRight(View v) {

                                    }

                                    @Override
                                    public void onClickLeft(View v) {

                                    }
                                }, true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast(responseString);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    String messagetip="提交百应验收单...";
                    if(!TextUtils.isEmpty(fileId)){
                        messagetip="提交企业专用验收单...";
                    }
                    showLoading(messagetip);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns an upload error into a short message, with one text for HTTP errors, one for socket
     * timeouts and one for anything else, null included.
     */
    public String netThrowable(Throwable ex) {
        String s="访问失败";
        if (ex != null && ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            s= "网络异常";
        } else { // 其他错误
            if (ex != null && ex instanceof SocketTimeoutException) {
                 s = "连接超时";
            } else {
                 s = "访问失败";
            }
        }
        return s;
    }

    /**
     * Shared by both viewer loads; it only hides the spinner and returns false, so Glide still
     * delivers the image or the error drawable to the target.
     */
    RequestListener requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels a running upload, and onCancelled then re-enables the button.
        if(cancelable!=null&&!cancelable.isCancelled()){
            cancelable.cancel();
        }
    }
}
