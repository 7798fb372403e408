/*
 * Shows one type of message, taken from the launching intent, as a paged list with
 * pull-to-refresh, load-more, and an edit mode for marking messages read or deleting them on the
 * server. Each resume and each pull calls onRefresh, which resets to page 1 and calls
 * getMessageList. getMessageList posts the page and type, then replaces or extends msgList and
 * sets whether more pages can load. Outside edit mode, a tap opens a detail screen that depends on
 * msgType, and some of these first send a mark-read request through messageListAction. When that
 * request succeeds, setActionFlag applies the same change to msgList, which is shared with the
 * adapter, so every change to it is followed by a notify call.
 */
package com.mitevia.qcsuser.ui.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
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

/**
 * Acts as the adapter's load-more listener and the swipe layout's refresh listener, so reaching
 * the list end calls onLoadMoreRequested and pulling down calls onRefresh.
 */
public class OrderMessageListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView rv_list;
    private TextView tv_right,tv_setRead,tv_delete;
    private LinearLayout layout_bottom;
    private ImageView iv_allCheck;
    private OrderMsgAdapter messageListAdapter;
    /**
     * The adapter is built on this same list object, so changes here show on screen only after the
     * matching notify call.
     */
    private List<RespMsgListBean> msgList = new ArrayList<>();
    /**
     * The 1-based page last requested: onRefresh sets it to 1, load-more increments it, and a
     * failed load-more rolls it back.
     */
    private int page;
    /**
     * Read from each successful list response; it stays 0 until the first one arrives, so page 1 <
     * 0 keeps load-more off before any data.
     */
    private int totalPage;
    /**
     * Copied onto every item so the adapter can draw selection boxes; set only by the edit/cancel
     * toggle.
     */
    private boolean inEdit=false;
    private boolean allChecked;
    /**
     * The bottom bar's resting translationY, captured once in initView; both animations use it as
     * the bar's on-screen position.
     */
    private float startPos;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent to the server as "type" and used as a switch key in the item click handler; switching
     * on a null String throws NullPointerException, so the launching intent must supply it.
     */
    private String msgType;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
        initTitle();
        title = getIntent().getStringExtra("title");
        setAppTitle(title);
        msgType = getIntent().getStringExtra("type");
        tv_right = findViewById(R.id.tv_coupon_common);
        // The button's text also serves as its state: the click handler compares against these
        // exact strings, so the two must change together.
        tv_right.setText("编辑");
        tv_right.setVisibility(View.VISIBLE);
        layout_bottom = findViewById(R.id.layout_message_bottom);
        iv_allCheck = layout_bottom.findViewById(R.id.isAllCheck);
        tv_setRead = layout_bottom.findViewById(R.id.tv_set_Read);
        tv_delete = layout_bottom.findViewById(R.id.tv_delete);
        mSwipeRefreshLayout =  findViewById(R.id.swipeLayout);
        rv_list = findViewById(R.id.rv_list);
        // Runs after every view lookup above, because initView attaches listeners to those views.
        initView();
    }

    private void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        messageListAdapter = new OrderMsgAdapter(this,R.layout.order_msg_item,msgList,msgType);
        messageListAdapter.setOnLoadMoreListener(this);
        messageListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        View notDataView = LayoutInflater.from(this).inflate(R.layout.message_empty_view,
                (ViewGroup)rv_list.getParent(), false);
        messageListAdapter.setEmptyView(notDataView);
        // The empty view starts hidden so it does not flash before the first load;
        // getMessageList's onFinish makes it visible.
        if(messageListAdapter.getEmptyView() != null){
            messageListAdapter.getEmptyView().setVisibility(View.GONE);
        }

        rv_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rv_list.setAdapter(messageListAdapter);
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap toggles that item's selection instead of opening anything.
                if(inEdit){
                    if(msgList.get(position) != null && !msgList.get(position).isSelect()){
                        msgList.get(position).setSelect(true);
                    }else
                        msgList.get(position).setSelect(false);
                    // Redraws only the tapped row, not the whole list.
                    messageListAdapter.notifyItemRangeChanged(position,1);
                    // Keeps the select-all icon in step after each toggle: with 3 items all
                    // selected, allChecked becomes true; unselecting one sets it back to false.
                    if( checkIsAllChecked()) {
                        allChecked = true;
                        iv_allCheck.setImageResource(R.mipmap.icon_msg_select);
                    }else{
                        iv_allCheck.setImageResource(R.mipmap.icon_invoice_checkn);
                        allChecked=false;
                    }

                }
                else{
                    // "10" opens order details, "20" opens fund detail, and "30" opens a system
                    // message or a web page; any other type ignores the tap.
                    switch (msgType){
                        case "10":
                            // Only messages with a target id open order details; the id goes in a
                            // Bundle under "bundle", and the screen starts after the mark-read
                            // request finishes.
                            if(!TextUtils.isEmpty(msgList.get(position).getTargetId())){
                                Intent intent =new Intent(OrderMessageListActivity.this, OrderDetailsActivity.class);
                                Bundle bundle1 =new Bundle();
                                bundle1.putString("id",msgList.get(position).getTargetId());
                                intent.putExtra("bundle",bundle1);
                               messageListAction(msgList.get(position).getId(),"1",intent);
                            }
                            break;
                        case "20":
                            //资金动态
                            Intent intent =new Intent(OrderMessageListActivity.this,FundMsgDetailActivity.class);
                            intent.putExtra("id",msgList.get(position).getId());
                            startActivity(intent);
                            break;
                        case "30":
                            // "text" content opens the message detail by id. "page" content treats
                            // the content as a URL and opens it after a mark-read request. Other
                            // content types do nothing.
                            if("text".equals(msgList.get(position).getContentType())){
                                Intent intent1 = new Intent(OrderMessageListActivity.this,SystemMessageDetailActivity.class);
                                intent1.putExtra("id",msgList.get(position).getId());
                                startActivity(intent1);

                            }else if ("page".equals(msgList.get(position).getContentType())){
                                Intent intent2 = new Intent(OrderMessageListActivity.this,AdPicHomeJumpActivity.class);
                                intent2.putExtra("jumpUrl",msgList.get(position).getContent());
                                intent2.putExtra("jumpTitle",msgList.get(position).getTitle());
                                messageListAction(msgList.get(position).getId(),"1",intent2);
                            }
                            break;
                    }

                }
            }
        });

        // Read before any animation runs, so it records the bar's layout position rather than a
        // mid-animation value.
        startPos = ((LinearLayout)layout_bottom).getTranslationY();
        Logger.i("startPos___________",startPos +"初始");

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tv_right.getText().toString().equals("编辑")){
                    tv_right.setText("取消");
                    inEdit=true;
                    // Entering and leaving edit mode both clear every selection and reset the
                    // select-all icon.
                    setListEditStatus();
                    layout_bottom.setVisibility(View.VISIBLE);

                }
                else if(tv_right.getText().toString().equals("取消")){
                    inEdit=false;
                    setListEditStatus();
                    layout_bottom.setVisibility(View.GONE);
                    tv_right.setText("编辑");
                }

            }
        });
        iv_allCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips allChecked first, so the loop below gives every item the new value.
                setAllCheckView();
                if(msgList.size() == 0){
                    ToastUtil.showToast("暂无消息");
                }else {
                    for (int i = 0; i < msgList.size(); i++) {
                        msgList.get(i).setSelect(allChecked);
                    }
                    messageListAdapter.notifyDataSetChanged();
                }
            }
        });
        tv_setRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comma-joined id string; empty means no selected item has an id.
                String ids = getSelectIds();
                if(TextUtils.isEmpty(ids)){
                    ToastUtil.showToast("请选择消息");
                }else {
                    Logger.i("SelectIds+++",ids);
                    // Flag "1" marks as read; a null intent means no screen opens afterwards.
                    messageListAction(ids,"1",null);

                }
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids = getSelectIds();
                if(TextUtils.isEmpty(ids)){
                    ToastUtil.showToast("请选择消息");
                }else {
                    Logger.i("SelectIds+++",ids);
                    // Deletion goes through a confirmation dialog, and the request is sent only
                    // from its confirm button.
                    deleteMessageDialog(ids);

                }
            }
        });
    }

    private void deleteMessageDialog(final String ids) {
        // Only the right ("确认") button sends the delete with flag "2"; the left button and
        // dismissing the dialog do nothing.
        DialogUtils.showMessageDialog(OrderMessageListActivity.this, "确认删除选中的消息?", new DialogUtils.MessageDialogListener() {
            @Override
            public void onClickLeft(View view) {

            }

            @Override
            public void onClickRight(View view) {
                messageListAction(ids,"2",null);
            }

            @Override
            public void onCancel(DialogInterface dialog, boolean isbtn) {

            }
        }, "取消", "确认",false);
    }

    /**
     * Joins the ids of selected items that have a non-empty id. Example: if items with ids 5 and 9
     * are selected, the buffer holds "5,9," and the result is "5,9".
     */
    private String getSelectIds(){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<msgList.size();i++){
            if(msgList.get(i).isSelect() && !TextUtils.isEmpty(msgList.get(i).getId())){
                sb.append(msgList.get(i).getId()+",");
            }
        }
        // Drops the trailing comma; with no match the result is "", which callers treat as
        // "nothing selected".
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }


    /**
     * Flips the flag and the icon together so they never disagree.
     */
    private void setAllCheckView() {
        if(allChecked){
            iv_allCheck.setImageResource(R.mipmap.icon_invoice_checkn);
            allChecked=false;
        }else{
            iv_allCheck.setImageResource(R.mipmap.icon_msg_select);
            allChecked=true;
        }
    }
    /**
     * True only when the list is non-empty and every item is selected; an empty list yields false,
     * so the icon stays unchecked.
     */
    private boolean checkIsAllChecked() {

        if(msgList.size() != 0){
            boolean b=true;
            for (int i = 0;i<msgList.size();i++){
                if(!msgList.get(i).isSelect()){
                    b = false;
                    break;
                }
            }
            return b;
        }else {
            return false;
        }

    }

    /**
     * Pushes the current inEdit onto each item and unselects it, then resets select-all and
     * redraws everything.
     */
    private void setListEditStatus() {
        for(int i=0;i<msgList.size();i++){
            if(msgList.get(i) != null){
                msgList.get(i).setInEdit(inEdit);
                msgList.get(i).setSelect(false);
            }
        }
        allChecked = false;
        iv_allCheck.setImageResource(R.mipmap.icon_invoice_checkn);
        messageListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a comma-separated id list with flag "1" (read) or "2" (delete); type, when not null,
     * is an intent to start once the request completes.
     */
    private void messageListAction(final String ids, final String flag, final Intent type) {

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("ids",ids);//ids字符串，多条消息id用英文逗号分隔
        parameter.put("flag",flag);//状态1标记为已读2删除
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/msgCenter/deleteMsg.do", entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On a transport failure only the refresh spinner is reset; msgList is left
                    // unchanged.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);

                    // 将响应结果转换成一个ResponseMessage对象
                    ResponseMessage responseMessage = responseObject(false,responseString,headers,1);

                    // If the server reports a business failure, its message is shown as a toast
                    // and no local change is made.
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        // Local read flags or removals are applied only after the server confirms
                        // success.
                        setActionFlag(ids,flag);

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
                    // onFinish runs after both success and failure, so the detail screen opens
                    // even if marking the message read failed.
                    if(type != null)
                        startActivity(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the joined ids and applies the action to each matching item: tag "1" sets readFlag to
     * "1", and tag "2" removes the item from msgList.
     */
    private void setActionFlag(String ids, String tag) {
        String[] id = ids.split(",");
        switch (tag){
            case "1":
                for (int i = 0; i < msgList.size(); i++) {
                    for (int j=0;j<id.length;j++){
                        if(msgList.get(i).getId().equals(id[j])){
                            msgList.get(i).setReadFlag("1");
                        }

                    }

                }
                break;
            case "2":
                //删除本地消息
                for(int i=0;i<msgList.size();i++){
                    for (int j=0;j<id.length;j++){
                        if(msgList.get(i).getId().equals(id[j])){
                            // After a removal, later items shift down one place, so i-- rechecks
                            // the same index, and break stops comparing the removed item. Example:
                            // with [A,B,C] and ids "A,B", A is removed at index 0, then B (now at
                            // 0) is removed, and C stays.
                            msgList.remove(i);
                            i--;
                            break;
                        }
                    }

                }
                break;
        }
        // A full redraw, because removals change positions.
        messageListAdapter.notifyDataSetChanged();

    }


    @Override
    public void onRefresh() {
        // A refresh always asks for page 1; the old list is cleared only when the page-1 response
        // brings items.
        page=1;
        getMessageList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from a detail screen, reloads page 1 and so resets
        // paging.
        onRefresh();
    }

    private void getMessageList() {
        // Captures the page at send time, so the callbacks compare against this request's page
        // even if page has changed since.
        final int reqPage = page;
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("page",reqPage+"");
        parameter.put("type",msgType);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/msgCenter/msgList.do",entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Undoes a failed load-more only if no later request has moved page. Example:
                    // page goes 2→3 and the request fails, so page returns to 2 and the next
                    // load-more asks for 3 again. Page 1 is never decremented.
                    if(reqPage > 1 && page == reqPage){
                        page--;
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // 将响应结果转换成一个ResponseMessage对象
                    ResponseMessage responseMessage = responseObject(false,responseString,headers,1);

                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {

                        //展示数据
                        Object data = responseMessage.getData();
                        // The data is turned back into JSON and wrapped as {"data": ...} so Gson
                        // can parse it into OrderMsgListModel; a "null" or "{}" payload skips
                        // parsing entirely.
                        String datas = RequesterUtil.getInstance().gson.toJson(data);

                        if(datas != null && !datas.equalsIgnoreCase("null") && !datas.equalsIgnoreCase("{}")){
                            Gson gson = new Gson();
                            OrderMsgListModel model1 = gson.fromJson("{\"data\":" + datas + "}", OrderMsgListModel.class);
                            // Updated from every parsed response, which sets the load-more limit
                            // used in onFinish and onLoadMoreRequested.
                            totalPage = model1.getData().getTotalPage();
                            if(model1 != null && model1.getData() != null
                                    && model1.getData().getData() != null && model1.getData().getData().size()>0){
                                // New items take the current edit mode and start unselected.
                                for(int i=0;i<model1.getData().getData().size();i++){
                                    model1.getData().getData().get(i).setInEdit(inEdit);
                                    model1.getData().getData().get(i).setSelect(false);
                                }

                                // Page 1 replaces the list; any later page is appended to it.
                                if(reqPage ==1){
                                    msgList.clear();
                                }
                                msgList.addAll(model1.getData().getData());
                                Logger.i("msg+++",msgList.toString());

                            }
                            // Re-evaluated after loading, because newly appended unselected items
                            // make select-all false.
                            if( checkIsAllChecked()) {
                                allChecked = true;
                                iv_allCheck.setImageResource(R.mipmap.icon_msg_select);
                            }else{
                                iv_allCheck.setImageResource(R.mipmap.icon_invoice_checkn);
                                allChecked=false;
                            }
                            messageListAdapter.notifyDataSetChanged();

                        }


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
                    // From the first completed request onward, the adapter may show the empty view
                    // when the list has no items.
                    if(messageListAdapter.getEmptyView() != null){
                        messageListAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }

                    // Load-more stays on while pages remain: on page 2 of 5 it is enabled and the
                    // loading footer finishes; on page 5 of 5 it is turned off.
                    if(page<totalPage){
                        messageListAdapter.setEnableLoadMore(true);
                        messageListAdapter.loadMoreComplete();
                    }else {
                        messageListAdapter.setEnableLoadMore(false);
                    }
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Slides the view from startPos to a Y offset equal to the screen width in pixels over 300 ms,
     * then hides the bottom bar when the animation ends.
     */
    public void verticalDown(LinearLayout view){
        Logger.i("down_+++","down_start"+view.getTranslationY());
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view,"translationY",new float[] {startPos,getResources().getDisplayMetrics().widthPixels});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }
            public void onAnimationEnd(Animator animation) {
                layout_bottom.setVisibility(View.GONE);
            }
            public void onAnimationCancel(Animator animation) {

            }
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * Slides the view up from a screen height's offset to startPos while fading alpha from 0 to 1,
     * both over 300 ms.
     */
    private void verticalUp(LinearLayout view){
        Logger.i("up_+++","down_start"+view.getTranslationY());
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view,"translationY",new float[] {getResources().getDisplayMetrics().heightPixels,startPos});
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0,1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet .playTogether(objectAnimator,objectAnimator2);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet .addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // Made visible as the animation starts so the slide and fade can be seen.
                layout_bottom.setVisibility(View.VISIBLE);
            }
            public void onAnimationEnd(Animator animation) {

            }
            public void onAnimationCancel(Animator animation) {

            }
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
//滑到底部进行上拉加载
    @Override
    public void onLoadMoreRequested() {
        // Requests the next page only while page is below totalPage; otherwise the request is
        // ignored.
        if(page<totalPage){
            page++;
            getMessageList();

        }

    }
}
