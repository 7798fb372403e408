/*
 * Shows a worker's profile card: identity badges, rating stars, an order-type pie chart, a skill
 * grid, a brand grid, praise tags and team-size bars. onCreate reads the worker id and calls
 * whichFunc, which either asks RequesterUtil to reload the request key or calls getData. getData
 * posts the id, and on success setWorkerInfo fills each section, hiding any section whose list is
 * empty. setWorkerBaseData must run first: it stores the order count that the pie chart's centre
 * text reads, and the rating section's visibility that decides whether praise tags are drawn. The
 * team rows share list1, list2 and totalTeam with the expand and collapse handler in onClick.
 */
package com.mitevia.qcsuser.ui.order;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BrandAdapter;
import com.mitevia.qcsuser.adapter.WorkSkillAdapter;
import com.mitevia.qcsuser.common.DpUtil;
import com.mitevia.qcsuser.common.ImageUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.WorkerInfoBean;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.CostomPieChart;
import com.mitevia.qcsuser.view.GroupGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView annotation names the layout, and each ViewInject field holds the view with the
 * matching id in it.
 */
@ContentView(R.layout.activity_worker_detail_new)
public class WorkerDetailNewActivity extends SwipeBackActivity implements View.OnClickListener {
    private String workerId;
    private String orderId = "";
    @ViewInject(R.id.iv_shenfen_rz)
    ImageView iv_shenfen_rz;
    @ViewInject(R.id.tv_fenshu)
    TextView tv_fenshu;
    @ViewInject(R.id.iv_head)
    ImageView iv_head;
    @ViewInject(R.id.iv_call)
    ImageView iv_call;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_total_fuwu)
    TextView tv_total_fuwu;
    @ViewInject(R.id.iv_vip_rz)
    ImageView iv_vip_rz;
    @ViewInject(R.id.iv_skill_rz)
    ImageView iv_skill_rz;
    @ViewInject(R.id.ll_stars)
    private LinearLayout ll_stars;
    @ViewInject(R.id.tv_pingfen)
    TextView tv_pingfen;
    @ViewInject(R.id.pieChart)
    CostomPieChart mPieChart;
    @ViewInject(R.id.rv_bangshen)
    private RecyclerView rv_bangshen;
    @ViewInject(R.id.ll_haoping)
    private LinearLayout ll_haoping;
    /**
     * Order-count text from the worker info, kept so generateCenterSpannableText can print it in
     * the pie chart's hole; it stays null when the count is empty.
     */
    private String all;
    @ViewInject(R.id.gv_pingpai)
    private GroupGridView gv_pingpai;//品牌
    @ViewInject(R.id.layout_daidui)
    RelativeLayout layout_daidui;
    @ViewInject(R.id.layout_daidui_bottom)
    RelativeLayout layout_daidui_bottom;
    @ViewInject(R.id.tv_daidui_look_more)
    TextView tv_daidui_look_more;
    @ViewInject(R.id.ll_daidui_list)
    LinearLayout ll_daidui_list;
    @ViewInject(R.id.iv_daidui_look_more)
    ImageView iv_daidui_look_more;
    @ViewInject(R.id.layout_pinpai)
    RelativeLayout layout_pinpai;
    @ViewInject(R.id.layout_yewu)
    RelativeLayout layout_yewu;
    @ViewInject(R.id.layout_bangshen)
    RelativeLayout layout_bangshen;
    @ViewInject(R.id.layout_haoping)
    RelativeLayout layout_haoping;
    @ViewInject(R.id.scroll)
    ScrollView scroll;
    /**
     * Values accepted by getManager: type_gride gives a three-column grid and type_list a vertical
     * list.
     */
    public final static int type_gride = 0, type_list = 1;
    /**
     * Team entries from the fourth one on, shown only after the user taps 查看更多.
     */
    List<WorkerInfoBean.WorkerTeamAbilityVo> list2 = new ArrayList<>();
    /**
     * The first three team entries, always drawn when the team section is shown.
     */
    List<WorkerInfoBean.WorkerTeamAbilityVo> list1 = new ArrayList<>();
    /**
     * Sum of every team entry's num, list1 and list2 alike, so each bar's width is its share of
     * the whole team, not of the rows on screen.
     */
    private int totalTeam;
    /**
     * Number of team rows on screen just before expanding; collapsing removes every row after this
     * index.
     */
    private int teamCollapsedCount;
    private float rate;
    /**
     * Phone number used by the call button; set both from the raw response and from
     * setWorkerBaseData.
     */
    private String workerTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key listener has to exist before whichFunc runs, because whichFunc may start a key
        // reload right away.
        initHttpKey();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle nothing is loaded and the activity stays open with its empty layout.
        if (bundle != null) {
            workerId = bundle.getString("workId");
            orderId = bundle.getString("orderId");
            // An empty or missing worker id closes the screen at once, since no request can be
            // made.
            if (TextUtils.isEmpty(workerId)) {
                finish();
            } else {
                whichFunc(1);
                initView();
            }
        }

    }

    private void initView() {
        iv_call.setOnClickListener(this);
        layout_daidui_bottom.setOnClickListener(this);
    }

    private void initHttpKey() {
        // When a key load succeeds, the listener calls whichFunc again with the index it is given,
        // which retries the pending request; a failed load retries nothing.
        keyListener = new OnHttpKeyListener() {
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

    public void whichFunc(int dex) {
        // Only index 1 (the worker-card request) does any work once a valid key is present; other
        // indexes are ignored.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {//需要重新获取KEY
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getData(workerId);
                    break;
                default:
                    break;
            }
        }
    }

    //设置名片信息
    public void setWorkerInfo(WorkerInfoBean bean) {
        //基础数据

        if (bean.workerInfo != null) {
            // This runs before the other sections because it sets the field all and the visibility
            // of layout_haoping, and both are read further down.
            setWorkerBaseData(bean.workerInfo);
        }
        if (bean.orderTypelist != null && bean.orderTypelist.size() > 0) {
            layout_yewu.setVisibility(View.VISIBLE);
            getPieData(bean.orderTypelist);
        } else {
            layout_yewu.setVisibility(View.GONE);
        }
        if (bean.skillList != null && bean.skillList.size() > 0) {
            layout_bangshen.setVisibility(View.VISIBLE);
            rv_bangshen.setVisibility(View.VISIBLE);
            // Three columns, each skill cell padded 5dp on every side by MarginDecoration.
            rv_bangshen.setLayoutManager(getManager(type_gride));
            rv_bangshen.addItemDecoration(new MarginDecoration(this));
            rv_bangshen.setAdapter(new WorkSkillAdapter(R.layout.bsjn_item, bean.skillList));
        } else {
            layout_bangshen.setVisibility(View.GONE);
            rv_bangshen.setVisibility(View.GONE);
        }
        if (bean.brandVo != null && bean.brandVo.size() > 0) {
            layout_pinpai.setVisibility(View.VISIBLE);
            setBranData(bean.brandVo);
        } else {
            layout_pinpai.setVisibility(View.GONE);
        }
        if (bean.goodEvaluateTags != null && bean.goodEvaluateTags.size() > 0) {
            // Praise tags are drawn only when setWorkerBaseData showed the rating section, that
            // is, only when the worker has a numeric rating.
            if (layout_haoping.getVisibility() == View.VISIBLE) {
                setGoodEvaluate(bean.goodEvaluateTags);
            }
        } else {
            layout_haoping.setVisibility(View.GONE);
        }
        if (bean.workerTeamAbilityVo != null && bean.workerTeamAbilityVo.size() > 0) {
            layout_daidui.setVisibility(View.VISIBLE);
            list1.clear();
            totalTeam = 0;
            // Each entry's num is added to the total before the split, so the total covers hidden
            // entries too; num must be an integer string or parseInt throws.
            for (int i = 0; i < bean.workerTeamAbilityVo.size(); i++) {
                if (!TextUtils.isEmpty(bean.workerTeamAbilityVo.get(i).getNum())) {
                    totalTeam += Integer.parseInt(bean.workerTeamAbilityVo.get(i).getNum());
                }
                // Example with five entries: indexes 0 to 2 go to list1 and indexes 3 and 4 to
                // list2.
                if (i < 3) {
                    list1.add(bean.workerTeamAbilityVo.get(i));
                } else {
                    list2.add(bean.workerTeamAbilityVo.get(i));
                }
            }
            LogUtil.i(totalTeam + "/" + list1.size());
            if (list2.size() > 0) {
                layout_daidui_bottom.setVisibility(View.VISIBLE);
                // The text of this label is also the expand state that onClick checks.
                tv_daidui_look_more.setText("查看更多");
            } else {
                layout_daidui_bottom.setVisibility(View.GONE);
            }
            setTeamData(list1);

        } else {
            layout_daidui.setVisibility(View.GONE);
        }
    }

    private void setTeamData(List<WorkerInfoBean.WorkerTeamAbilityVo> list) {
        LogUtil.i(totalTeam + "/" + list1.size());
        for (int i = 0; i < list.size(); i++) {
            // Rows whose count is empty, zero or negative are skipped, so fewer bars than entries
            // may appear.
            if (TextUtils.isEmpty(list.get(i).getNum()) || Integer.parseInt(list.get(i).getNum()) <= 0) {
                continue;
            }
            View v = LayoutInflater.from(this).inflate(R.layout.item_team_layout, ll_daidui_list, false);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.ll_total);
            View v_child1 = v.findViewById(R.id.view_child);

            TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_type.setText(list.get(i).getName());

            TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
            tv_num.setText(list.get(i).getNum() + "人");
            // The bar track is 210dp wide, converted to pixels with the screen density.
            float totalWidth = getResources().getDisplayMetrics().density * 210;
            // Example: density 2 gives 420 px; num 3 out of totalTeam 10 gives a bar of 126 px.
            int childWidth = (int) (totalWidth * (Double.parseDouble(list.get(i).getNum()) / ((float) totalTeam)));

            LogUtil.i(childWidth + "/" + totalWidth);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_child1.getLayoutParams();
            params.width = childWidth;
            v_child1.setLayoutParams(params);
            ll_daidui_list.addView(v);
        }

    }

    private void startScaleAnimator(View view, float start, float end) {
        // Animates scaleX from start to end over 300 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{start, end})
        );
        set.setDuration(300).start();
    }

    /**
     * rotation一共变化sumDegree
     *
     * @param view      要变化的view
     * @param sumDegree 要变化的度数
     */
    private void startRotationAnimator(View view, int sumDegree) {
        // The rotation always starts at 0, so the view ends at sumDegree whatever its rotation was
        // before.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "rotation", new float[]{0, sumDegree})
        );
        set.setDuration(100).start();
    }

    private void setGoodEvaluate(ArrayList<WorkerInfoBean.GoodEvaluateTags> goodEvaluateTags) {
        // Row width limit in pixels: tags are packed into rows of ll_haoping until their summed
        // width passes this value.
        int rootWidth = ll_haoping.getMeasuredWidth();
        View view;
        // Each time a row is added, the child count grows, and j-- cancels the loop's j++, so the
        // loop keeps going until the tag list is empty and the check below breaks out.
        for (int j = 0; j <= ll_haoping.getChildCount(); j++) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_linearlayout, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            int width = 0;
            if (goodEvaluateTags.size() < 1) {
                break;
            }
            // Tags are always taken from index 0: i-- after each removal brings i back to 0, so
            // the loop runs until the list is empty or a row fills up.
            for (int i = 0; i < goodEvaluateTags.size() || goodEvaluateTags.size() > 0; i++) {

                View textview = LayoutInflater.from(this).inflate(R.layout.item_tv_evaluate, null);
                TextView tv = (TextView) textview.findViewById(R.id.tv_name);
                tv.setText(goodEvaluateTags.get(i).positiveTag + "(" + goodEvaluateTags.get(i).count + ")");
                TextPaint paint = tv.getPaint();
                float len = paint.measureText(goodEvaluateTags.get(i).positiveTag + "(" + goodEvaluateTags.get(i).count + ")");
                width += len;
                Log.i("h+++++", rootWidth + "/" + len + "/" + j);
                int padding = textview.getPaddingLeft() + textview.getPaddingRight();
                // Each tag adds its text width plus twice its left-and-right padding; example with
                // a 300 px row where each tag costs 120 px: two tags fit (240), and the third
                // (360) starts a new row.
                width += padding * 2;

                // A tag that would overflow a row already holding tags closes the row: the row is
                // added, and the same tag starts the next row. An empty row always takes the tag.
                if (width > rootWidth && layout.getChildCount() > 0) {
                    ll_haoping.addView(view);
                    j--;
                    break;
                } else {
                    layout.addView(textview);
                    // Removing the placed tag empties the list passed in, which is the bean's own
                    // praise list.
                    goodEvaluateTags.remove(i);
                    if (goodEvaluateTags.size() <= 0) {
                        ll_haoping.addView(view);
                        j--;
                        break;
                    }
                    i--;
                }
            }
        }
    }

    private void setBranData(ArrayList<WorkerInfoBean.BrandVo> brandVo) {
        BrandAdapter brandAdapter = new BrandAdapter(brandVo, this);
        gv_pingpai.setAdapter(brandAdapter);
    }


    private void getPieData(ArrayList<WorkerInfoBean.OrderTypeList> orderTypelist) {
        // Slice values are shown as percentages of the total, not as the raw typeRatio numbers.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        // Reads the field all, so setWorkerBaseData must have stored the order count before this
        // runs.
        mPieChart.setCenterText(generateCenterSpannableText());

        mPieChart.setCenterTextColor(0xff555555);
        mPieChart.setCenterTextSize(11f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(0xFFFFFFFF);

        mPieChart.setMinOffset(10f);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setDrawEntryLabels(false);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(false);

        ArrayList<Integer> colors = new ArrayList<>();
        PieEntry entry;
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        // An entry and its colour are added under the same check, so both lists stay
        // index-aligned; types with no ratio get no slice. nameColor must be a colour string that
        // Color.parseColor accepts, or it throws.
        for (WorkerInfoBean.OrderTypeList i : orderTypelist) {
            if (!TextUtils.isEmpty(i.typeRatio)) {
                entry = new PieEntry(Float.parseFloat(i.typeRatio), i.name);
                colors.add(Color.parseColor(i.nameColor));
                entries.add(entry);
            }

        }

        setData(entries, colors);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
    }

    private void setData(ArrayList<PieEntry> entries, ArrayList<Integer> colors) {
        PieDataSet dataSet = new PieDataSet(entries, "业务能力");
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        // Values are formatted by CostomValueFormatter and drawn outside the slices, joined to
        // them by lines.
        dataSet.setValueFormatter(new CostomValueFormatter());
        dataSet.setValueLinePart1OffsetPercentage(70f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.8f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineColor(0xff001398);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(0xff555555);
        mPieChart.setData(data);
        // Clearing highlights after setting data leaves no slice selected; taps cannot select one
        // either, since tap highlighting is off.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    //设置名片的基础数据
    private void setWorkerBaseData(WorkerInfoBean.WorkInfo workerInfo) {
        if (!TextUtils.isEmpty(workerInfo.vIcon)) {
            Glide.with(this)
                    .load(workerInfo.vIcon)
                    .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iv_vip_rz);
        }
        // Only the exact string "1" shows the skill badge; any other value, null included, hides
        // it.
        if ("1".equals(workerInfo.skillIcon)) {
            iv_skill_rz.setVisibility(View.VISIBLE);
        } else {
            iv_skill_rz.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(workerInfo.photoUrl)) {
            x.image().bind(iv_head, workerInfo.photoUrl, ImageUtils.circleOptions);
        }
        if ("1".equals(workerInfo.isWorkerCard)) {
            iv_shenfen_rz.setVisibility(View.VISIBLE);
        } else {
            iv_shenfen_rz.setVisibility(View.GONE);
        }
        // The text 暂无评分 counts as no rating, the same as an empty value, and hides the whole
        // rating section.
        if (!TextUtils.isEmpty(workerInfo.rate)&&!"暂无评分".equals(workerInfo.rate)) {
            layout_haoping.setVisibility(View.VISIBLE);
            tv_fenshu.setText("综合评分:" + workerInfo.rate + "分");
            tv_pingfen.setText(workerInfo.rate);
            // The rating is cut to an integer for the stars, so 4.8 gives 4 filled stars while the
            // text still shows 4.8.
            setStars((int) Double.parseDouble(workerInfo.rate), ll_stars);
        }else{
            tv_pingfen.setText("0.0");
            tv_fenshu.setText("综合评分:暂无评分");
            layout_haoping.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(workerInfo.workerName)) {
            tv_name.setText(workerInfo.workerName);
        }
        if (!TextUtils.isEmpty(workerInfo.orderQuantity)) {
            tv_total_fuwu.setText("累计服务:" + workerInfo.orderQuantity);
            all = workerInfo.orderQuantity;
        }
        if (!TextUtils.isEmpty(workerInfo.workerTel)) {
            iv_call.setVisibility(View.VISIBLE);
            workerTel = workerInfo.workerTel;
        } else {
            iv_call.setVisibility(View.GONE);
        }

    }

    // 设置star
    public void setStars(int num, LinearLayout li) {
        View v;
        ImageView imv_star;
        // Always adds five star views to li, after any views it already holds.
        for (int i = 0; i < 5; i++) {
            v = getLayoutInflater().inflate(R.layout.item_star, null);
            imv_star = (ImageView) v.findViewById(R.id.imv_star);
            // Stars at positions up to num use the _per drawable and the rest the plain one; num 0
            // or less gives five plain stars, num 5 or more five _per stars.
            if (num < i + 1) {
                imv_star.setBackgroundResource(R.drawable.startwithwhite);
            } else {
                imv_star.setBackgroundResource(R.drawable.startwithwhite_per);
            }

            li.addView(v);
        }
    }

    private SpannableString generateCenterSpannableText() {
        SpannableString s;
        if (TextUtils.isEmpty(all)) {
            s = new SpannableString("");
        } else {
            // A trailing 单 is cut from the stored field itself, so later reads of all see the bare
            // number.
            if (all.endsWith("单")) {
                all = all.substring(0, all.length() - 1);
            }
            // Example: all "128单" becomes "128\n累计服务", with "128" (the first 3 characters) in bold
            // at 1.35 times the size.
            s = new SpannableString(all + "\n" + "累计服务");
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, all.length(), 0);
            s.setSpan(new RelativeSizeSpan(1.35f), 0, all.length(), 0);
        }
        return s;
    }

    private void getData(String workerId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("workerId", workerId);
        RequesterUtil.getInstance().getHead();
        try {
            // The parameter map is encoded by RequesterUtil and sent as a chunked body with the
            // headers it adds to the shared client.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/worker/shifuMingPian.do",
                    entity,
                    "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Any transport failure only shows a toast; nothing is retried.
                            ToastUtil.showToast("网络异常，请稍后重试");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));

                            } else {
                                WorkerInfoBean baseModel = new WorkerInfoBean();
                                Object obj = message.getData();
                                // The data object is turned back into JSON so WorkerInfoBean can
                                // parse it; Gson writes a null object as the text "null", which is
                                // checked next.
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    WorkerInfoBean model = (WorkerInfoBean) baseModel.fromJson(sh);
                                    if (model != null) {
                                        if (model.workerInfo != null) {
                                            workerTel = model.workerInfo.workerTel;
                                        }
                                        setWorkerInfo(model);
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
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        /**
         * The margin is a fixed 5dp converted to pixels; the context argument is not read.
         */
        public MarginDecoration(Context context) {
            super();
            margin = DpUtil.dip2px(5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every side of every item gets the margin, so neighbouring skill cells end up 10dp
            // apart.
            outRect.set(margin, margin, margin, margin);
        }

    }

    public RecyclerView.LayoutManager getManager(int type) {
        RecyclerView.LayoutManager manager = null;
        // Any type other than the two constants gives null.
        if (type == type_list) {
            manager = new LinearLayoutManager(getActivity());
        } else if (type == type_gride) {
            manager = new GridLayoutManager(getActivity(), 3);
        }
        return manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daidui_bottom:
                // The label's text acts as the toggle state: 查看更多 means collapsed, 收起 means
                // expanded.
                if (tv_daidui_look_more.getText().toString().equals("查看更多")) {
                    // The count is saved before appending, so collapsing removes exactly the rows
                    // this expand added.
                    teamCollapsedCount = ll_daidui_list.getChildCount();
                    setTeamData(list2);
                    iv_daidui_look_more.setImageResource(R.mipmap.icon_look_more_up);
                    tv_daidui_look_more.setText("收起");
                } else if ("收起".equals(tv_daidui_look_more.getText().toString())) {
                    // Collapsing removes every row after the count saved on expanding, which are the
                    // rows that 查看更多 appended after the first block.
                    ll_daidui_list.removeViews(teamCollapsedCount, ll_daidui_list.getChildCount() - teamCollapsedCount);
                    tv_daidui_look_more.setText("查看更多");
                    iv_daidui_look_more.setImageResource(R.mipmap.icon_look_more);
                }
                break;
            case R.id.iv_call:
                if (!TextUtils.isEmpty(workerTel)) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + workerTel)));
                } else {
                    Toast.makeText(getActivity(), "未获取到手机号", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
