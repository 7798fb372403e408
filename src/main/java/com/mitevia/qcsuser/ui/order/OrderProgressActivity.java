/*
 * Shows the progress history of one order as a list. onCreate reads an order id from the "bundle"
 * extra, sets up the list, and then loads it through onRefresh; a pull-to-refresh gesture repeats
 * the same load. Each load goes through whichFunc, which either asks RequesterUtil for a fresh key
 * or posts the order id in invoiceRecordDetail. A successful reply is parsed into OrderProgress
 * items. setupView sorts them newest first, marks them by position and hands them to the adapter,
 * and initHeadFoot then sizes the animated header image. The swipe layout and adapter fields are
 * used by every response callback, so they must be ready before the first request.
 */
package com.mitevia.qcsuser.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderProgressAdapter;
import com.mitevia.qcsuser.common.ScreenUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.OrderProgress;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.order_progress_list)
public class OrderProgressActivity extends SwipeBackActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;

    @ViewInject(R.id.imageFragment)
    private FrameLayout imageFragment;

    /**
     * Created in initAdapter with an empty list; setupView replaces its data on each successful
     * load.
     */
    OrderProgressAdapter adapter;

    /**
     * Order id from the launching bundle; onCreate finishes the activity when it is absent or
     * empty, so every request built here carries a non-empty value.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        // Without the bundle or the id there is nothing to load, so the screen closes before any
        // view setup or request happens.
        if (bundle == null) {
            finish();
        } else {
            id = bundle.getString("id");
            if (TextUtils.isEmpty(id)) {
                finish();
            } else {
                // The key listener and the adapter must exist before onRefresh, because whichFunc
                // may start a key request and the response handlers touch mSwipeRefreshLayout and
                // adapter.
                initHttpKey();
                initAdapter();
                onRefresh();
                setAppTitle("订单进度");
            }
        }

    }

    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderProgressAdapter(R.layout.express_order_item,
                new ArrayList<OrderProgress>());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        View notDataView = LayoutInflater.from(this).inflate(
                R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(),
                false);

        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        // The empty view stays hidden until a request finishes (onFinish makes it visible), so the
        // placeholder does not appear while the first load is still running.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }

        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                                          int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                         int position) {
            }
        });

    }

    /**
     * Runs after each successful load. It makes the GIF image three quarters of the screen width
     * tall and the surrounding frame two thirds of that plus 50. For example, a 1080 px wide
     * screen gives 1080*300/400 = 810 for the image and 810*2/3+50 = 590 for the frame, and
     * integer division truncates both.
     */
    private void initHeadFoot() {
        if (adapter != null) {
            adapter.removeAllHeaderView();

            // The layout params of both this image and imageFragment are cast to
            // LinearLayout.LayoutParams, so each must sit inside a LinearLayout or the cast
            // throws.
            ImageView viewgif = (ImageView) findViewById(R.id.progressImage);

            int sWidth = ScreenUtils.getScreenWidth(this);
            int height = (sWidth * 300 / 400);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewgif.getLayoutParams();
            params.height = height;
            viewgif.setLayoutParams(params);

            Glide.with(this).asGif().load(R.raw.order_progress)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.bga_pp_ic_holder_light))
                    .into(viewgif);

            LinearLayout.LayoutParams paramslay = (LinearLayout.LayoutParams) imageFragment.getLayoutParams();
            paramslay.height = (height * 2 / 3) + 50;
            imageFragment.setLayoutParams(paramslay);
        }
    }

    /**
     * loadKeyResult re-enters whichFunc with the code it receives when a key load succeeds, so a
     * refresh deferred for a key resumes; on failure nothing is retried.
     */
    private void initHttpKey() {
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
     * Dispatches by request code, and only 1 (the progress load) does anything. When RequesterUtil
     * reports that the key must be reloaded, the request is handed to getAvailableKey with the
     * same code instead of being sent.
     */
    public void whichFunc(int dex) {

        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            // This branch sends no progress request, so the refresh spinner has to be stopped here
            // rather than by a response handler.
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    invoiceRecordDetail();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the order id as an encoded text/json body. The spinner is reset in onFailure,
     * onSuccess, onCancel and onFinish, so it stops whichever way the call ends.
     */
    private void invoiceRecordDetail() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", id);

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this,
                    "https://api.example/customerOrder/orderProgress.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] header,
                                              String responseString, Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] header,
                                              String responseString) {

                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);

                            // A reply that fails the business check only shows the server's
                            // message, and the list keeps its previous data.
                            ResponseMessage message = responseObject(false,
                                    responseString, header, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance()
                                        .getResponseMessage(message));
                            } else {
                                OrderProgress baseModel = new OrderProgress();
                                Object obj = message.getData();

                                // The data object is re-serialized to JSON so fromJsonItemArray
                                // can parse it. Gson writes a null data field as the text "null",
                                // which the check below skips, leaving the list unchanged.
                                String sh = RequesterUtil.getInstance().gson
                                        .toJson(obj);

                                if (sh != null
                                        && !sh.equalsIgnoreCase("null")) {
                                    ArrayList<OrderProgress> models = baseModel.fromJsonItemArray(sh);

                                    setupView(models);
                                }
                            }

                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);

                            // Runs after every finished request, successful or not, so the
                            // placeholder becomes available from the first response onward.
                            if (adapter.getEmptyView() != null) {
                                adapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored, while an empty list still replaces the adapter data and resizes the
     * header.
     */
    private void setupView(ArrayList<OrderProgress> models) {
        if (models != null) {

            // newest entries first
            Collections.sort(models, new Comparator<OrderProgress>() {

                @Override
                public int compare(OrderProgress arg0, OrderProgress arg1) {
                    // createTime values are compared as plain strings in reverse, so "b" sorts
                    // before "a". When either value is empty the pair is reported as equal.
                    if (!TextUtils.isEmpty(arg0.createTime)
                            && !TextUtils.isEmpty(arg1.createTime)) {
                        return (arg1.createTime).compareTo(arg0.createTime);
                    }
                    return 0;
                }
            });

            // mark first (1), last (2) or only (3) entry
            if (models.size() > 1) {
                // With five items, index 0 gets 1 and index 4 gets 2, and the three middle items
                // keep their existing firstlast value.
                models.get(0).firstlast = 1;
                models.get(models.size() - 1).firstlast = 2;

            } else if (models.size() == 1) {
                models.get(0).firstlast = 3;
            }

            adapter.setNewData(models);
            initHeadFoot();
        }
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and the first load in onCreate go through request code 1.
        whichFunc(1);
    }

}
