/*
 * Shows a pull-to-refresh list of help topics loaded from the server. onCreate builds the adapter
 * first and then sends the request; onRefresh sends the same request again. The response handler
 * parses the data into HelpList items, puts a header item with no id in front of them and replaces
 * the adapter's rows. Its start and finish callbacks show and hide the loading indicator and the
 * refresh spinner. Tapping a row that has an id opens HelpDetailActivity with that id in a bundle.
 */
package com.mitevia.qcsuser.ui.help;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.HelpList;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_help)
public class HelpActivity extends SwipeBackActivity  implements SwipeRefreshLayout.OnRefreshListener  {
    @ViewInject(R.id.rv_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    HelpAdapter adapter;
    /**
     * Empty list given to the adapter when it is built; on a successful load the adapter gets the
     * newly parsed list instead.
     */
    ArrayList<HelpList> datas=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("帮助");
        // initAdapter must run before getHelpList because the response callbacks use adapter and
        // the refresh spinner that it sets up.
        initAdapter();
        getHelpList();
    }


    /**
     * Rebuilt on every request; the list request puts no keys in it.
     */
    HashMap<String,String> parameter=new HashMap<>();
    @Override
    public void onRefresh() {
        getHelpList();
    }


    public void  getHelpList(){
        parameter=new HashMap<>();

        RequesterUtil.getInstance().getHead();
        try {
            //设置为true，表示分块传输
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // The post is asynchronous, so getHelpList returns at once and the rows change later
            // on the main thread through the handler. An exception while building the body is only
            // printed, and no callback runs.
            RequesterUtil.getInstance().client.post(this,"https://api.helpcenter.example/constants/getAppHelpInfo.do", entity, "text/json", modifyPasswdHandler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Handles the response for both the first load and every pull-to-refresh.
     */
    private AsyncHttpResponseHandler modifyPasswdHandler = new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            //正常逻辑处理
            ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
            // A response can arrive but still carry a server-level error; then only the server's
            // message is shown as a toast and the current rows stay.
            if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
            } else {
                Object object=responseMessage.getData();
                String str= RequesterUtil.getInstance().gson.toJson(object);
                // Gson writes a null data object as the text "null", so an empty payload returns
                // here and leaves the previous rows in place.
                if(str==null|| str.equalsIgnoreCase("null"))
                    return;
                if(str==null|| str.equalsIgnoreCase("null"))
                    return;
                JSONArray jsonArray= DataUtils.stringToJsonArray(str);
                List<HelpList> list= HelpList.parseHelp(jsonArray);
                // A null or empty parsed list changes nothing. For example, three topics from the
                // server give four rows: the header at index 0, then the three topics.
                if(list!=null&&list.size()>0) {
                    // The header has a title but no id. The adapter then styles it as a section
                    // header, and the click listener ignores it.
                    HelpList contactsInfo = new HelpList();
                    contactsInfo.title="常见问题";
                    list.add(0, contactsInfo);
                    adapter.setNewData(list);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        // Runs after success or failure. The empty view is made visible only here, so the
        // placeholder does not appear during the first load.
        @Override
        public void onFinish() {
            super.onFinish();
            hideLoading();
            if (adapter.getEmptyView() != null) {
                adapter.getEmptyView().setVisibility(View.VISIBLE);
            }
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    };


    private void  initAdapter(){
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Starts the spinner for the first load; onFinish or onFailure stops it.
        swipeRefreshLayout.setRefreshing(true);
        adapter=new HelpAdapter(R.layout.help_list, datas);
        adapter.setEnableLoadMore(false);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        View notDataView = getLayoutInflater().inflate(R.layout.collection_empty_view, (ViewGroup) recyclerView.getParent(), false);
        adapter.setEmptyView(notDataView);
        // Keeps the placeholder hidden until the first request has finished.
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                HelpList item = (HelpList) adapter.getItem(position);
                // Header rows have an empty id, so tapping them does nothing.
                if(TextUtils.isEmpty(item.id)) return;
                Bundle bundle = new Bundle();
                bundle.putString("id", item.id);
                // The detail screen reads the key "id" from this bundle to request one topic.
                JumpClass.page(getActivity(),HelpDetailActivity.class,bundle);

            }
        });
    }
}
