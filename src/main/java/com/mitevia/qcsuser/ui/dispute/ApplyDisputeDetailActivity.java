/*
 * Shows the detail of one dispute the user has opened, and lets the user add evidence or close the
 * dispute. onCreate reads the dispute id and type from the launching Intent. Every onResume posts
 * both to the dispute-detail endpoint, so the screen is requested again whenever it returns to the
 * foreground. A successful reply is wrapped under a "data" key, parsed into ApplyDisputeModel and
 * handed to setView. setView switches each section on or off and records typeChild and orderId for
 * the evidence screen. Closing goes through a confirmation dialog, after which closeDispute posts
 * the id, broadcasts a list-refresh event on success and finishes the activity.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.MyGridView;
import com.flyco.dialog.utils.CornerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:
 * <p>
 * <p>
 * 我的纠纷 发起申请详情界面
 * <p>
 */

@ContentView(R.layout.activity_apply_dispute_detail)
public class ApplyDisputeDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewInject(R.id.tv_order_date)
    TextView tv_order_date;//施工日期
    @ViewInject(R.id.tv_order_address)
    TextView tv_order_address;
    @ViewInject(R.id.icon_close)
    ImageView icon_close;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.gv_pic)
    MyGridView gv_pic;
    @ViewInject(R.id.gv_add_pic)
    MyGridView gv_add_pic;//上传
    @ViewInject(R.id.ll_get_red_bag)
    RelativeLayout ll_get_red_bag;//纠纷类型布局
    @ViewInject(R.id.layout_dispute_content)
    LinearLayout layout_dispute_content;//纠纷描述
    @ViewInject(R.id.layout_order)
    RelativeLayout layout_order;//订单信息
    @ViewInject(R.id.tv_name)
    TextView tv_name;//纠纷类型
    @ViewInject(R.id.tv_dispute_content_title)
    TextView tv_dispute_content_title;//纠纷描述标题
    @ViewInject(R.id.tv_add_dispute_content)
    TextView tv_dispute_content;//描述
    @ViewInject(R.id.tv_dispute_status)
    TextView tv_dispute_status;
    @ViewInject(R.id.tv_close)
    TextView tv_close;//关闭

    @ViewInject(R.id.tv_buchong)
    TextView tv_buchong;//补充纠纷凭证
    @ViewInject(R.id.layout_bottom)
    RelativeLayout layout_bottom;//底部按钮布局
    @ViewInject(R.id.layout_notice)
    LinearLayout layout_notice;//纠纷进度须知
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;//内容

    @ViewInject(R.id.tv_add_dispute_pic_title)
    TextView tv_add_dispute_pic_title;//纠纷凭证
    @ViewInject(R.id.tv_add_dispute_pic_notice)
    TextView tv_add_dispute_pic_notice;//纠纷凭证补充提示

    @ViewInject(R.id.ll_progress_layout)
    LinearLayout ll_progress_layout;//纠纷进度
    @ViewInject(R.id.tv_dispute_progress_title)
    TextView tv_dispute_progress_title;//纠纷进度
    @ViewInject(R.id.ll_progress)
    LinearLayout ll_progress;//动态添加的视图

    @ViewInject(R.id.v_dispute_detail_content)
    View v_dispute_detail_content;
    @ViewInject(R.id.v_dispute__add_pic)
    View v_dispute__add_pic;
    @ViewInject(R.id.tv_dispute_title)
    TextView tv_dispute_title;//订单类型
    @ViewInject(R.id.layout_pic)
    LinearLayout layout_pic;//纠纷凭证布局
    /**
     * Read from the Intent extra "id". It is sent as "disputeId" in both requests and passed on to
     * the evidence screen under the same key.
     */
    private String id;//纠纷id
    /**
     * Set only by setView, and only when the order block carries a non-empty order id. It stays
     * null until a detail reply has been applied.
     */
    private String orderId;//订单编号
    /**
     * Dispute type code copied from the reply in setView. It is forwarded to
     * DisputeBuChongActivity as "typeChild", or as null if no reply has been applied yet.
     */
    private String typeChild;
    /**
     * Read from the Intent extra "type" and sent unchanged with every detail request. A missing
     * extra leaves it null, and it is still put into the parameter map.
     */
    private String type;
    /**
     * Only reads the extras and wires the static views here; the first network request waits for
     * onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        initView();
    }

    /**
     * Sets up the views that do not depend on the server reply; everything data-driven is left to
     * setView.
     */
    private void initView() {
        // The notice text comes from a static field on DisputeListActivity, so it is whatever that
        // screen last stored. When it is empty, the whole notice strip is hidden instead of
        // showing a blank box.
        if (!TextUtils.isEmpty(DisputeListActivity.tip)) {
            tv_notice.setText(DisputeListActivity.tip);
        } else {
            layout_notice.setVisibility(View.GONE);
        }
        icon_close.setOnClickListener(this);
        tv_buchong.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        setAppTitle("订单纠纷");
        // The order block is shown up front; setView hides it again if the reply has no order
        // data.
        layout_order.setVisibility(View.VISIBLE);
    }

    /**
     * Loading here rather than in onCreate re-fetches the detail after the user comes back from
     * DisputeBuChongActivity or any other screen. Each visit therefore replaces the sections with
     * fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDisputeData();

    }

    /**
     * Handles the three views whose listeners initView registered; any other id falls through the
     * switch and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_close:
                // Hides the notice only for this activity instance; it reappears only if initView
                // runs again on a new creation.
                layout_notice.setVisibility(View.GONE);
                break;
            case R.id.tv_buchong://补充纠纷凭证
                // typeChild and orderId come from the last reply applied by setView. If the tap
                // happens before any reply, both extras are null.
                Intent intent = new Intent(ApplyDisputeDetailActivity.this, DisputeBuChongActivity.class);
                intent.putExtra("typeChild", typeChild);
                intent.putExtra("disputeId", id);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.tv_close://关闭纠纷
                showCloseDialog();
                break;
        }
    }

    /**
     * 关闭纠纷dialog
     */
    private void showCloseDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_update_dialog, null);
        // White background with rounded corners, radius 5dp converted to pixels for the current
        // screen density.
        Drawable drawable = CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), TDevice.dp2px(5.0F));
        view.setBackgroundDrawable(drawable);
        builer.setView(view);
        TextView tv_Certain = (TextView) view.findViewById(R.id.tv_cer);
        TextView tv_Title = (TextView) view.findViewById(R.id.tv_dialog);
        TextView tv_Cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_tishi);
        tv_Title.setText("提示");
        tv_content.setText("请确认关闭纠纷吗？关闭后本单纠纷即处理完毕。");
        tv_Cancel.setText("取消");
        tv_Certain.setText("关闭纠纷");
        final AlertDialog dialog = builer.create();
        dialog.show();
        tv_Certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭纠纷
                closeDispute();
                // The dialog closes as soon as the request is sent, not when the reply arrives. A
                // failed close is reported with a toast.
                dialog.dismiss();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }



    /**
     * 关闭纠纷
     */

    private void closeDispute() {
        // Follows the same request pattern as getDisputeData: the parameter map is encoded by
        // RequesterUtil into a chunked string body, headers are added to the shared client, and
        // the body is posted with content type "text/json".
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("disputeId", id);
        RequesterUtil.getInstance().getHead();
        // An exception while encoding or posting is only printed. In that case no toast appears,
        // and the dialog has already been dismissed by the caller.
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/disputeClose.do",
                    entity, "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage message = responseObject(false,
                                    responseString, headers, 1);
                            // Only a reply that RequesterUtil judges a business success closes the
                            // screen. Any other reply leaves the activity open with no message.
                            if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                Object dataObj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(dataObj);
                                Log.i("lucifer", "sh===" + sh);
                                // Broadcasts the refresh constant over the default EventBus so
                                // subscribers can reload the dispute list, then finishes this
                                // screen.
                                EventBus.getDefault().post(new MessageEvent(Const.refreshDisputeList));
                                finish();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            // onFailure covers transport and HTTP-level failures only; a rejected
                            // business result is handled by the silent branch above.
                            Toast.makeText(ApplyDisputeDetailActivity.this, "关闭纠纷失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 纠纷申请详情接口
     */
    private void getDisputeData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("disputeId", id);
        parameter.put("type", type);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(
                    RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/customerOrder/disputeDetail.do",
                    entity, "text/json", new TextHttpResponseHandler() {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage message = responseObject(false,
                                    responseString, headers, 1);
                            if (RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                Object dataObj = message.getData();
                                // The payload object is serialised back to JSON with
                                // RequesterUtil's Gson so it can be parsed again into the typed
                                // model.
                                String sh = RequesterUtil.getInstance().gson.toJson(dataObj);
                                Log.i("lucifer", "sh===" + sh);
                                // A null payload serialises to the text "null", which this check
                                // filters out; in that case the screen is left unchanged.
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // Wraps the payload so it matches the model's single "data"
                                    // field. For example, {"status":"2"} becomes
                                    // {"data":{"status":"2"}}, which fills getData().getStatus().
                                    sh = "{\"data\":" + sh + "}";
                                    ApplyDisputeModel data = gson.fromJson(sh, ApplyDisputeModel.class);
                                    if (data != null) {
                                        setView(data);
                                    }
                                }
                            }
                        }

                        // On a transport failure nothing is shown, and the screen keeps whatever a
                        // previous load displayed.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {

                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills most sections from the reply and hides a section when its source is empty. Because
     * onResume reloads, a later reply with less data hides sections that an earlier one had shown.
     */
    private void setView(ApplyDisputeModel model) {
        typeChild = model.getData().getDisputeType();
        // Status "2" hides the bottom buttons (supplement and close). Any other value, including
        // null, shows them.
        if ("2".equals(model.getData().getStatus())) {//已关闭
            layout_bottom.setVisibility(View.GONE);
        } else {//处理中
            layout_bottom.setVisibility(View.VISIBLE);
        }
        // A null order block hides the whole order layout; otherwise each order field is applied
        // separately below.
        ApplyDisputeModel.DataBean.OrderData resOrderListDto = model.getData().getResOrderListDto();
        if (resOrderListDto != null) {
            layout_order.setVisibility(View.VISIBLE);
            //订单类型
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getType())) {
                tv_dispute_title.setText(model.getData().getResOrderListDto().getType());
            } else {
                tv_dispute_title.setText("");
            }
            //订单号
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getOrderId())) {
                // Only a non-empty order id replaces the stored value, so an empty one keeps
                // whatever an earlier reply set.
                orderId = model.getData().getResOrderListDto().getOrderId();
            }
            //商家名称
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getStoreName())) {
                tv_shop_name.setText(model.getData().getResOrderListDto().getStoreName());
            }
            //施工日期
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getWorkStartTime())) {
                tv_order_date.setText("施工日期:" + model.getData().getResOrderListDto().getWorkStartTime());
            } else {
                tv_order_date.setText("");
            }
            //施工地址
            if (!TextUtils.isEmpty(model.getData().getResOrderListDto().getWorkAddress())) {
                tv_order_address.setText("施工地址:" + model.getData().getResOrderListDto().getWorkAddress());
            } else {
                tv_order_address.setVisibility(View.GONE);
            }
            //凭证
            if (model.getData().getResOrderListDto().getPicList() != null && model.getData().getResOrderListDto().getPicList().size() > 0) {
                gv_pic.setVisibility(View.VISIBLE);
                PicAdapter adapter = new PicAdapter(ApplyDisputeDetailActivity.this, model.getData().getResOrderListDto().getPicList());
                gv_pic.setAdapter(adapter);
            } else {
                gv_pic.setVisibility(View.GONE);
            }

        } else {
            layout_order.setVisibility(View.GONE);
        }
        //纠纷类型
        if (!TextUtils.isEmpty(model.getData().getDisputeTypeName())) {
            ll_get_red_bag.setVisibility(View.VISIBLE);
            tv_name.setText("纠纷类型:" + model.getData().getDisputeTypeName());
            // The arrow icon is hidden in both branches, so the type row here is display-only.
            iv_right.setVisibility(View.GONE);
        } else {
            ll_get_red_bag.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        }
        //描述
        if (!TextUtils.isEmpty(model.getData().getContent())) {
            v_dispute_detail_content.setVisibility(View.VISIBLE);
            layout_dispute_content.setVisibility(View.VISIBLE);
            tv_dispute_content_title.setText("纠纷描述");
            tv_dispute_content.setText(model.getData().getContent());
        } else {
            v_dispute_detail_content.setVisibility(View.GONE);
            layout_dispute_content.setVisibility(View.GONE);
        }
        //纠纷上传的图片
        if (model.getData().getPicList() != null && model.getData().getPicList().size() > 0) {
            v_dispute__add_pic.setVisibility(View.VISIBLE);
            layout_pic.setVisibility(View.VISIBLE);
            tv_add_dispute_pic_title.setText("传图举证");
            if (!TextUtils.isEmpty(model.getData().getPicTip())) {
                tv_add_dispute_pic_notice.setVisibility(View.VISIBLE);
                tv_add_dispute_pic_notice.setText(model.getData().getPicTip());
            } else {
                tv_add_dispute_pic_notice.setVisibility(View.GONE);
            }
            gv_add_pic.setVisibility(View.VISIBLE);
            PicAdapter adapter = new PicAdapter(ApplyDisputeDetailActivity.this, model.getData().getPicList());
            gv_add_pic.setAdapter(adapter);
        } else {
            v_dispute__add_pic.setVisibility(View.GONE);
            layout_pic.setVisibility(View.GONE);
        }
        //纠纷进度
        if (model.getData().getDisputeRecord() != null && model.getData().getDisputeRecord().size() > 0) {
            ll_progress_layout.setVisibility(View.VISIBLE);
            tv_dispute_progress_title.setText("纠纷处理进度");
            setProgressData(model.getData().getDisputeRecord());
        } else {
            ll_progress_layout.setVisibility(View.GONE);
        }
    }


    /**
     * 给纠纷进度动态添加视图
     *
     * @param disputeRecord
     */
    private void setProgressData(List<ApplyDisputeModel.DataBean.DisputeRecord> disputeRecord) {
        if (ll_progress.getChildCount() > 0) {
            ll_progress.removeAllViews();
        }
        for (int i = 0; i < disputeRecord.size(); i++) {
            // Inflating with ll_progress as parent but without attaching lets the row use that
            // parent's layout params; the row is added explicitly at the end of the loop.
            View v = LayoutInflater.from(this).inflate(R.layout.layout_dispute_progress_item, ll_progress, false);
            TextView tv_top_point = (TextView) v.findViewById(R.id.tv_top_point);
            View line = v.findViewById(R.id.line);
            LinearLayout layout_content = (LinearLayout) v.findViewById(R.id.layout_content);
            TextView tv_progress_title = (TextView) v.findViewById(R.id.tv_progress_title);
            TextView tv_progress_date = (TextView) v.findViewById(R.id.tv_progress_date);
            TextView tv_pic_title = (TextView) v.findViewById(R.id.tv_pic_title);
            TextView tv_content_title = (TextView) v.findViewById(R.id.tv_content_title);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            MyGridView gv_pic = (MyGridView) v.findViewById(R.id.gv_pic);

            // Only the first record is drawn highlighted. With three records, row 0 is yellow and
            // rows 1 and 2 are grey.
            if (i == 0) {
                tv_top_point.setBackgroundResource(R.drawable.bg_dispute_progress_point_yellow);
                layout_content.setBackgroundResource(R.drawable.bg_dispute_progress_content_yellow);
            } else {
                tv_top_point.setBackgroundResource(R.drawable.bg_dispute_progress_point_grey);
                layout_content.setBackgroundResource(R.drawable.bg_dispute_progress_content_grey);
            }
            // The connecting line is hidden on the last row only. With three records, rows 0 and 1
            // keep the line and row 2 ends the timeline.
            if (i == disputeRecord.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Each row is freshly inflated, so an empty name or time simply leaves the layout's
            // default text.
            if (!TextUtils.isEmpty(disputeRecord.get(i).getName())) {
                tv_progress_title.setText(disputeRecord.get(i).getName());
            }
            if (!TextUtils.isEmpty(disputeRecord.get(i).getTimes())) {
                tv_progress_date.setText(disputeRecord.get(i).getTimes());
            }
            // The content title is hidden in both branches; only the content text itself follows
            // whether the record has text.
            if (!TextUtils.isEmpty(disputeRecord.get(i).getContent())) {
                tv_content_title.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(disputeRecord.get(i).getContent());
            } else {
                tv_content_title.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
            }

            // Record pictures use ProgressPicAdapter, unlike the PicAdapter used for the order and
            // dispute pictures. The picture title is hidden either way.
            if (disputeRecord.get(i).getPicList() != null && disputeRecord.get(i).getPicList().size() > 0) {
                tv_pic_title.setVisibility(View.GONE);
                gv_pic.setVisibility(View.VISIBLE);
                ProgressPicAdapter adapter = new ProgressPicAdapter(ApplyDisputeDetailActivity.this, disputeRecord.get(i).getPicList());
                gv_pic.setAdapter(adapter);
            } else {
                tv_pic_title.setVisibility(View.GONE);
                gv_pic.setVisibility(View.GONE);
            }

            ll_progress.addView(v);
        }
    }
}
