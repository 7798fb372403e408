/*
 * Shows the counts of order, withdrawal and system messages, with unread badges, and opens the
 * message list for the tapped category. Each time the fragment resumes or the user pulls to
 * refresh, getMessageNum posts a request for the message types, and a business-success reply goes
 * to setMsgData. setMsgData keeps the types in the list field and updates orderType, fundType and
 * systemType. The click handlers read those fields to build their intents. The list positions are
 * fixed: index 0 is order, 1 is withdrawal and 2 is system.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.ui.message.MsgTypeListModel;
import com.mitevia.qcsuser.ui.message.OrderMessageListActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Listens to its own SwipeRefreshLayout, so a pull gesture calls onRefresh and re-runs the same
 * request as onResume.
 */
public class NewsFragment extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener{
    private View root;
    private TextView tv_order_message_num;//订单
    private TextView tv_fund_message_num;//提现
    private TextView tv_system_message_num;//系统
    private TextView tv_order_unread;//订单未读数
    private TextView tv_fund_unread;//提现未读数
    private TextView tv_sys_unread;//系统未读数
    private RelativeLayout rl_orderMessage,rl_fundMessage,rl_syetemMessage;
    /**
     * These type codes stay empty until a successful load fills them, so a tap made before then
     * sends an empty "type" extra.
     */
    private String orderType = "";
    private String fundType = "";
    private String systemType = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Context context;
    private View viewMess;//状态栏上占位View

    /**
     * Holds the message types from the last successful load, in server order, and is replaced
     * whole by setMsgData.
     */
    private List<MsgTypeListModel.RespMsgType> list = new ArrayList<MsgTypeListModel.RespMsgType>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so widget state
        // from the last load stays in place until a new reply arrives.
        if (root == null) {
            root = inflater.inflate(R.layout.news_fragment, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // Injection runs against the cached root, and the findViewById calls below then refresh
        // each widget field from that same root.
        x.view().inject(this, root);
        tv_order_message_num = (TextView) root.findViewById(R.id.tv_order_msg_num);
        tv_fund_message_num = (TextView) root.findViewById(R.id.tv_fund_msg_num);
        tv_system_message_num = (TextView) root.findViewById(R.id.tv_system_msg_num);
        tv_order_unread = (TextView) root.findViewById(R.id.tv_order_unread);
        tv_fund_unread = (TextView) root.findViewById(R.id.tv_fund_unread);
        tv_sys_unread = (TextView) root.findViewById(R.id.tv_sys_unread);
        rl_orderMessage = (RelativeLayout) root.findViewById(R.id.rl_orderMessage);
        rl_fundMessage = (RelativeLayout) root.findViewById(R.id.rl_fundMessage);
        rl_syetemMessage = (RelativeLayout) root.findViewById(R.id.rl_systemMessage);
        mSwipeRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.swipeLayout);
        // Without the listener set on the next line, a pull gesture would show the spinner but
        // never start a request.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return root;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set here, after onCreateView has assigned the layout fields, and each one
        // reads the type and list only when the row is clicked.
        rl_orderMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderMessageListActivity.class);
                intent.putExtra("type",orderType);
                // The title extra is added only when the list holds an entry at that index;
                // otherwise the list activity gets a type but no title.
                if (list.size() > 0) {
                    intent.putExtra("title",list.get(0).getMsgTypeName());
                }
                startActivity(intent);
            }
        });

        rl_syetemMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderMessageListActivity.class);
                intent.putExtra("type",systemType);
                if (list.size() > 2) {
                    intent.putExtra("title",list.get(2).getMsgTypeName());
                }
                startActivity(intent);
            }
        });

        rl_fundMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderMessageListActivity.class);
                intent.putExtra("type",fundType);
                if (list.size() > 1) {
                    intent.putExtra("title",list.get(1).getMsgTypeName());
                }
                startActivity(intent);
            }
        });
    }
    /**
     * 获取消息类型及数目
     */
    private void getMessageNum() {
        // The request has no parameters, but the empty map still goes through encodeParameter to
        // produce the body.
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            String param = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(param);
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(context, "https://inter.service.example/msgCenter/msgTypeList.do", entity,
                    "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Assumes the host activity is a BaseActivity, since context is cast
                            // to one here to parse the reply.
                            ResponseMessage responseObject = ((BaseActivity) context).responseObject(false, responseString, headers, 1);
                            if (RequesterUtil.getInstance().isBusinessSuccess(responseObject)) {// 成功
                                MsgTypeListModel model = null;
                                Object obj = responseObject.getData();
                                // The data object is turned back into JSON and wrapped as {"data":
                                // ...} so Gson can bind the array to MsgTypeListModel in one step.
                                final String shifu = RequesterUtil.getInstance().gson.toJson(obj);
                                Logger.i("lucifer++++++++++", "shifu --->" + shifu);
                                if (shifu != null && !shifu.equalsIgnoreCase("null") && !shifu.equalsIgnoreCase("{}")) {
                                    Gson gson = new Gson();
                                    model = gson.fromJson("{\"data\":" + shifu + "}", MsgTypeListModel.class);
                                }

                                // A null, "{}" or empty-list reply sets all three counts to "共0条"
                                // and hides every badge, so counts from an earlier load do not
                                // linger.
                                if (model != null && model.getData() != null && model.getData().size() >0) {
                                    setMsgData(model.getData());
                                } else {
                                    tv_order_unread.setVisibility(View.GONE);
                                    tv_fund_unread.setVisibility(View.GONE);
                                    tv_sys_unread.setVisibility(View.GONE);
                                    tv_order_message_num.setText("共0条");
                                    tv_fund_message_num.setText("共0条");
                                    tv_system_message_num.setText("共0条");
                                }
                            }
                        };

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // On failure or cancel only the spinner is stopped; counts and badges
                            // keep their last values.
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onCancel() {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            super.onCancel();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            hideLoading();
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills each of the three category rows from its fixed index and adds the parsed unread
     * numbers into a total. An entry whose unread number cannot be parsed adds 0 to that total.
     */
    private void setMsgData(List<MsgTypeListModel.RespMsgType> messList) {
        int orderNum = 0,FundNum = 0,SysNum = 0;
        list.clear();
        list.addAll(messList);
        // Index 0 needs no size check because the only caller passes a list with at least one
        // entry; indexes 1 and 2 are guarded by size checks.
        if (list.get(0) != null) {
            orderType = list.get(0).getMsgTypeCode();
            tv_order_message_num.setText("共"+list.get(0).getMsgTypeNum()+"条");
            try {
                // The parse runs before the empty check, so an empty or non-numeric value throws
                // and lands in the catch, which hides the badge and leaves orderNum at 0.
                orderNum = Integer.parseInt(list.get(0).getUnreadNum());
                if(!TextUtils.isEmpty(list.get(0).getUnreadNum()) && orderNum > 0){
                    tv_order_unread.setVisibility(View.VISIBLE);
                    // Badges are capped, so "150" shows as "99+", while "5" shows the server
                    // string "5" unchanged.
                    if(orderNum > 99){
                        tv_order_unread.setText("99+");
                    }else{
                        tv_order_unread.setText(list.get(0).getUnreadNum());
                    }

                }else{
                    tv_order_unread.setVisibility(View.GONE);
                }
            }catch (Exception e){
                tv_order_unread.setVisibility(View.GONE);
            }

        }
        if (list.size() > 1 && list.get(1) != null) {
            fundType = list.get(1).getMsgTypeCode();
            tv_fund_message_num.setText("共"+list.get(1).getMsgTypeNum()+"条");
            try {
                FundNum = Integer.parseInt(list.get(1).getUnreadNum());
                if(!TextUtils.isEmpty(list.get(1).getUnreadNum()) && FundNum > 0){
                    tv_fund_unread.setVisibility(View.VISIBLE);
                    if(FundNum > 99){
                        tv_fund_unread.setText("99+");
                    }else {
                        tv_fund_unread.setText(list.get(1).getUnreadNum());
                    }
                }else{
                    tv_fund_unread.setVisibility(View.GONE);
                }
            }catch (Exception e){
                tv_fund_unread.setVisibility(View.GONE);
            }
        }
        if (list.size() > 2 && list.get(2) != null) {
            systemType = list.get(2).getMsgTypeCode();
            tv_system_message_num.setText("共"+list.get(2).getMsgTypeNum()+"条");
            try {
                SysNum = Integer.parseInt(list.get(2).getUnreadNum());
                if(!TextUtils.isEmpty(list.get(2).getUnreadNum()) && SysNum > 0){
                    tv_sys_unread.setVisibility(View.VISIBLE);
                    if(SysNum > 99) {
                        tv_sys_unread.setText("99+");
                    }else {
                        tv_sys_unread.setText(list.get(2).getUnreadNum());
                    }
                }else{
                    tv_sys_unread.setVisibility(View.GONE);
                }
            }catch (Exception e){
                tv_sys_unread.setVisibility(View.GONE);
            }
        }
        // The sum counts only categories whose unread value parsed. For example, order "3",
        // withdrawal "abc" and system "2" give 3 + 0 + 2 = 5.
        int unReadNum = orderNum + FundNum + SysNum;
        SharedPrefUtil.saveInt(getActivity(),"unReadMsgCount",unReadNum);
        // The hide event is posted only when the total is zero; a nonzero total only updates the
        // stored count.
        if (unReadNum == 0){
            EventBus.getDefault().post(new MessageEvent(Const.hide_msg_read_point));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The counts are fetched again on every resume, so returning from the message list shows
        // updated unread numbers.
        getMessageNum();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API levels below 23 the activity is kept as the context; on newer levels the context
        // set in onAttach(Context) is used.
        if (Build.VERSION.SDK_INT < 23) {
            context = activity;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onRefresh() {
        getMessageNum();
    }
}
