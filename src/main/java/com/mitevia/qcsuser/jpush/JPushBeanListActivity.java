/*
 * Shows the push messages stored for the signed-in user as a pull-to-refresh list. onCreate builds
 * the adapter and list, then calls onRefresh, which the swipe gesture also triggers. onRefresh
 * reads matching JPushBean rows from the local xUtils database on a background task. It then posts
 * the result back to the UI thread, where setupView hands it to the adapter. The adapter field is
 * shared by these steps, so initAdapter has to run before any refresh.
 */
package com.mitevia.qcsuser.jpush;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.JPushAdapter;
import com.mitevia.qcsuser.model.JPushBean;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.jpush_list)
public class JPushBeanListActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;

    JPushAdapter adapter;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化相关的信息
        initAdapter();
        Intent intent = this.getIntent();
        if (intent != null) {
            getIntent().getExtras();
        }
        // Loads the list once at start-up; later loads come from the swipe gesture calling this
        // same method.
        onRefresh();
        setAppTitle("消息");//消息
    }


    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list; rows arrive later through setNewData in setupView.
        adapter = new JPushAdapter(R.layout.uc_jpush_item, new ArrayList<JPushBean>());
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        //empty view
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        // The empty view was inflated against the list's parent with attachToRoot false, so it
        // gets that parent's layout params without being added to it.
        adapter.setEmptyView(notDataView);

        rv_list.setAdapter(adapter);
        // Hidden until the first query finishes, so the empty message does not show while data is
        // still loading; setupView makes it visible again.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Replaces the adapter's data with the query result; a null result is ignored and leaves the
     * current rows in place.
     */
    private void setupView(List<JPushBean> result) {
        if (result != null) {
            adapter.setNewData(result);
            if (adapter.getEmptyView() != null) {
                adapter.getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
        // Stops any spinner at once; the query below does not drive the refresh indicator.
        mSwipeRefreshLayout.setRefreshing(false);
        // The database read runs on an xUtils background task so it stays off the UI thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                final List<JPushBean> list;
                try {
                    // Selects rows whose accout column equals the current user's account, newest
                    // first, because orderBy with true sorts descending.
                    list = x.getDb(AppContext.getInstance().daoConfig).selector(JPushBean.class)
                            .where("accout", "=",AppContext.getUserModel().account).orderBy("time",true).findAll();
                    // Adapter updates must happen on the UI thread, so the result is posted back
                    // there.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result becomes an empty list, so setupView still runs and the
                            // empty view can appear.
                            setupView(list != null ? list : new ArrayList<JPushBean>());
                        }
                    });

                } catch (DbException e) {
                    // On a database error only the stack trace is printed, and the list keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }

}
