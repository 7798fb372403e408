/*
 * Shows one help topic. It reads an id from the intent's "bundle" extra, posts that id, and fills
 * in the title, the content text and a vertical list of images from the response. Empty title or
 * content views are hidden. It also holds a full-screen image preview. yuLanPic builds a PhotoView
 * inside the overlay frame, loads the image with Glide and animates it out from the source
 * ImageView. phoneClick and onBackPressed animate it back and fade the overlay out through the out
 * animation. initPhotoBg must have set the durations and the end listener before the preview opens
 * or closes.
 */
package com.mitevia.qcsuser.ui.help;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.HelpDetail;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.Info;
import com.mitevia.qcsuser.view.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_help_detail)
public class HelpDetailActivity  extends SwipeBackActivity  implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_subName)
    private TextView tv_subName;
    @ViewInject(R.id.layout_pic_list)
    private LinearLayout layout_pic_list;

    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.scrollView)
    private View scrollView;

    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("帮助");
        // If no bundle is present, id stays null and the request is sent with a null id.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle!=null) {
            id = bundle.getString("id");
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        getHelpList();
        // Sets up the fade animations. The request's callbacks only run later on the main thread,
        // so doing this after getHelpList still happens before any response.
        initPhotoBg();
    }

    HashMap<String,String> parameter=new HashMap<>();
    @Override
    public void onRefresh() {
        // Hides the content while it reloads; onFinish shows it again after success or failure.
        scrollView.setVisibility(View.GONE);
        getHelpList();
    }

    RequestParams requestParams;
    public void  getHelpList(){
        parameter=new HashMap<>();

        RequesterUtil.getInstance().getHead();
        // The topic id is the only key in the request body.
        parameter.put("id",id);
        try {
            //设置为true，表示分块传输
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,"https://api.helpcenter.example/constants/getAppHelpDetailInfo.do", entity, "text/json", modifyPasswdHandler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private AsyncHttpResponseHandler modifyPasswdHandler = new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            //正常逻辑处理
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
            } else {
                Object object=responseMessage.getData();
                HelpDetail hm=new HelpDetail();
                String str= RequesterUtil.getInstance().gson.toJson(object);
                // Null data leaves the current title, text and images as they are.
                if(str==null|| str.equalsIgnoreCase("null"))
                    return;
                hm= (HelpDetail) hm.fromJson(str);
                if(hm!=null){
                    if(TextUtils.isEmpty(hm.title)){
                        tv_title.setVisibility(View.GONE);
                    }else{
                        tv_title.setText(hm.title);
                        tv_title.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.isEmpty(hm.content)){
                        tv_subName.setVisibility(View.GONE);
                    }else{
                        tv_subName.setText(hm.content);
                        tv_subName.setVisibility(View.VISIBLE);
                    }
                    // Images are replaced only when the new list is non-empty. An empty or missing
                    // list keeps the images from an earlier load.
                    if(hm.imageList!=null&&hm.imageList.length>0){
                        // Clears the old image views so that a refresh does not add the same
                        // images twice.
                        layout_pic_list.removeAllViews();
                        for (int i = 0; i < hm.imageList.length; i++) {

                            ImageView imv = new ImageView(HelpDetailActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            imv.setLayoutParams(params);

                            // xUtils loads each URL into its view asynchronously with the shared
                            // display options, so the views are added before their images arrive.
                            x.image().bind(imv, hm.imageList[i], ImageUtils.customOption);
                            layout_pic_list.addView(imv);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        // onFinish runs after success and after failure, so the content is shown again and the
        // spinner stops either way.
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            scrollView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    };



    /**
     * Overlay frame that holds the preview PhotoView; its visibility decides how back presses are
     * handled.
     */
    @ViewInject(R.id.photoview)
    private FrameLayout fragment;
    /**
     * Position of the source image. animaTo uses it to shrink the preview back to where it
     * started.
     */
    Info mInfo;
    @ViewInject(R.id.loading_image)
    private View  loading_image;
    PhotoView photoview;

    /**
     * The image URL comes from the tapped view's tag; a missing or non-String tag, or an empty
     * URL, opens nothing. The loading indicator stays visible until requestListener reports
     * success or failure.
     */
    private void yuLanPic(View view){
        String img_url=null;
        Object o=view.getTag();
        if(o!=null&&o instanceof String){
            img_url=(String)o;
        }
        if(TextUtils.isEmpty(img_url)) return;
        initPhotoview();

        // Fades the overlay in from 0 to 1 alpha over the 300 ms set in initPhotoBg.
        fragment.startAnimation(in);
        fragment.setVisibility(View.VISIBLE);
        photoview.setVisibility(View.VISIBLE);

        loading_image.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.bga_pp_ic_holder_light)
                .centerCrop()
                .error(R.mipmap.bga_pp_ic_holder_light)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(img_url) .apply(options)
                .listener(requestListener)
                .into(photoview);
        // Only an ImageView source gives a start position. Any other view shows the preview
        // without the zoom-in animation.
        if(!(view instanceof ImageView)) return;
        ImageView bgaImageView=(ImageView)view;

        if(bgaImageView!=null)
            try {
                // If capturing the position throws, the preview stays visible without the entry
                // animation.
                mInfo = PhotoView.getImageViewInfo(bgaImageView,img_url);
                photoview.setVisibility(View.VISIBLE);
                photoview.animaFrom(mInfo);
            }catch (Exception e){
            }
    }
    //初始化图片放大
    private void initPhotoview() {
        // Removes any earlier PhotoView so the overlay holds exactly one. Tapping the new one
        // closes it through phoneClick.
        fragment.removeAllViews();
        photoview = new PhotoView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoview.setLayoutParams(lp);
        fragment.addView(photoview);
        photoview.enable();
        photoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneClick(view);
            }
        });
    }
    /**
     * in runs from 0 to 1 alpha and out from 1 to 0; both durations are set in initPhotoBg.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    void initPhotoBg() {
        in.setDuration(300);
        out.setDuration(300);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.setVisibility(View.INVISIBLE);
                loading_image.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Hides the loading indicator whether the load fails or succeeds. Returning false lets Glide
     * go on to set the image or the error placeholder itself.
     */
    RequestListener requestListener=new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            loading_image.setVisibility(View.GONE);
            return false;
        }
    };
    /**
     * With no preview, the overlay is hidden at once. Otherwise the photo shrinks back to mInfo,
     * then the overlay is cleared and faded out. Setting photoview to null marks the preview as
     * closed for onBackPressed.
     */
    private void phoneClick(View view){
        if(photoview==null){
            fragment.removeAllViews();
            fragment.setVisibility(View.INVISIBLE);
            loading_image.setVisibility(View.GONE);
            return;
        }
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

    @Override
    public void onBackPressed() {

        // Back has three cases. An open preview is animated closed. An overlay still showing
        // without a preview is faded out. Otherwise the activity's normal back runs. For example,
        // with a preview open, the first back press closes it and the second leaves the screen.
        if(photoview != null && (photoview.getVisibility() == View.VISIBLE || fragment.getVisibility() != View.INVISIBLE)) {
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
        } else if (fragment.getVisibility() != View.INVISIBLE) {
            fragment.startAnimation(out);
        } else {
            super.onBackPressed();
        }

    }
}
