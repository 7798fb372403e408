/*
 * Shows the signed-in user's messages in three tabs with paging, pull-to-refresh, opening a
 * message's detail screen, and clearing read or all messages. onCreate binds views, builds the
 * list adapter over the shared Temp_list, and loads the tab passed in the intent's "tag" extra
 * through getMessageList. Tab taps, refresh, load-more and the clear dialog all change the shared
 * page and messageType fields and then call getMessageList again. The request callbacks refill
 * Temp_list, stop the refresh spinner and turn load-more on or off by comparing page with
 * totalPage.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.MessageListAdapter;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.model.MyMessListM;
import com.mitevia.qcsuser.model.ResultM;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.message.SystemMessageDetailActivity;
import com.mitevia.qcsuser.ui.recharge.RechargeActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.DeleteMessageClass;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

/**
 * 我的消息列表页面
 */

@ContentView(R.layout.activity_my_message_acticity)
public class MyMessageActicity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener ,BaseQuickAdapter.RequestLoadMoreListener{

    private LinearLayout layout_delete;
    private TextView tv_tab_order_message;
    private TextView tv_tab_money_message;
    private TextView tv_tab_system_message;
    private TextView tv_bottom_line_order_message;
    private TextView tv_bottom_line_money_message;
    private TextView tv_bottom_line_system_message;
    private ImageView iv_back_chat;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MessageListAdapter messageListAdapter;
    /**
     * 1-based index of the page most recently requested. It is reset to 1 on tab change, refresh
     * and clear, and raised by load-more.
     */
    private int page = 1;
    /**
     * Page count reported by the last successful response. Load-more stops once page reaches it.
     */
    private int totalPage = 1;
    private Activity activity;
    private DeleteMessageClass deleteMessageClass;
    /**
     * Current tab, 1 to 3. It starts as the intent's "tag" extra, or -1 when that extra is absent.
     */
    private int messageType = 0;
    private View viewMess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("消息");
        activity = this;
        // The tab number comes from the launching intent. Without the extra the value is -1, and
        // initTabChange then selects no tab and fetches nothing.
        messageType = getIntent().getIntExtra("tag", -1);
        // initData must run first, because initView and initListener use the views it looks up.
        initData();
        initView();
        initListener();

    }

    private void initListener() {
        iv_back_chat.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
        tv_tab_order_message.setOnClickListener(this);
        tv_tab_money_message.setOnClickListener(this);
        tv_tab_system_message.setOnClickListener(this);

    }

    private void initData() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        iv_back_chat = (ImageView) findViewById(R.id.iv_back_chat);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        tv_tab_order_message = (TextView) findViewById(R.id.tv_tab_order_message);
        tv_tab_money_message = (TextView) findViewById(R.id.tv_tab_money_message);
        tv_tab_system_message = (TextView) findViewById(R.id.tv_tab_system_message);
        tv_bottom_line_order_message = (TextView) findViewById(R.id.tv_bottom_line_order_message);
        tv_bottom_line_money_message = (TextView) findViewById(R.id.tv_bottom_line_money_message);
        tv_bottom_line_system_message = (TextView) findViewById(R.id.tv_bottom_line_system_message);
        viewMess = findViewById(R.id.view);

    }


    /**
     * Resets paging and the list, then styles and loads tab 1, 2 or 3. Any other value only clears
     * the list.
     */
    private void initTabChange(int pageType){
        page = 1;
        Temp_list.clear();
        if (pageType == 1){
            setView(1);
            getMessageList(1);
        }else if (pageType == 2){
            setView(2);
            getMessageList(2);
        }else if (pageType == 3){
            setView(3);
            getMessageList(3);
        }

    }





    private void initView() {

        // The pop-up menu reports choice 0 or 1, and each one opens the matching
        // clear-confirmation dialog. Other values are ignored.
        deleteMessageClass = new DeleteMessageClass(getActivity(), new DeleteMessageClass.CItemListenser() {
            @Override
            public void item(int point) {
                switch (point){
                    case 0:
                        deleteMessage(0);
                        break;
                    case 1:
                        deleteMessage(1);
                        break;
                }
            }
        });

        // Shows the spinner during the first load. The request callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);

        // The adapter must exist before initTabChange starts a request, because the callbacks call
        // notifyDataSetChanged and load-more methods on it.
        initAdapter();  //设置消息列表数据
        initTabChange(messageType); //初始化顶部导航状态


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_chat:
                finish();
                break;
            case R.id.layout_delete:
                deleteMessageClass.showPopWindow(activity,v);
                break;
            case R.id.tv_tab_order_message:
                // Tapping the tab that is already selected does nothing, so its list is not
                // fetched again.
                if (messageType != 1) {
                    messageType = 1;
                    setView(1);     //修改tab显示样式
                    page = 1;
                    // Clearing the list and notifying the adapter empties the screen at once, so
                    // the old tab's items don't show while the new page loads.
                    Temp_list.clear();
                    messageListAdapter.notifyDataSetChanged();
                    getMessageList(messageType);
                }
                break;
            case R.id.tv_tab_money_message:
                if (messageType != 2) {
                    messageType = 2;
                    setView(2);
                    page = 1;
                    Temp_list.clear();
                    messageListAdapter.notifyDataSetChanged();
                    getMessageList(messageType);
                }
                break;
            case R.id.tv_tab_system_message:
                if (messageType != 3) {
                    messageType = 3;
                    setView(3);
                    page = 1;
                    Temp_list.clear();
                    messageListAdapter.notifyDataSetChanged();
                    getMessageList(messageType);
                }
                break;

            default:
                break;
        }

    }

    private void initAdapter() {


        // Temp_list is handed to the adapter here. The rest of the class edits that list and then
        // calls notifyDataSetChanged to redraw.
        messageListAdapter = new MessageListAdapter(R.layout.item_message_layout,Temp_list,activity);
        messageListAdapter.setOnLoadMoreListener(this);
        messageListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(messageListAdapter);
        // The empty view is inflated against the RecyclerView's parent so its layout params fit,
        // but it is not attached (false).
        View notDataView = LayoutInflater.from(activity).inflate(R.layout.message_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        messageListAdapter.setEmptyView(notDataView);
        if (messageListAdapter.getEmptyView() != null) {
            // Hidden until the first response arrives; onFinish makes it visible again. This keeps
            // the empty view from flashing during the initial load.
            messageListAdapter.getEmptyView().setVisibility(View.GONE);
        }

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Marks the item read in the local list only, so the list redraws as read before
                // the detail screen opens.
                Temp_list.get(position).setReadStatus("1");
                messageListAdapter.notifyDataSetChanged();
                // 按消息类型编码跳转详情页
                switch (Temp_list.get(position).getMessageTypeCode()){
                    case "51":
                        Intent in = new Intent(activity,OrderMessageDetailActivity.class);
                        in.putExtra("MessageType",Temp_list.get(position).getMessageTypeCode());
                        in.putExtra("messageId",Temp_list.get(position).getMessageListId());
                        startActivity(in);
                        break;
                    case "52":
                        Intent in2 = new Intent(activity,OrderMessageDetailActivity.class);
                        in2.putExtra("MessageType",Temp_list.get(position).getMessageTypeCode());
                        in2.putExtra("messageId",Temp_list.get(position).getMessageListId());
                        startActivity(in2);
                        break;
                    case "53":
                        Intent in4 = new Intent(activity,SystemMessageDetailActivity.class);
                        in4.putExtra("MessageType",Temp_list.get(position).getMessageTypeCode());
                        in4.putExtra("messageId",Temp_list.get(position).getMessageListId());
                        // Only code "53" uses startActivityForResult, with request code 1.
                        // onActivityResult handles that result.
                        startActivityForResult(in4,1);


                        break;
                    case "54":
                        // A "54" message with content type "page" carries a URL in its content. It
                        // opens in WebViewActivity with request code 33 and the message type as
                        // the title. Other "54" messages open the system detail screen.
                        if("page".equals(Temp_list.get(position).getContentType())){
                            Bundle bundle = new Bundle();
                            bundle.putString("url", Temp_list.get(position).getContent());
                            bundle.putString("title", Temp_list.get(position).getMessageType());
                            JumpClass.pageResult(getActivity(), WebViewActivity.class, 33, bundle);
                        }else{
                            Intent inMain = new Intent(activity,SystemMessageDetailActivity.class);
                            inMain.putExtra("MessageType",Temp_list.get(position).getMessageTypeCode());
                            inMain.putExtra("messageId",Temp_list.get(position).getMessageListId());
                            startActivity(inMain);
                        }
                        break;
                    case "55":
                        Intent in3 = new Intent(activity,SystemMessageDetailActivity.class);
                        in3.putExtra("MessageType",Temp_list.get(position).getMessageTypeCode());
                        in3.putExtra("messageId",Temp_list.get(position).getMessageListId());
                        startActivity(in3);
                        break;

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries data, and only for request code 1 (the "53"
        // detail screen).
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The detail screen returns a skip code in the "data" extra. The code either
                    // posts it as a MessageEvent or opens recharge, and a value that matches no
                    // constant posts nothing.
                    int skipType = data.getIntExtra("data", -1);
                    if (skipType == Const.JieDdanListSkip) {
                        EventBus.getDefault().post(new MessageEvent(Const.JieDdanListSkip));
                    } else if (skipType == Const.CompanyNoMoneySkip){
                        startActivity(new Intent(MyMessageActicity.this, RechargeActivity.class));
                    } else if (skipType == Const.CompanyCenterSkip){
                        EventBus.getDefault().post(new MessageEvent(Const.CompanyCenterSkip));
                    }

                    // Every OK result with data for request 1 closes this screen, whichever skip
                    // code was returned, so the follow-up action happens elsewhere.
                    finish();
                    break;

            }

        }

    }

    /**
     * Backing list for the adapter, holding the items of every page loaded so far for the current
     * tab.
     */
    List<MyMessListM.DataBean.MessageBean> Temp_list = new ArrayList<>();

    /**
     * 获取我的消息列表
     */
    private void getMessageList(int tab) {
        // Keeps the page number this request asked for, because page may change before the
        // callback runs. The callbacks compare it with page and use it to decide whether to
        // replace or append.
        final int reqPage = page;
        HashMap<String, String> parameter = new HashMap<String, String>();

        showLoading();
        // Both parameters are sent as strings, for example page "2" and type "3".
        parameter.put("page",reqPage+"");
        parameter.put("type",tab+"");
        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            // The map is encoded into a text body by RequesterUtil.encodeParameter. If building
            // the entity throws, the catch below only prints the stack trace and no request is
            // sent.
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(activity, "https://api.example/pushmsg/myMsgList.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    // On failure the refresh spinner is reset and a later page is stepped back so it
                    // can be requested again. The list is left as it was.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // For example, load-more raises page from 1 to 2 and the request fails. page
                    // drops back to 1, so the next load-more asks for page 2 again. If page has
                    // already changed to something else, it is left alone.
                    if (reqPage > 1 && page == reqPage) {
                        page--;
                    }

                }



                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    // A business-level failure, as judged by isBusinessSuccess, skips parsing, so
                    // the list stays as it was. onFinish still runs.
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        Object obj = message.getData();
                        // The data payload is serialized back to JSON and wrapped as {"data": ...}
                        // so that Gson can map it onto MyMessListM. A null or empty-object payload
                        // ends here without touching the list.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                            return;
                        }

                        Gson gson = new Gson();
                        MyMessListM model = gson.fromJson("{\"data\":" + sh + "}", MyMessListM.class);

                        if (model != null && model.getData() != null && model.getData().getTotalPage() != null) {
                            // The page count arrives as a string and may have a decimal form. For
                            // example, "3.0" is parsed as 3.0 and cast to 3.
                            totalPage = (int) Double.parseDouble(model.getData().getTotalPage());
                        }

                        // Only a non-empty page changes the list. Page 1 replaces the existing
                        // items, and later pages are appended after them.
                        if(model != null && model.getData()!= null && model.getData().getData() != null && model.getData().getData().size() > 0){

                            if(reqPage == 1){
                                Temp_list.clear();
                            }
                            Temp_list.addAll(model.getData().getData());
                        }
                        messageListAdapter.notifyDataSetChanged();


                    }

                }

                @Override
                public void onCancel() {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    super.onCancel();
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

                    if (messageListAdapter.getEmptyView() != null) {
                        // Once any response has arrived the empty view may show, and the adapter
                        // displays it when Temp_list has no items.
                        messageListAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }

                    // For example, with totalPage 3, pages 1 and 2 re-enable load-more and end the
                    // current load-more cycle. At page 3 load-more is switched off.
                    if (page < totalPage) {
                        messageListAdapter.setEnableLoadMore(true);
                        messageListAdapter.loadMoreComplete();

                    } else {
                        messageListAdapter.setEnableLoadMore(false); // 已是最后一页，停止加载更多
                    }

                    hideLoading();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * change tab view
     *
     * @param viewType
     */
    private void setView(int viewType) {
        // The chosen tab gets dark text and a visible underline, and the other two get grey text
        // and no underline. Values other than 1 to 3 change nothing.
        switch (viewType) {
            case 1:
                tv_tab_order_message.setTextColor(0xFF333333);
                tv_bottom_line_order_message.setVisibility(View.VISIBLE);

                tv_tab_money_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_money_message.setVisibility(View.GONE);

                tv_tab_system_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_system_message.setVisibility(View.GONE);

                break;

            case 2:
                tv_tab_order_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_order_message.setVisibility(View.GONE);
                tv_tab_money_message.setTextColor(0xFF333333);
                tv_bottom_line_money_message.setVisibility(View.VISIBLE);
                tv_tab_system_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_system_message.setVisibility(View.GONE);
                break;

            case 3:
                tv_tab_order_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_order_message.setVisibility(View.GONE);
                tv_tab_money_message.setTextColor(0xFFBBBBBB);
                tv_bottom_line_money_message.setVisibility(View.GONE);
                tv_tab_system_message.setTextColor(0xFF333333);
                tv_bottom_line_system_message.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 清除消息确认弹窗（0--已读消息，1--全部消息）
     */
    private void deleteMessage(final int clearType) {

        // Builds the confirmation dialog for clearType 0 (read messages) or 1 (all messages). Only
        // the prompt text depends on the type.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_clear_message, null);
        TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        TextView tv_pop = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);


        switch (clearType){

            case 0:
                tv_pop.setText("确定清除已读消息？");
                break;
            case 1:
                tv_pop.setText("确定清除全部消息？");
                break;

        }


        // A full-size, focusable window with a background drawable and outside touch enabled, so
        // taps outside its content and the back key can dismiss it.
        final PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // On API 24 and up, the window is placed at the absolute window position just below
        // viewMess, computed from getLocationInWindow plus its height. Older versions anchor it as
        // a drop-down under viewMess.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            viewMess.getLocationInWindow(location);

            pop.showAtLocation(((Activity) getActivity()).getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, 0, location[1] + viewMess.getHeight());
        } else {
            pop.showAsDropDown(viewMess);
        }


        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The dialog is closed before the clear request is sent. The clearType chosen
                    // when the dialog opened is passed on.
                    pop.dismiss();
                    geClearData(true,clearType);

            }
        });


    }

    /**
     * 发送清除数据请求
     */
    private void geClearData(boolean status,int clearType){
        // For clearType 1, flag "-1" is added. For clearType 0 the body has no parameters. The
        // status argument is not read.
        HashMap<String, String> parameter = new HashMap<String, String>();
        showLoading();
        if(clearType == 1){
            parameter.put("flag","-1");
        }

        RequesterUtil.getInstance().getHead();
        StringEntity entity;
        try {
            entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(activity, "https://api.example/pushmsg/delReadedMsg.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }



                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    // A successful clear is parsed as ResultM, but the list reload happens in
                    // onFinish whatever the outcome.
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                            return;
                        }
                        Log.i("msgdebug++++++++++","shifu --->"+sh);
                        Gson gson = new Gson();
                        ResultM m = gson.fromJson("{\"data\":" + sh + "}", ResultM.class);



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
                    hideLoading();
                    Temp_list.clear();
                    page = 1;
                    getMessageList(messageType);


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMessageList(messageType);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised only while more pages remain, for example from 2 to 3 when totalPage is
        // 3. At the last page the request is ignored.
        if (page < totalPage) {
            page++;
            getMessageList(messageType);
        }
    }
}
