/*
 * Builds the home tab from one home-page request: it posts an empty parameter map, turns the reply
 * into a HomeBean, and fills the banner, a rolling notice list, two feature tiles with order and
 * amount counters, and a news list. getHomeData copies each advert, notice and news entry into
 * parallel string lists, then initFlashView reads those lists to build the views. Banner taps,
 * tile taps and news taps all report a click count through getClickRate and then go through
 * jumpAction, which chooses a target by jump type. The request runs again each time the view is
 * created and after a pull-to-refresh, and the scrollers start and stop with the fragment's
 * onStart and onStop.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.CheckCameraPermission;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.HomePagerAdapter;
import com.mitevia.qcsuser.adapter.MyLimitScrollAdapter;
import com.mitevia.qcsuser.adapter.NewsAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.HomeBean;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.FullyLinearLayoutManager;
import com.mitevia.qcsuser.utils.LimitScrollerView;
import com.mitevia.qcsuser.utils.MarqueeView;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.utils.SwipeRefreshLayoutCompat;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeItem extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.img_notice)
    ImageView imgNotice;
    @ViewInject(R.id.ll_notice)
    LinearLayout llNotice;
    @ViewInject(R.id.marqueeView)
    MarqueeView marqueeView;
    @ViewInject(R.id.banner)
    Banner banner;
    /**
     * Parallel notice lists: index i in both comes from the same rolling entry, with "" standing
     * in for a missing content or businessDate so the two lists stay the same length.
     */
    private List<String> mNoticeTitle = new ArrayList<>();
    private List<String> mNoticeTime = new ArrayList<>();
    @ViewInject(R.id.limitScroll)
    LimitScrollerView limitScroll;

    @ViewInject(R.id.View_area)
    View ViewArea;
    @ViewInject(R.id.tv_orderNum_home)
    TextView tvOrderNumHome;
    @ViewInject(R.id.tv_moneyNum_home)
    TextView tvMoneyNumHome;
    @ViewInject(R.id.iv_canon_home)
    ImageView ivCanonHome;
    @ViewInject(R.id.iv_grab_home)
    ImageView ivGrabHome;

    @ViewInject(R.id.ll_no_data)
    LinearLayout llNoData;
    @ViewInject(R.id.scrollView_home)
    NestedScrollView scrollViewHome;
    @ViewInject(R.id.swipeRefresh_home)
    SwipeRefreshLayoutCompat swipeRefresh_home;

    private final int HOME_AD_RESULT = 1;
    private final int HOME_AD_RESULT2 = 2;
    /**
     * Scratch values written by initFlashView for each notice while it builds its "time ago"
     * label; they hold only the results for the last notice handled.
     */
    private long diff;
    private long days;
    private long hours;
    private long minutes;
    private long second;
    private long year;
    private int dotSize = 0;
    /**
     * Parallel advert lists filled by initSetData, one entry per advert in server order; the
     * banner's click position indexes adId, so they must stay aligned with getAdvertBeans().
     */
    private List<String> adId = new ArrayList<>();
    private List<String> imgUrlList = new ArrayList<>();
    private List<String> imgJumpUrlList = new ArrayList<>();
    private List<String> imgJumpUrlListContent = new ArrayList<>();
    private List<String> tvJumpTitleList = new ArrayList<>();
    /**
     * Parallel news lists, one entry per news bean, with "" for any missing field.
     */
    private List<String> mNewsJumpUrl = new ArrayList<>();
    private List<String> mNewsJumpUrlContent = new ArrayList<>();
    private List<String> mNewsTitle = new ArrayList<>();
    /**
     * Text lines handed to MyLimitScrollAdapter, each made of a relative time, two spaces and a
     * notice title.
     */
    private List<String> info = new ArrayList<>();
    /**
     * Jump targets and texts for the two feature tiles; they keep their last non-null server
     * value, because a reply without a field leaves the old value in place.
     */
    private String canonUrlLink = "";
    private String grabUrlLink = "";
    private String remarkTitle = "";
    private String title1 = "";
    private String title2 = "";
    /**
     * Banner page views built by initData; initFlashView clears this list before it configures the
     * banner.
     */
    private List<View> mLists = new ArrayList<>();
    /**
     * Parse result and current time for the notice being measured in initFlashView.
     */
    private Date d1;
    private Date d2;

    @ViewInject(R.id.iv_capture)
    private ImageView iv_capture;
    @ViewInject(R.id.iv_setting)
    private ImageView iv_setting;
    @ViewInject(R.id.rv_myhome)
    RecyclerView rvMyhome;

    private CheckCameraPermission checkCameraPermission;
    private HomePagerAdapter adapter;

    /**
     * Last parsed reply; click handlers read adverts and news from it by position, and it is set
     * to null at the start of every successful reply.
     */
    private HomeBean modelBean ;

    private NewsAdapter newsAdapter;
    private Dialog alertDialog;
    /**
     * Image URLs and jump types for the two feature tiles; they stay null until a reply carries
     * non-empty values, and jumpAction returns early on a null type.
     */
    private String adUrl1,adUrl2;
    private String jumpType1,jumpType2;

    /**
     * Carry-over between notices and between calls: when no rolling notices arrive, initFlashView
     * builds its single line from whatever these last held ("" on first load).
     */
    private String mDiffTime = "";
    private String mTitle = "";

    private int newPosition;

    private MyLimitScrollAdapter myScrollAdapter;

    private List<String> mNewsId = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*轮播图片视图
       * */
    private List<View> initData() {
        // Rebuilds mLists with one full-size FIT_XY ImageView per banner URL, loaded by Picasso
        // with default_image on error; it returns the shared field itself, so callers see later
        // clears.
        if (mLists != null) {
            mLists.clear();
        }

        if(imgUrlList.size() > 0){
            for (int i = 0; i < imgUrlList.size(); i++) {
                ImageView iv = new ImageView(context);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(lp);
                Picasso.with(context).load(imgUrlList.get(i)).error(R.mipmap.default_image).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mLists.add(iv);
            }
        }
        return mLists;
    }


    /**
     * The camera callback goes straight into a field, not into the Bundle, so a fragment that the
     * system recreates has it as null; onClickHome falls back to the host activity then.
     */
    public static HomeItem newInstance(CheckCameraPermission checkCameraPermission) {
        HomeItem fragment = new HomeItem();
        Bundle args = new Bundle();
        fragment.checkCameraPermission =checkCameraPermission;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Root view kept across view recreation so the same inflated layout is reused.
     */
    private View root;


    /**
     * 复用已创建的根视图，注入控件后加载首页数据
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates only on the first call, with a null parent; later calls reuse the same view.
        if (root == null) {
            root = inflater.inflate(R.layout.home_item_lay, null);
        }

        // A reused root may still be attached to the old container, and it must be detached before
        // it is returned or adding it again would throw.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Binds the annotated fields and @Event click handlers to this root; each step below
        // relies on it.
        x.view().inject(this, root);

        // The home request is sent every time the view is created, not only on the first creation.
        getHomeData();
        initListener();
        return root;
    }

    private void initListener() {
        swipeRefresh_home.setOnRefreshListener(this);
    }


    private void getHomeData() {
        // The home endpoint takes no parameters, so an empty map is encoded.
        HashMap<String, String> parameter = new HashMap<>() ;
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            // Sent as a chunked body with content type "text/json" on the shared client after the
            // common headers are added.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context,"https://api.example/common/getFirstPage.do",
                    entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Requires the attached context to be a BaseActivity; a different host
                            // would throw ClassCastException here.
                            ResponseMessage message = ((BaseActivity) context)
                                    .responseObject(false,  responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance()
                                        .getResponseMessage(message));
                            } else {
                                // Cleared before parsing so that a null payload leaves no stale
                                // bean for the click handlers.
                                modelBean=null;
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                // Gson writes a null payload as the text "null"; in that case
                                // nothing on screen is changed.
                                if (sh == null || sh.equalsIgnoreCase("null")) {
                                } else {
                                    Gson gson_ = new Gson();
                                    // The payload is re-serialized and wrapped as {"data": ...} so
                                    // it matches HomeBean, whose fields sit under getData().
                                    modelBean = gson_.fromJson("{\"data\":" + sh + "}", HomeBean.class);
                                    if (modelBean != null) {

                                        // Advert lists are cleared on each successful reply, so an
                                        // empty advert array leaves them empty and hides the
                                        // banner.
                                        imgUrlList.clear();
                                        imgJumpUrlList.clear();
                                        imgJumpUrlListContent.clear();
                                        tvJumpTitleList.clear();
                                        adId.clear();

                                        // Each advert index appends exactly one value to each of
                                        // the five advert lists, which keeps them parallel.
                                        if (modelBean.getData().getAdvertBeans() != null && modelBean.getData().getAdvertBeans().size() > 0) {
                                            for (int i = 0; i < modelBean.getData().getAdvertBeans().size(); i++) {
                                                initSetData(i, modelBean);
                                            }
                                        }
                                        // Notice lists are cleared only when the reply has at
                                        // least one rolling entry; otherwise the previous notices
                                        // stay.
                                        if(modelBean.getData().getHomePageRollings() != null &&
                                                modelBean.getData().getHomePageRollings().size() > 0){
                                            mNoticeTitle.clear();
                                            mNoticeTime.clear();
                                            for(int i=0;i<modelBean.getData().getHomePageRollings().size();i++){
                                                if(modelBean.getData().getHomePageRollings().get(i) != null &&
                                                        modelBean.getData().getHomePageRollings().get(i).getContent() != null){
                                                    mNoticeTitle.add(modelBean.getData().getHomePageRollings().get(i).getContent());
                                                }else{
                                                    mNoticeTitle.add("");
                                                }

                                                if(modelBean.getData().getHomePageRollings().get(i) != null &&
                                                        modelBean.getData().getHomePageRollings().get(i).getBusinessDate() != null){
                                                    mNoticeTime.add(modelBean.getData().getHomePageRollings().get(i).getBusinessDate());
                                                }else{
                                                    mNoticeTime.add("");
                                                }
                                            }
                                        }
                                        // News lists are likewise replaced only when news beans
                                        // are present, each field defaulting to "".
                                        if(modelBean.getData().getNewsBeans() != null &&
                                                modelBean.getData().getNewsBeans().size() > 0){
                                            mNewsTitle.clear();
                                            mNewsJumpUrl.clear();
                                            mNewsJumpUrlContent.clear();
                                            mNewsId.clear();
                                            for(int j=0;j<modelBean.getData().getNewsBeans().size();j++){
                                                if(modelBean.getData().getNewsBeans().get(j) != null &&
                                                        modelBean.getData().getNewsBeans().get(j).getAdJumpUrl() != null){
                                                    mNewsJumpUrl.add(modelBean.getData().getNewsBeans().get(j).getAdJumpUrl());
                                                }else{
                                                    mNewsJumpUrl.add("");
                                                }
                                                if(modelBean.getData().getNewsBeans().get(j) != null &&
                                                        modelBean.getData().getNewsBeans().get(j).getAdId() != null){
                                                    mNewsId.add(modelBean.getData().getNewsBeans().get(j).getAdId());
                                                }else{
                                                    mNewsId.add("");
                                                }
                                                if(modelBean.getData().getNewsBeans().get(j) != null &&
                                                        modelBean.getData().getNewsBeans().get(j).getAdContent() != null){
                                                    mNewsJumpUrlContent.add(modelBean.getData().getNewsBeans().get(j).getAdContent());
                                                }else{
                                                    mNewsJumpUrlContent.add("");
                                                }
                                                if(modelBean.getData().getNewsBeans().get(j) != null &&
                                                        modelBean.getData().getNewsBeans().get(j).getAdTitle() != null){
                                                    mNewsTitle.add(modelBean.getData().getNewsBeans().get(j).getAdTitle());
                                                }else{
                                                    mNewsTitle.add("");
                                                }
                                            }

                                        }
                                        // Runs once parsing is done; it needs the lists above to
                                        // be filled first, because it reads them rather than the
                                        // bean for the banner and notices.
                                        initFlashView(modelBean);
                                    }
                                }
                            }

                        }
                        // A failed request is ignored: the screen keeps its previous content and
                        // no message is shown.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the picture URL, jump URL, content, title and id of advert i to the matching lists,
     * with "" when the advert or field is null; the caller checks that the advert list is
     * non-empty.
     */
    private void initSetData(int i, HomeBean model){
        if (model.getData().getAdvertBeans().get(i) != null && model.getData().getAdvertBeans().get(i).getAdPicUrl() != null) {
            imgUrlList.add(model.getData().getAdvertBeans().get(i).getAdPicUrl());
        } else {
            imgUrlList.add("");
        }
        if (model.getData().getAdvertBeans().get(i) != null && model.getData().getAdvertBeans().get(i).getAdJumpUrl() != null) {
            imgJumpUrlList.add(model.getData().getAdvertBeans().get(i).getAdJumpUrl());
        } else {
            imgJumpUrlList.add("");
        }
        if (model.getData().getAdvertBeans().get(i) != null && model.getData().getAdvertBeans().get(i).getAdContent() != null) {
            imgJumpUrlListContent.add(model.getData().getAdvertBeans().get(i).getAdContent());
        } else {
            imgJumpUrlListContent.add("");
        }
        if (model.getData().getAdvertBeans().get(i) != null && model.getData().getAdvertBeans().get(i).getAdTitle() != null) {
            tvJumpTitleList.add(model.getData().getAdvertBeans().get(i).getAdTitle());
        } else {
            tvJumpTitleList.add("");
        }
        if (model.getData().getAdvertBeans().get(i) != null && model.getData().getAdvertBeans().get(i).getAdId() != null) {
            adId.add(model.getData().getAdvertBeans().get(i).getAdId());
        } else {
            adId.add("");
        }

    }

    private void initFlashView(HomeBean modelBean) {

        // mLists is emptied here; the banner gets its images from imgUrlList through
        // GlideImageLoader instead.
        if (mLists != null) {
            mLists.clear();
        }
        // With no advert URLs the banner is hidden and its autoplay stopped so it does not keep
        // cycling.
        if(imgUrlList.size() > 0){
            banner.setVisibility(View.VISIBLE);
            initBanner();
        }else{
            banner.setVisibility(View.GONE);
            banner.stopAutoPlay();
        }

        // info is rebuilt on every call, so refreshed notices replace the old lines.
        info.clear();
        if(mNoticeTitle.size() > 0){
            for(int i=0;i<mNoticeTitle.size();i++){
                try {
                    // Notice dates must be in "yyyy-MM-dd HH:mm:ss" form, read in the device's
                    // default time zone.
                    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Parsing "" or a malformed date throws ParseException; mDiffTime is then
                    // cleared for this entry.
                    d1 = simpleFormat.parse(mNoticeTime.get(i));
                    d2 = new Date();
                    long d1Time = d1.getTime();
                    long d2Time = d2.getTime();
                    // Elapsed milliseconds from the notice time to now; a future date gives a
                    // negative diff, so every unit is 0 or below and the label ends up "".
                    diff = d2Time - d1Time;
                    //大于1年则显示几年
                    long yearTime = 365*24*60*60*1000l;
                    // yearTime is 31,536,000,000 ms (365 days); the trailing l makes the last
                    // multiplication long, so it does not overflow int.
                    year = diff/yearTime;
                    Logger.i("date+++",diff+"/"+yearTime+"="+diff/yearTime+"d1+"+d1.getTime());
                    //大于1天则显示几天
                    days = diff / (1000 * 60 * 60 * 24);
                    //大于1小时则显示几小时
                    hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    //大于1分钟则显示几分钟
                    minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                    //大于1秒则显示几秒
                    second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
                    // The largest whole unit wins: a diff of 90,061,000 ms gives days 1 and a
                    // "1天前" label, and 3,725,000 ms gives days 0, hours 1 and "1小时前". Within the
                    // first second, second is 0 and the label is "".
                    if(year >= 1){
                        mDiffTime = year+"年前";
                    }else {
                        if (days >= 1) {
                            mDiffTime = days + "天前";
                        } else {
                            if (hours >= 1 && hours <= 24) {
                                mDiffTime = hours + "小时前";
                            } else {
                                if (minutes >= 1 && minutes <= 60) {
                                    mDiffTime = minutes + "分钟前";
                                } else {
                                    if(second > 0 && second <= 60){
                                        mDiffTime = second+"秒前";
                                    }else{
                                        mDiffTime = "";
                                    }

                                }
                            }

                        }
                    }

                }catch (ParseException e){
                    e.printStackTrace();
                    mDiffTime = "";
                }

                // Empty content was stored as "" in getHomeData, so the title is normally non-null
                // here.
                if(mNoticeTitle.get(i) != null ){
                    mTitle = mNoticeTitle.get(i);
                }else{
                    mTitle = "";
                }
                // Example line: "3分钟前  " followed by the notice text.
                info.add(mDiffTime+"  "+mTitle);
            }
        }else{
            // With no notices one line is still added from the carried-over mDiffTime and mTitle,
            // which gives "  " on the first load.
            info.add(mDiffTime+"  "+mTitle);
        }
        // A new adapter is created on every call and scrolling restarts whenever info has lines.
        myScrollAdapter = new MyLimitScrollAdapter(info, context);
        limitScroll.setDataAdapter(myScrollAdapter);
        if (info.size() == 0) {
            limitScroll.setVisibility(View.GONE);
        } else {
            limitScroll.setVisibility(View.VISIBLE);
            limitScroll.startScroll();
        }

        // Tile counters and links are overwritten only by non-null or non-empty values, so missing
        // fields keep their previous text and targets.
        if(modelBean.getData() != null && modelBean.getData().getHomePageRecord() != null){
            if(modelBean.getData().getHomePageRecord().getLeftMarketNum() != null){
                tvOrderNumHome.setText(modelBean.getData().getHomePageRecord().getLeftMarketNum());
            }
            if(modelBean.getData().getHomePageRecord().getRightMarketNum() != null){
                tvMoneyNumHome.setText(modelBean.getData().getHomePageRecord().getRightMarketNum());
            }
            if(modelBean.getData().getHomePageRecord().getUrlLink1() != null){
                canonUrlLink = modelBean.getData().getHomePageRecord().getUrlLink1();
            }
            if(modelBean.getData().getHomePageRecord().getUrlLink2() != null){
                grabUrlLink = modelBean.getData().getHomePageRecord().getUrlLink2();
            }
            if(modelBean.getData().getHomePageRecord().getRemarks() != null){
                remarkTitle = modelBean.getData().getHomePageRecord().getRemarks();
            }

            // Titles are passed as adTitle to jumpAction when a tile is tapped.
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getTitle1())){
                title1 = modelBean.getData().getHomePageRecord().getTitle1();
            }
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getTitle2())){
                title2 = modelBean.getData().getHomePageRecord().getTitle2();
            }

            // Tile images load only when a URL is present; otherwise the image view keeps whatever
            // it showed before.
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getAdUrl1())){
                adUrl1 = modelBean.getData().getHomePageRecord().getAdUrl1();
                Picasso.with(context).load(adUrl1).error(R.mipmap.default_image).into(ivCanonHome);
            }
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getAdUrl2())){
                adUrl2 = modelBean.getData().getHomePageRecord().getAdUrl2();
                Picasso.with(context).load(adUrl2).error(R.mipmap.default_image).into(ivGrabHome);
            }
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getJumpType1())){
                jumpType1 = modelBean.getData().getHomePageRecord().getJumpType1();
            }
            if(!TextUtils.isEmpty(modelBean.getData().getHomePageRecord().getJumpType2())){
                jumpType2 = modelBean.getData().getHomePageRecord().getJumpType2();
            }


        }
        // FullyLinearLayoutManager is used with nested scrolling off so the list lays out inside
        // the NestedScrollView and scrolls with the page.
        rvMyhome.setLayoutManager(new FullyLinearLayoutManager(context));
        rvMyhome.setNestedScrollingEnabled(false);
        // The adapter gets the bean's own news list, and mItemClickListener2 indexes that same
        // list by position.
        if(modelBean.getData().getNewsBeans() !=null){
            newsAdapter = new NewsAdapter(context, modelBean.getData().getNewsBeans(), mItemClickListener2);
            rvMyhome.setAdapter(newsAdapter);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Scrolling restarts whenever the fragment becomes visible again; onStop cancels it.
        limitScroll.startScroll();
    }

    /**
     * Sets up the banner with imgUrlList, Glide loading, the default transition, a 3000 ms
     * autoplay delay and onBannerListener; start() must come last, after every setting.
     */
    private void initBanner() {

        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgUrlList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击监听
        banner.setOnBannerListener(onBannerListener);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Banner position p maps to advert p, because the banner images and adId are both built from
     * getAdvertBeans() in the same order.
     */
    OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // The click is counted before the jump, and only when advert ids exist.
            if(adId.size() > 0){
                getClickRate(adId.get(position));
            }
            // The advert's own jump type, URL, title and content decide the target, with no date.
            if (modelBean != null && modelBean.getData() != null && modelBean.getData().getAdvertBeans() != null && modelBean.getData().getAdvertBeans().size() > 0) {
                jumpAction(modelBean.getData().getAdvertBeans().get(position).getJumpType(), modelBean.getData().getAdvertBeans().get(position).getAdJumpUrl(), modelBean.getData().getAdvertBeans().get(position).getAdTitle(), modelBean.getData().getAdvertBeans().get(position).getAdContent(), "");
            }
        }
    };

    /**
     * 加载图片
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner hands in each URL from imgUrlList as path; Glide loads it with no error
            // placeholder.
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Launching the mini program needs a stored account; without one a login prompt is shown.
     */
    private void jumpToMin(String miniPath) {
        if(checkLogin()){
            getAccessToken(miniPath, SharedPrefUtil.getString(getActivity(), "roleAuth", ""), SharedPrefUtil.getString(getActivity(), "shopId",""));
        }else{
            goLoginDialog();
        }
    }

    /**
     * Builds a WXLaunchMiniProgram request whose path is miniPath plus a query of openid,
     * fromsource=APP, accessToken, roleAuth and shopId, then sends it through IWXAPI in preview
     * mode.
     */
    private void getAccessToken(String miniPath, String userType, String shopId) {
        String APP_ID = "YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = miniPath +
                "?openid=YOUR_OPENID" + "&fromsource=APP&accessToken=YOUR_ACCESS_TOKEN&roleAuth="+userType+"&shopId="+shopId;//拉起小程序页面的带参路径
        Logger.d("miniPath++++",miniPath);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);


    }

    /**
     * The left button only closes the dialog; the right one opens LoginActivity with the extra
     * "login_out" and then closes it.
     */
    private void goLoginDialog(){
        alertDialog = DialogUtils.showMessageDialog(getActivity(), "需登录后才能查阅相关内容", new DialogUtils.MessageDialogListener() {

            @Override
            public void onCancel(DialogInterface arg0, boolean isbtn) {

            }

            @Override
            public void onClickLeft(View view) {
                alertDialog.dismiss();
            }

            @Override
            public void onClickRight(View view) {
                Intent in = new Intent(getActivity(), LoginActivity.class);
                in.putExtra("login_out", "login_out");
                startActivity(in);
                alertDialog.dismiss();
            }
        }, "继续浏览", "登录",false);
    }

    /**
     * Logged in means the "userAccount" preference is non-empty.
     */
    private boolean checkLogin() {
        if(TextUtils.isEmpty(SharedPrefUtil.getString(getContext(),"userAccount",""))){
            return false;
        }
        return true;
    }

    /**
     * Posts an adId to the click-rate endpoint; despite the parameter name, the value is an ad id
     * and not a position.
     */
    private void getClickRate(String position) {
        HashMap<String, String> parameter = new HashMap<>() ;
        // An empty id ("" from a missing advert id) is still sent from banner clicks, since only
        // the news handler checks it.
        parameter.put("adId",position);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context,"https://api.example/common/addClickRate.do",
                    entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // A business error is shown as a toast; transport failures are
                            // ignored.
                            ResponseMessage message = ((BaseActivity) context)
                                    .responseObject(false,  responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance()
                                        .getResponseMessage(message));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stops the notice scroller and the banner autoplay while the fragment is hidden; onStart
        // restarts only the scroller.
        limitScroll.cancel();
        banner.stopAutoPlay();
    }

    /**
     * Host context set in onAttach; it is used for requests, image loading and navigation.
     */
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored on every attach so later callbacks use the current host.
        this.context = context ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the activity passed here is stored as the context as well.
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        limitScroll.startScroll();
        // The reload starts 3000 ms after the pull, and the spinner is hidden right after the
        // request is sent, not when the reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHomeData();
                swipeRefresh_home.setRefreshing(false);
            }
        }, 3000);
    }

    @Event({R.id.iv_capture,R.id.iv_setting,R.id.iv_canon_home,R.id.iv_grab_home})
    private void onClickHome(View view) {
        // Each id here must also appear in the @Event list above, or its case is never reached.
        switch (view.getId()) {
            case R.id.iv_capture:
                // A fragment that the system rebuilt has no callback; its host MainActivity takes it.
                (checkCameraPermission != null ? checkCameraPermission : (CheckCameraPermission) getActivity()).checkCamera();
                break;
            case R.id.iv_setting:
                JumpClass.page(context, SettingActivity.class);
                break;
            case R.id.iv_canon_home:
                // The left tile uses jumpType1, canonUrlLink and title1, and the right tile uses
                // the "2" values; both pass empty content and date.
                jumpAction(jumpType1,canonUrlLink,title1,"","");
                break;
            case R.id.iv_grab_home:
                jumpAction(jumpType2,grabUrlLink,title2,"","");
                break;
        }
    }

    /**
     * Routes a tap by jump type; jump types other than "1", "2", "5" and "6" do nothing.
     */
    private void jumpAction(String jumpType, String adJumpUrl, String adTitle, String adContent,String businessDate) {
        // 跳转类型未下发时不处理
        if (jumpType == null) {
            return;
        }
        switch (jumpType) {
            // "1" opens AdPicHomeJumpActivity with the URL and title as extras.
            case "1":
                Intent intents = new Intent(context, AdPicHomeJumpActivity.class);
                intents.putExtra("jumpUrl", adJumpUrl);
                intents.putExtra("jumpTitle", adTitle);
                startActivity(intents);
                break;
            // "2" passes the URL to AppContext.toPage.
            case "2":
                AppContext.getInstance().toPage(adJumpUrl);
                break;
            // "5" shows the title, date and content through AppContext.toTextPage; banner and tile
            // taps pass "" as the date.
            case "5":
                AppContext.getInstance().toTextPage(adTitle,businessDate,adContent);
                break;
            // "6" treats the URL as a mini-program path, which needs a login.
            case "6":
                jumpToMin(adJumpUrl);
                break;
        }
    }

    /**
     * pos indexes the bean's news list, the same list that the news adapter shows.
     */
    NewsAdapter.OnItemClickListener mItemClickListener2 = new NewsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // A null bean or a null entry stops the tap; getData() itself is assumed non-null once
            // a bean exists.
            if (modelBean == null || modelBean.getData().getNewsBeans() == null || modelBean.getData().getNewsBeans().get(pos) == null) {
                return;
            } else {
                if(!TextUtils.isEmpty(modelBean.getData().getNewsBeans().get(pos).getAdId())){
                    getClickRate(modelBean.getData().getNewsBeans().get(pos).getAdId());
                }
                if (!TextUtils.isEmpty(modelBean.getData().getNewsBeans().get(pos).getJumpType())) {
                    HomeBean.DataBean.NewsBeansBean newsBean = modelBean.getData().getNewsBeans().get(pos);
                    // News items pass createTime as the date shown by the text page for jump type
                    // "5".
                    jumpAction(newsBean.getJumpType(), newsBean.getAdJumpUrl(),newsBean.getAdTitle(),newsBean.getAdContent(),newsBean.getCreateTime());
                }


            }
        }
    };

}
