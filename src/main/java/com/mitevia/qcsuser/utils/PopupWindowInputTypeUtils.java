/*
 * Shows a right-aligned dialog where the user picks one of five preset reasons, or types their own
 * under the last option, and posts that reason with an order id, worker id and type to a server
 * endpoint. One shared instance holds the context, ids, type, callback and current dialog. Each
 * getCommonDialog call overwrites them, and the response handler reads the context, callback and
 * dialog fields only when the reply arrives, so it sees the values from the latest call. On
 * success the callback's doWork gets the reason that was sent and the dialog closes. On failure
 * only a toast is shown.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class PopupWindowInputTypeUtils {
    private static PopupWindowInputTypeUtils popupWindowPrivinceListUtils;

    OrderWorkerActivity orderWorkerActivity;


    private PopupYearWindowCallBack callBack;

    /**
     * Lazily creates the single shared instance; synchronized so that two threads asking at once
     * cannot each build one.
     */
    public static synchronized PopupWindowInputTypeUtils getInstance() {
        if (popupWindowPrivinceListUtils == null) {
            popupWindowPrivinceListUtils = new PopupWindowInputTypeUtils();
        }
        return popupWindowPrivinceListUtils;
    }

    private Context activity;
    CustomPayDialog dialog;
    private String id;
    private String workid;
    private String type;

    /**
     * Stores every argument in shared fields before building the dialog, because the confirm
     * handler and quxiaobaojia read id, workid, type, activity and callBack from those fields
     * rather than from parameters. The context is later cast to BaseActivity on a successful
     * response, so it must be one.
     */
    public void getCommonDialog(Context activity, String id, String workid, String type, PopupYearWindowCallBack callBack) {

        this.activity = activity;
        this.id = id;
        this.workid = workid;
        this.type = type;
        this.callBack = callBack;
        dialog = new CustomPayDialog(activity);
        dialog.show();
        // A ColorDrawable built with no colour is fully transparent, so it replaces the window's
        // default background and only the layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setGravity(Gravity.RIGHT); //可设置dialog的位置
        // Tapping outside closes the dialog with no request and no callback.
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Dialog body with a collapsible list of five reason rows, each with a check image, plus a
     * label for the current choice, an optional text box and cancel/confirm buttons. The field
     * data holds the chosen reason and starts empty, which is how confirm detects that nothing was
     * picked.
     */
    class CustomPayDialog extends BaseDialog {

        public CustomPayDialog(Context context) {
            super(context);
        }

        LinearLayout linear_xuanzhe_kuan, linear_xuanzhe_neiren,
                linear_xuanzhe_1, linear_xuanzhe_2, linear_xuanzhe_3, linear_xuanzhe_4, linear_xuanzhe_5;
        ImageView image_1, image_2, image_3
                , image_4, image_5;
        EditText edit_shuru_neiren;
        TextView tv_cancel, tv_qudi, tv_quxiao_yuanyin;

        String data = "";

        /**
         * Five reason labels: num1 to num4 are sent as they are, while num5 marks the free-text
         * option, whose typed text is sent instead.
         */
        String num1 = "师傅临时加价，无法达成一致";
        String num2 = "师傅不愿意缴纳押金";
        String num3 = "师傅时间不匹配";
        String num4 = "觉得该师傅无法胜任";
        String num5 = "其他";

        @Override
        public int layoutId() {
            return R.layout.input_quxiaodialog;
        }

        @Override
        public void initView() {
            super.initView();

            // Each lookup assumes the layout from layoutId is set on this dialog; a missing id
            // leaves the field null and the listener setup below would throw.
            linear_xuanzhe_kuan = (LinearLayout) findViewById(R.id.linear_xuanzhe_kuan);

            linear_xuanzhe_neiren = (LinearLayout) findViewById(R.id.linear_xuanzhe_neiren);

            linear_xuanzhe_1 = (LinearLayout) findViewById(R.id.linear_xuanzhe_1);

            linear_xuanzhe_2 = (LinearLayout) findViewById(R.id.linear_xuanzhe_2);

            linear_xuanzhe_3 = (LinearLayout) findViewById(R.id.linear_xuanzhe_3);

            linear_xuanzhe_4 = (LinearLayout) findViewById(R.id.linear_xuanzhe_4);

            linear_xuanzhe_5 = (LinearLayout) findViewById(R.id.linear_xuanzhe_5);


            image_1 = (ImageView) findViewById(R.id.image_1);
            image_2 = (ImageView) findViewById(R.id.image_2);
            image_3 = (ImageView) findViewById(R.id.image_3);
            image_4 = (ImageView) findViewById(R.id.image_4);
            image_5 = (ImageView) findViewById(R.id.image_5);

            edit_shuru_neiren = (EditText) findViewById(R.id.edit_shuru_neiren);

            tv_cancel = (TextView) findViewById(R.id.tv_cancel);

            tv_quxiao_yuanyin = (TextView) findViewById(R.id.tv_quxiao_yuanyin);


            tv_qudi = (TextView) findViewById(R.id.tv_qudi);

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Tapping the header only expands the reason list, and picking a reason collapses it
            // again.
            linear_xuanzhe_kuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linear_xuanzhe_neiren.setVisibility(View.VISIBLE);
                }
            });

            // The first four rows share one pattern: hide the text box and the list, show the
            // label, record it in data, and make only this row's check image visible, so exactly
            // one check shows at a time.
            linear_xuanzhe_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_shuru_neiren.setVisibility(View.GONE);
                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                    tv_quxiao_yuanyin.setText(num1);
                    data = num1;
                    image_1.setVisibility(View.VISIBLE);
                    image_2.setVisibility(View.GONE);
                    image_3.setVisibility(View.GONE);
                    image_4.setVisibility(View.GONE);
                    image_5.setVisibility(View.GONE);
                }
            });

            linear_xuanzhe_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_shuru_neiren.setVisibility(View.GONE);
                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                    tv_quxiao_yuanyin.setText(num2);
                    data = num2;
                    image_1.setVisibility(View.GONE);
                    image_2.setVisibility(View.VISIBLE);
                    image_3.setVisibility(View.GONE);
                    image_4.setVisibility(View.GONE);
                    image_5.setVisibility(View.GONE);
                }
            });

            linear_xuanzhe_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_shuru_neiren.setVisibility(View.GONE);
                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                    tv_quxiao_yuanyin.setText(num3);
                    data = num3;
                    image_1.setVisibility(View.GONE);
                    image_2.setVisibility(View.GONE);
                    image_3.setVisibility(View.VISIBLE);
                    image_4.setVisibility(View.GONE);
                    image_5.setVisibility(View.GONE);
                }
            });

            linear_xuanzhe_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_shuru_neiren.setVisibility(View.GONE);
                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                    tv_quxiao_yuanyin.setText(num4);
                    data = num4;
                    image_1.setVisibility(View.GONE);
                    image_2.setVisibility(View.GONE);
                    image_3.setVisibility(View.GONE);
                    image_4.setVisibility(View.VISIBLE);
                    image_5.setVisibility(View.GONE);
                }
            });

            // The last row differs only in showing the text box, since this choice needs typed
            // text before confirm will send.
            linear_xuanzhe_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_shuru_neiren.setVisibility(View.VISIBLE);
                    linear_xuanzhe_neiren.setVisibility(View.GONE);
                    tv_quxiao_yuanyin.setText(num5);
                    data = num5;
                    image_1.setVisibility(View.GONE);
                    image_2.setVisibility(View.GONE);
                    image_3.setVisibility(View.GONE);
                    image_4.setVisibility(View.GONE);
                    image_5.setVisibility(View.VISIBLE);
                }
            });


            // Confirm decides what is sent. If nothing is picked (data empty), a toast appears.
            // For the free-text option the typed text replaces data and is sent; if the text is
            // empty, a toast appears and the dialog stays open. Any other choice sends its label.
            // Example: picking row 2 sends num2, while picking row 5 and typing "late" sends
            // "late".
            tv_qudi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(data)) {
                        ToastUtil.showToast("请选择取消选中原因");
                    } else {
                        if (num5.equals(data)) {
                            if (!TextUtils.isEmpty(edit_shuru_neiren.getText().toString())) {
                                data = edit_shuru_neiren.getText().toString();
                                quxiaobaojia(id, workid, type, data);
                                // Closes right after the request is started, without waiting for
                                // the reply.
                                dialog.dismiss();
                            } else {
                                ToastUtil.showToast("请填写取消选中原因");
                            }
                        } else {
                            quxiaobaojia(id, workid, type, data);
                            dialog.dismiss();
                        }
                    }
                }
            });

        }


    }

    /**
     * Builds the request body and posts it asynchronously, returning before any reply.
     * cancelSelReason is added only for a non-empty reason, so an empty data sends just orderId,
     * workerId and selType. HashMap accepts null values, so null ids or type go into the map as
     * they are.
     */
    public void quxiaobaojia(String id, String workid, String type, String data) {
        HashMap<String, String> parameter = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            parameter.put("orderId", id);//orderId 订单id
            parameter.put("workerId", workid);//workerId师傅id
            parameter.put("selType", type);
            parameter.put("cancelSelReason", data);//取消选中原因
        } else {
            parameter.put("orderId", id);//orderId 订单id
            parameter.put("workerId", workid);//workerId师傅id
            parameter.put("selType", type);
        }
        Log.d("lucifer", "请求--->" + parameter.toString());
        RequesterUtil.getInstance().getHead();
        try {
            // A failure while encoding or wrapping the body, or while setting up the post, lands
            // in the catch below, so no request is sent and neither the callback nor a toast runs.
            StringEntity stringEntity = new StringEntity(RequesterUtil.getInstance()
                    .encodeParameter(parameter));
            // Chunked transfer sends the body without a Content-Length header.
            stringEntity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(activity, "https://api.example/worker/cyWorkerQuoteSelProcess.do", stringEntity,
                    "text/json", new TextHttpResponseHandler() {


                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // The shared context must be a BaseActivity for this cast.
                            // responseObject turns the text into a ResponseMessage, whose message
                            // is shown as a toast.
                            ResponseMessage responseMessage = ((BaseActivity) activity).responseObject(false, responseString, headers, -1);
                            String mess = RequesterUtil.getInstance().getResponseMessage(responseMessage);
                            ToastUtil.showToast(mess);
                            // The data part is turned back into JSON with Gson only for the debug
                            // log below.
                            Object detail = responseMessage.getData();
                            String detailJson = RequesterUtil.getInstance().gson.toJson(detail);
                            Log.d("lucifer", "返回--->" + responseString);
                            Log.d("lucifer", "返回2--->" + detailJson);
                            // data here is this method's parameter, so the callback gets the
                            // reason actually sent, for example the typed text rather than num5.
                            // The dismiss that follows acts on whichever dialog the shared field
                            // holds at that moment.
                            callBack.doWork(data);

                            dialog.dismiss();

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // On failure, including a non-2xx status, only a retry toast appears
                            // and the callback is not told.
                            ToastUtil.showToast("取消选中失败，请重试");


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
     * Receives the dialog outcome; doWork gets the sent reason after a successful request.
     */
    public interface PopupYearWindowCallBack {
        void doWork(String data);

        void doBack();
    }
}
