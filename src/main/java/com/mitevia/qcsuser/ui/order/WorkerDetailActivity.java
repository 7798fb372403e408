/*
 * Shows one worker's profile card. It takes a worker id from the launching intent, posts it to the
 * server once the request key is usable, and fills the name, rating, order count, skill grid, tag
 * list and an order-type pie chart from the reply. whichFunc is the single entry for requests: it
 * first checks the key, and the key listener reruns it with the same code after a key load
 * succeeds. setWorkerInfo stores the order count in `all` before building the chart, because the
 * chart's centre text reads that field. Scrolling fades in the title bar colour.
 */
package com.mitevia.qcsuser.ui.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.WorkHPAdapter;
import com.mitevia.qcsuser.adapter.WorkSkillAdapter;
import com.mitevia.qcsuser.common.DpUtil;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.WorkerInfoBean;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.CostomPieChart;
import com.mitevia.qcsuser.view.ObservableScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field is
 * filled from that layout by id, so these views are usable in onCreate right after super.onCreate.
 */
@ContentView(R.layout.activity_workdetail)
public class WorkerDetailActivity extends SwipeBackActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, ObservableScrollView.ScrollViewListener {


    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_hp)
    private TextView tv_hp;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.rv_hp)
    private RecyclerView rv_hp;
    @ViewInject(R.id.rv_bs)
    private RecyclerView rv_bs;
    @ViewInject(R.id.title_bg)
    private LinearLayout ll_top;
    @ViewInject(R.id.tv_bsjn)
    private TextView tv_bsjn;
    @ViewInject(R.id.tv_hprc)
    private TextView tv_hprc;
    @ViewInject(R.id.iv_head_top)
    private ImageView iv_head;
    @ViewInject(R.id.pieChart)
    private CostomPieChart mPieChart;
    @ViewInject(R.id.tv_sgrd)
    private TextView tv_sgrd;
    @ViewInject(R.id.scrollView)
    private ObservableScrollView scrollView;
    /**
     * Set only from the intent bundle. If the bundle is missing it stays null, and no request is
     * made.
     */
    String workId;
    /**
     * Order quantity text from the last reply. generateCenterSpannableText may strip its trailing
     * "单" in place.
     */
    String all;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("个人名片");
        initHttpKey();
        scrollView.setScrollViewListener(this);
        // An empty or missing workId closes the screen. A missing bundle leaves it open without
        // ever loading data.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            workId = bundle.getString("workId");
            if (TextUtils.isEmpty(workId)) {
                finish();
                return;
            }
            onRefresh();
        }

        getPieData();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHttpKey() {
        // keyListener is inherited from BaseActivity. Only a successful key load resumes the
        // pending request code; a failed load and userBack do nothing.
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

    public void whichFunc(int whichFunc) {
        // Runs before any request, so that none is sent while a key reload is due. The code is
        // passed along so the same request can be replayed after the key arrives.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, whichFunc);
            return;
        }
        // Only code 1, the profile card request, is handled; any other code is ignored.
        switch (whichFunc) {
            case 1:
                //师傅名片
                orderList(workId);
                break;
            default:
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void orderList(String workId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("workerId", workId);
        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded into the body. Any exception thrown while building or
            // sending the request is caught below and only printed.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(params));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "http://api.example/worker/shifuMingPian.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage msg = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(msg)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(msg));
                        return;
                    } else {
                        WorkerInfoBean baseModel = new WorkerInfoBean();
                        Object object = msg.getData();
                        // The data object is serialized back to JSON and then parsed into
                        // WorkerInfoBean. Gson writes a null value as the text "null", which the
                        // next check treats as no data.
                        String response = RequesterUtil.getInstance().gson.toJson(object);
                        if (null == response || response.equalsIgnoreCase("null")) {
                            return;
                        } else {
                            baseModel = (WorkerInfoBean) baseModel.fromJson(response);
                            if (null != baseModel) {
                                setWorkerInfo(baseModel);
                            }
                        }
                    }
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
    public void onLoadMoreRequested() {

    }

    @Override
    public void onRefresh() {

        // A refresh simply repeats the profile request through the key check.
        whichFunc(1);
    }


    public static final int type_gride = 0x00;
    public static final int type_list = 0x01;

    /**
     * type_gride gives a 3-column grid and type_list a vertical list. Any other value returns
     * null.
     */
    public RecyclerView.LayoutManager getManager(int type) {
        RecyclerView.LayoutManager layoutManager = null;
        if (type == type_list) {
            layoutManager = new LinearLayoutManager(getActivity());
        } else if (type == type_gride) {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        }
        return layoutManager;
    }

    /**
     * Each section is shown only when its list is non-null and non-empty, and is hidden otherwise,
     * so stale sections disappear on reload.
     */
    public void setWorkerInfo(WorkerInfoBean bean) {
        if (null != bean.workerInfo) {
            tv_name.setText(bean.workerInfo.workerName);
            tv_hp.setText("好评度：" + bean.workerInfo.rate);
            x.image().bind(iv_head, bean.workerInfo.photoUrl, ImageUtils.circleOptions);
            // This must be set before getPieData runs below, since the centre text is built from
            // it.
            all = bean.workerInfo.orderQuantity;
            tv_num.setText("接单量：" + bean.workerInfo.orderQuantity);
        }
        if (null != bean.skillList && bean.skillList.size() > 0) {
            tv_bsjn.setVisibility(View.VISIBLE);
            rv_bs.setVisibility(View.VISIBLE);
            WorkSkillAdapter adapterBS = new WorkSkillAdapter(R.layout.bsjn_item, bean.skillList);
            rv_bs.setLayoutManager(getManager(WorkerDetailActivity.type_gride));
            rv_bs.addItemDecoration(new WorkerDetailActivity.MarginDecoration(this));
            rv_bs.setAdapter(adapterBS);
        } else {
            tv_bsjn.setVisibility(View.GONE);
            rv_bs.setVisibility(View.GONE);
        }

        if (null != bean.goodEvaluateTags && bean.goodEvaluateTags.size() > 0) {
            tv_hprc.setVisibility(View.VISIBLE);
            rv_hp.setVisibility(View.VISIBLE);
            WorkHPAdapter adapterHP = new WorkHPAdapter(R.layout.hprc_item, bean.goodEvaluateTags);
            rv_hp.setLayoutManager(getManager(WorkerDetailActivity.type_list));
            rv_hp.setAdapter(adapterHP);
        } else {
            tv_hprc.setVisibility(View.GONE);
            rv_hp.setVisibility(View.GONE);
        }

        // The chart title shows only when there are order types; the chart itself is configured
        // only in that case.
        if (null != bean.orderTypelist && bean.orderTypelist.size() > 0) {
            tv_sgrd.setVisibility(View.VISIBLE);
            getPieData(bean.orderTypelist);
        } else {
            tv_sgrd.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // A negative offset, such as from overscroll, maps to -1, which setTopColor turns into a
        // transparent bar.
        if (y < 0) {
            setTopColor(-1);
        } else {
            setTopColor(y);
        }
    }

    /**
     * Adds 8dp on all four sides of every item, so two neighbouring skill cells end up 16dp apart.
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin = DpUtil.dip2px(8);

        public MarginDecoration(Context context) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }


    public void setTopColor(int y) {
        if (y < 0) {
            ll_top.setBackgroundColor(Color.TRANSPARENT);
        } else {

            // Alpha grows linearly until the scroll offset passes the bottom edge of the head
            // image. For example, if the bottom is 400px and y is 100, alpha is (int)(255*100/400)
            // = 63. Any y beyond the bottom is capped at 255.
            int alpha = (int) (255f * y / iv_head.getBottom());
            if (y > iv_head.getBottom()) {
                alpha = 255;
            }
            // Same dark colour every time; only the opacity changes with scroll.
            ll_top.setBackgroundColor(Color.argb(alpha, 39, 41, 48));
        }
    }


    private void getPieData() {
    }

    private void getPieData(ArrayList<WorkerInfoBean.OrderTypeList> list) {
        // Slice values are shown as shares of the total rather than raw ratios. For example,
        // ratios 3 and 1 display as 75% and 25%.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setCenterText(generateCenterSpannableText());

        mPieChart.setCenterTextColor(0xFF555555); //0xff555555

        mPieChart.setCenterTextSize(11);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(0xFFffffff);

        mPieChart.setTransparentCircleColor(Color.WHITE); //0xffffffff

        mPieChart.setTransparentCircleAlpha(110);

        // The transparent ring spans from 58% to 61% of the radius, a thin band around the hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawEntryLabels(false);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);

        mPieChart.setRotationEnabled(false);

        mPieChart.setHighlightPerTapEnabled(true);

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // Items with an empty typeRatio are skipped, and a colour is added only together with its
        // entry, so colours stay aligned with slices. A non-numeric ratio or an unparsable
        // nameColor throws here, and nothing in this method catches it.
        for (WorkerInfoBean.OrderTypeList pd : list) {
            if (!TextUtils.isEmpty(pd.typeRatio)) {
                PieEntry entry = new PieEntry(Float.parseFloat(pd.typeRatio), pd.name);
                colors.add(Color.parseColor(pd.nameColor));
                entries.add(entry);
            }
        }
        setData(entries, colors);
        // Grows the slices in over 1400 ms.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);


        Legend l = mPieChart.getLegend();
        // The legend is turned off, so the data set label below is never displayed.
        l.setEnabled(false);

    }

    private void setData(ArrayList<PieEntry> entries, ArrayList<Integer> list) {

        PieDataSet dataSet = new PieDataSet(entries, "三年级一班");

        dataSet.setSelectionShift(5f);


        dataSet.setColors(list);
        dataSet.setValueFormatter(new CostomValueFormatter());
        dataSet.setValueLinePart1OffsetPercentage(70.f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.5f);
        // Values are drawn outside their slices on two-part lines. The first part starts at 70% of
        // the radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xff001398);
        PieData data = new PieData(dataSet);

        data.setValueTextSize(10f);
        data.setValueTextColor(0xff555555);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    /**
     * Returns empty text when there is no order count. Otherwise, for example, "128单" becomes
     * "128" on the first line and "(总接单量)" on the second, with "128" bold and 1.35 times larger.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s;
        if (TextUtils.isEmpty(all)) {
            s = new SpannableString("");
            return s;
        } else {
            if (all.endsWith("单")) {
                // Trims the field itself, so the span bounds below measure the trimmed number.
                // Later calls see the already trimmed value.
                all = all.substring(0, all.length() - 1);
            }
            s = new SpannableString(all + "\n(总接单量)");

            s.setSpan(new StyleSpan(Typeface.BOLD), 0, all.length(), 0);
            s.setSpan(new RelativeSizeSpan(1.35f), 0, all.length(), 0);

            return s;
        }

    }


}
