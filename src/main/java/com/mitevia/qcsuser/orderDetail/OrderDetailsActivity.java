/*
 * Screen for one order's detail, driven by the order id in the launching bundle. A reload goes
 * through whichFunc(1): it checks the login token and then calls invoiceRecordDetail, whose result
 * setupView stores and initHeadFoot turns into a stack of header views. When that request
 * finishes, getButtonInfo always runs, and setBottomBtn lays out the action buttons that action()
 * routes to the audit, cancel, acceptance, supplier and quote requests. Shared state ties the
 * steps together: id and the list stack track which linked order is shown, and reason fields
 * filled by pickers or a result screen are read later by whichFunc. Quote payment runs agreeQuote,
 * quickCharge, a background pay thread, mHandler, then agreeQuote again.
 */
package com.mitevia.qcsuser.orderDetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.OrderDetailsSectionAdapter;
import com.mitevia.qcsuser.adapter.PageAdapter;
import com.mitevia.qcsuser.adapter.SinglePicAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.EventCode;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.exrecyclerview.RecyclerViewPager;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AgreeQuoteModel;
import com.mitevia.qcsuser.model.AuditListReasonBean;
import com.mitevia.qcsuser.model.BXBean;
import com.mitevia.qcsuser.model.BaoXiuItembean;
import com.mitevia.qcsuser.model.CancelOrderReasonModel;
import com.mitevia.qcsuser.model.CouponOrderDetailNewBean;
import com.mitevia.qcsuser.model.KefuModel;
import com.mitevia.qcsuser.model.Order;
import com.mitevia.qcsuser.model.OrderDetailsSection;
import com.mitevia.qcsuser.model.RefuseReasonBean;
import com.mitevia.qcsuser.model.SingleStringM;
import com.mitevia.qcsuser.model.StringModel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.CheckOrderActivity;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.WebViewEnsureActivity;
import com.mitevia.qcsuser.ui.dispute.ApplyDisputeActivity;
import com.mitevia.qcsuser.ui.dispute.ApplyDisputeDetailActivity;
import com.mitevia.qcsuser.ui.home.AdPicHomeJumpActivity;
import com.mitevia.qcsuser.ui.order.AuditMessageActivity;
import com.mitevia.qcsuser.ui.order.BaoJiaDetailsActivity;
import com.mitevia.qcsuser.ui.order.BaoXiuDetailsActivity;
import com.mitevia.qcsuser.ui.order.ContractTemplateActivity;
import com.mitevia.qcsuser.ui.order.DialogOrderUtil;
import com.mitevia.qcsuser.ui.order.EvaluateWorkerActivity;
import com.mitevia.qcsuser.ui.order.OrderDetailPicActivity;
import com.mitevia.qcsuser.ui.order.OrderEditNewActivity;
import com.mitevia.qcsuser.ui.order.OrderRepairsContentActivity;
import com.mitevia.qcsuser.ui.order.OrderWorkerActivity;
import com.mitevia.qcsuser.ui.order.OrderdetailNewActivity;
import com.mitevia.qcsuser.ui.recharge.AuthResult;
import com.mitevia.qcsuser.ui.recharge.PayResult;
import com.mitevia.qcsuser.ui.release.newVerson.ContentDetailActivity;
import com.mitevia.qcsuser.ui.signature.SignatureActivity;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.OpenFileUtils;
import com.mitevia.qcsuser.utils.PopAuditCancelOrderReasonUtils;
import com.mitevia.qcsuser.utils.PopCancelOrderReasonUtils;
import com.mitevia.qcsuser.utils.PopCheckCancelOrderReasonUtils;
import com.mitevia.qcsuser.utils.RefuseOrderReasonUtils;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.utils.SignatureDialogUtils;
import com.mitevia.qcsuser.view.AllHighListView;
import com.mitevia.qcsuser.view.BGASortableNinePhotoLayout;
import com.mitevia.qcsuser.view.MyGridView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind this layout and fill every ViewInject field. onCreate calls
 * setOnClickListener and setOnRefreshListener on those fields right after super.onCreate, so
 * injection must be complete by the time it returns.
 */
@ContentView(R.layout.order_details_layout)
public class OrderDetailsActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Order currently on screen. Every request reads this field at call time, and it changes when
     * the user opens a linked original or supplier order or steps back through the list stack.
     */
    String id;
    /**
     * Value taken from the bundle's createVersionStr. It is passed on unchanged to the quote
     * detail screen and to supplier sub-order screens.
     */
    private String createVersion;
    /**
     * Copied from the bundle. The role checks in initHeadFoot read roleTypeId from SharedPrefUtil
     * instead of from this field.
     */
    private String roleTypeId;
    /**
     * Last parsed detail, set by setupView. Click listeners built in initHeadFoot capture that
     * method's own model parameter, so a listener keeps the snapshot from the build that created
     * it.
     */
    OrderDetailModel model;
    /**
     * Sectioned adapter for rv_list. Almost all of the visible detail lives in its header views,
     * which initHeadFoot clears and rebuilds on every reload.
     */
    OrderDetailsSectionAdapter adapter;
    @ViewInject(R.id.nav_bar_back)
    ImageView nav_bar_back;
    @ViewInject(R.id.tv_kefu)
    private TextView tv_menu;
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    @ViewInject(R.id.tv_checkOrder)
    private TextView tv_checkOrder;
    @ViewInject(R.id.tv_bottom_more)
    private TextView tv_bottom_more;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.layout_yuanshi)
    private RelativeLayout layout_yuanshi;
    @ViewInject(R.id.layout_shenhe)
    private RelativeLayout layout_shenhe;
    /**
     * Bar that holds the two fixed bottom buttons. setBottomBtn looks up its serviceUserInfo and
     * orderStatusName children and shows or hides the bar depending on how many buttons the server
     * sends.
     */
    @ViewInject(R.id.rootBottom)
    private View rootBottom;

    /**
     * Identification last chosen in the more-buttons dialog. It is recorded just before action()
     * runs with the same value.
     */
    private String buttonId;
    /**
     * Sent as the quoteId parameter of agreeQuote, both from the confirm dialog and after a
     * successful payment.
     */
    private String quoteId;

    /**
     * Most recently downloaded attachment. getFileFromServer writes it on a worker thread,
     * mHandler case 1 opens it on the main thread, and the other-files click deletes it before
     * starting a new non-PDF download.
     */
    private File file;
    /**
     * Collects the orderId of every detail built by initHeadFoot. A reload of the same order adds
     * the id again, and onDestroy clears the list.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Stack of order ids browsed on this screen, with the launching id at the bottom. Opening a
     * linked order pushes its id, and back or the nav arrow pops one and reloads the id left on
     * top.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Closes at once when there is no bundle extra or its id is empty. Setup order matters:
     * initHttpKey sets keyListener before the first whichFunc can start a token renewal, and
     * initAdapter wires mSwipeRefreshLayout and the adapter before onRefresh's callbacks touch
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must wrap their extras in a Bundle under the key "bundle". Extras put straight
        // on the intent are not read here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            finish();

        } else {
            id = bundle.getString("id");
            // The launching id is pushed before the emptiness check. When it is empty the activity
            // finishes anyway, so the pushed entry is never used.
            list.add(bundle.getString("id"));
            if (TextUtils.isEmpty(id)) {
                finish();
            } else {
                createVersion = bundle.getString("createVersionStr");
                roleTypeId = bundle.getString("roleTypeId");
                setAppTitle("订单详情");
                // Installed before onRefresh. If the token needs renewing, the renewal reports
                // back through keyListener, which then replays the requested whichFunc index.
                initHttpKey();
                initAdapter();
                // Starts the first detail load. onResume also calls onRefresh, so a fresh start
                // sends this request from both places.
                onRefresh();
                initView();
                // The more button lists every entry of buts, including the two already shown as
                // fixed buttons. The first value the dialog returns is the chosen identification,
                // which is recorded in buttonId and dispatched through action().
                tv_bottom_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogOrderUtil.getInstance(OrderDetailsActivity.this).showOrderMoreButtonDialog("", buts, new DialogOrderUtil.OnDialogSureListener() {
                            @Override
                            public void onSureButton(String... userInput) {
                                buttonId = userInput[0];
                                action(userInput[0]);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The back arrow applies the same stack rule as onBackPressed. With list [A, B], a tap drops
     * B, sets id to A and reloads through whichFunc(1). With list [A], the tap empties the list
     * and the activity finishes.
     */
    private void initView() {
        nav_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() > 0) {
                    list.remove(list.size() - 1);
                    if (list.size() == 0) {
                        finish();
                    } else {
                        id = list.get(list.size() - 1);
                        whichFunc(1);
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 供应商接单
     */
    private void supplierRecOrder() {
        // Every request here follows one sequence: fill a parameter map, call getHead, encode the
        // map into a chunked StringEntity, add headers to the shared client, and post it as
        // text/json. An exception while building or sending is only printed.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        // Called before each request as in every other method here. Its return value is not used.
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            // Asks the server for the supplier to take the order. On business success with result
            // code "0", the detail is reloaded directly through invoiceRecordDetail, so this path
            // skips whichFunc's token check.
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/supplierRecOrder.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // responseObject, from the base activity, parses the raw body and headers into
                    // a ResponseMessage. Every handler here calls isBusinessSuccess and the data
                    // accessors on that result.
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    // A business failure only shows the server's message as a toast. The order on
                    // screen is left as it was.
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        // Reloads the detail only when the result code is exactly "0". Any other
                        // success code changes nothing on screen.
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                        } else {
                            Gson gson = new Gson();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 供应商拒单
     */
    private void supplierRejectOrder(String rejectReason) {
        // Sends the supplier's rejection for the current order, with the reason chosen in
        // showRefuseDialog. On success with code "0" the activity closes instead of reloading.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("rejectReason", rejectReason);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/supplierRejectOrder.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始线下工作
     */
    private void startOffLineWork() {
        // Tells the server that offline work has started for the current order. On success with
        // code "0" the detail and then the bottom buttons are reloaded.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/startOffLineWork.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 供应商验收通过
     */
    private void orderPass() {
        // Sends the supplier's acceptance pass for the current order and reloads on code "0". A
        // transport failure here is silent and leaves no log.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/orderPass.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 供应商验收不通过
     */
    private void orderNotPass() {
        // Reads checkReason and refuseTypeInfoCheck from fields, so one of the callers must fill
        // them first. onActivityResult and showAuditCancelDialog2 both do this just before calling
        // here, and only when noPassType is "ysbtg".
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("description", checkReason);
        parameter.put("remark", refuseTypeInfoCheck);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/orderNotPass.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单竣工
     */
    private void orderACC() {
        // Marks the current order as finished by the supplier, then reloads the detail when the
        // result code is "0".
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/orderACC.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单撤单
     */
    private void cd(String cdReason) {
        // cdReason carries the second value returned by the refuse picker. On success with code
        // "0", a toast confirms the withdrawal and the activity closes, because the order should
        // no longer be shown here.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("cdReason", cdReason);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/cd.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            ToastUtil.showToast("撤单成功");
                            finish();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取撤单/拒单原因
     */
    private void cdjdReason(String type) {
        // type is "jd" for a supplier rejection or "cd" for a withdrawal, as chosen in action().
        // The server returns the reason list for that type, and the same type is handed to
        // showRefuseDialog to decide which request runs after the user picks.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", type);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/cdjdReason.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        RefuseReasonBean obj1 = new RefuseReasonBean();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        // A null or empty-object payload shows no dialog, so the button seems to
                        // do nothing.
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                        } else {
                            Gson gson = new Gson();
                            // The bare data array is wrapped so Gson can map it onto the bean's
                            // data field. For example, a payload [{...},{...}] is parsed as
                            // {"data":[{...},{...}]}.
                            obj1 = gson.fromJson("{\"data\":" + sh + "}", RefuseReasonBean.class);
                            showRefuseDialog(type, id, obj1.getData());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 供应商请求平台派单
     */
    private void assignPlatformWork() {
        // Asks the server to have the platform assign the current order, then reloads on result
        // code "0".
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/assignPlatformWork.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("obj++++", "请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        StringModel obj1 = new StringModel();
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("obj++++", sh);
                        if (message.getResult().getCode().equals("0")) {
                            invoiceRecordDetail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the original-order link and wires it. The createVersion parameter shadows the field,
     * so the order's own version decides the target: "2" opens the new-style detail screen, and
     * any other value loads the original order in place.
     */
    private void inData(final String exceptionOrderId, String createVersion) {


        layout_yuanshi.setVisibility(View.VISIBLE);
        layout_yuanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("2".equals(createVersion)) {
                    Intent intent = new Intent(OrderDetailsActivity.this, OrderdetailNewActivity.class);
                    intent.putExtra("orderId", exceptionOrderId);
                    startActivity(intent);
                } else {
                    // Pushes the original id onto the stack before reloading, so back returns to
                    // the order that was shown before.
                    list.add(exceptionOrderId);
                    id = exceptionOrderId;
                    whichFunc(1);
                }
            }
        });
    }

    /**
     * The click reads id when tapped, so the audit message screen always opens for the order
     * currently on screen.
     */
    private void inData2() {

        layout_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("id", id);
                JumpClass.page(getActivity(), AuditMessageActivity.class, data);
            }
        });
    }

    /**
     * Opens the check screen for whatever order is on screen at tap time. initHeadFoot makes the
     * button visible, and only from status 350 upward.
     */
    private void inData3() {
        tv_checkOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("id", id);
                JumpClass.page(getActivity(), CheckOrderActivity.class, data);
            }
        });

    }

    /**
     * Sets up pull-to-refresh, a three-column vertical staggered grid and the sectioned adapter.
     * The empty view is hidden here and shown only after the first detail request finishes, so an
     * empty page does not flash before data arrives.
     */
    private void initAdapter() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rv_list.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new OrderDetailsSectionAdapter(R.layout.item_section_content, R.layout.hf_header, new ArrayList<OrderDetailsSection>(), this);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Passing the parent with attachToRoot false gives the empty view correct layout params
        // without adding it to the parent. The adapter places it itself.
        View notDataView = LayoutInflater.from(this).inflate(R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
        adapter.setEmptyView(notDataView);
        rv_list.setAdapter(adapter);
        if (adapter.getEmptyView() != null) {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.image://图片

                        View viewp = (View) view.getParent();
                        Object o = viewp.getTag();
                        if (o != null && o instanceof String) {

                        }
                        break;
                    case R.id.image_video://视频

                        View viewpp = (View) view.getParent();
                        Object oo = viewpp.getTag();
                        if (oo != null && oo instanceof String) {
                            Uri uri = Uri.parse((String) oo);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/*");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException a) {
                                a.getMessage();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The service menu goes through whichFunc(2), which checks the token and then calls
        // getKefuData(1). That request ends in showKefuDialog.
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichFunc(2);
            }
        });
    }

    /**
     * Uses the same stack as the nav arrow. With list [A, B, C], back drops C and reloads B. Only
     * when the list becomes empty, or was empty already, does the system back run.
     */
    @Override
    public void onBackPressed() {

        if (list.size() > 0) {
            list.remove(list.size() - 1);
            if (list.size() == 0) {
                super.onBackPressed();

            } else {
                id = list.get(list.size() - 1);
                whichFunc(1);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds every header from the model. Views are added in a fixed order that sets their
     * on-screen order: construction time, workers, base info, repair count, e-acceptance sheet,
     * self-operated store, quote, repair list, attributes, express, acceptance photos, other
     * files, then a spacer. It also toggles three views that sit outside the list.
     */
    private void initHeadFoot(final OrderDetailModel model) {
        if (adapter == null || model == null) {
            return;
        }
        // All old headers are removed first, so that reloading or switching to a linked order does
        // not stack a second set on top of the first.
        adapter.removeAllHeaderView();
        adapter.removeAllFooterView();

        //施工时间
        if (model.getData().getBaseInfo().getConstructTime() != null) {
            // This header is added whenever constructTime exists. When the start time is empty the
            // text is simply left unset.
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_constructtime, (ViewGroup) rv_list.getParent(), false);
            TextView work_start_time = (TextView) evaluationToWorkerView.findViewById(R.id.work_start_time);
            if (!TextUtils.isEmpty(model.getData().getBaseInfo().getConstructTime().getWork_start_time())) {

                // The text has the form "施工时间：<start time> (<dayOrNight>)", using both values from
                // constructTime.
                work_start_time.setText("施工时间：" + model.getData().getBaseInfo().getConstructTime().getWork_start_time() + " (" + model.getData().getBaseInfo().getConstructTime().getDayOrNight() + ")");
            }
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }

        // Defaults that keep the later checks harmless. A missing or unparsable status stays 0,
        // which meets none of the thresholds or codes below, so layout_shenhe keeps whatever
        // visibility it had before.
        String orderId = "";
        int orderStatusCode = 0;
        if (!TextUtils.isEmpty(model.getData().getOrderId())) {
            orderId = model.getData().getOrderId();
            mList.add(model.getData().getOrderId());
        }
        // The server sends the status as a string. An unparsable value, such as text, is swallowed
        // and leaves the status at 0.
        if (!TextUtils.isEmpty(model.getData().getOrderStatusCode())) {
            try {
                orderStatusCode = Integer.parseInt(model.getData().getOrderStatusCode());
            } catch (Exception e) {

            }
        }

        // The worker list adapter gets the order id and the status as a string. When the status is
        // missing it receives "0".
        if (model.getData().getWorkerInfoList() != null && model.getData().getWorkerInfoList().size() > 0) {
            View circleView = LayoutInflater.from(this).inflate(R.layout.circle_view, (ViewGroup) rv_list.getParent(), false);
            AllHighListView listaction = (AllHighListView) circleView.findViewById(R.id.circle_list);
            listaction.setAdapter(new OrderDetailWorkerAdapter(getActivity(), model.getData().getWorkerInfoList(), orderId, orderStatusCode + ""));
            if (adapter != null) {
                adapter.addHeaderView(circleView);
            }
        }

        // The original-order link needs both an exception order id and a create version. If either
        // is empty, the link is hidden.
        if (!TextUtils.isEmpty(model.getData().getExceptionOrderId())
                && !TextUtils.isEmpty(model.getData().getCreateVersion())) {
            inData(model.getData().getExceptionOrderId(),
                    model.getData().getCreateVersion());
        } else {
            layout_yuanshi.setVisibility(View.GONE);
        }

        // Everything up to the end of this block depends on baseInfo. An Order event carrying id,
        // status and the exception order id is posted to EventBus first, so that listeners
        // elsewhere can react to the latest status.
        if (model.getData().getBaseInfo() != null) {
            Order order = new Order();
            order.orderId = id;
            order.statusCode = orderStatusCode;
            order.expressId = model.getData().getExceptionOrderId();
            EventBus.getDefault().post(order);
            // Thresholds work on the numeric status. For example, 380 hides the audit link, shows
            // the check link for role "1" or "2" and hides it for any other role, then wires it.
            // Status 320 only hides the audit link.
            if (orderStatusCode >= 300) {
                layout_shenhe.setVisibility(View.GONE);
            }
            if (orderStatusCode >= 350) {
                tv_checkOrder.setVisibility(View.VISIBLE);
                // The role comes from SharedPrefUtil with default "-1", so a user without a stored
                // role never sees the check link.
                if ("1".equals(SharedPrefUtil.getString(this, "roleTypeId", "-1"))
                        || "2".equals(SharedPrefUtil.getString(this, "roleTypeId", "-1"))) {
                    tv_checkOrder.setVisibility(View.VISIBLE);
                } else {
                    tv_checkOrder.setVisibility(View.GONE);
                }
                layout_shenhe.setVisibility(View.GONE);
                inData3();
            }
            // The audit link appears for these status codes, and only for role "1" or "2". inData2
            // attaches its click listener whatever the role is.
            if (orderStatusCode == 80
                    || orderStatusCode == 90
                    || orderStatusCode == 100
                    || orderStatusCode == 101
                    || orderStatusCode == 104
                    || orderStatusCode == 210) {
                if ("1".equals(SharedPrefUtil.getString(this, "roleTypeId", "-1"))||
                        "2".equals(SharedPrefUtil.getString(this, "roleTypeId", "-1"))) {
                    layout_shenhe.setVisibility(View.VISIBLE);
                }else {
                    layout_shenhe.setVisibility(View.GONE);
                }
                inData2();

            }

            // Base info card: address, region, remarks, type, store, brand, dispatching party,
            // supplier sub-orders, order number and site photos.
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_baseorderr, (ViewGroup) rv_list.getParent(), false);

            BGASortableNinePhotoLayout faultPicList = (BGASortableNinePhotoLayout) evaluationToWorkerView.findViewById(R.id.faultPicList);
            TextView workAddress = (TextView) evaluationToWorkerView.findViewById(R.id.workAddress);
            TextView provinceCityArea = (TextView) evaluationToWorkerView.findViewById(R.id.provinceCityArea);
            TextView remarks = (TextView) evaluationToWorkerView.findViewById(R.id.remarks);
            TextView tv_orderId = (TextView) evaluationToWorkerView.findViewById(R.id.orderId);
            ImageView iv_copy_orderId = (ImageView) evaluationToWorkerView.findViewById(R.id.iv_copy_orderId);
            TextView orderType = (TextView) evaluationToWorkerView.findViewById(R.id.orderType);
            TextView tv_brand = (TextView) evaluationToWorkerView.findViewById(R.id.tv_brand);
            TextView tv_store = (TextView) evaluationToWorkerView.findViewById(R.id.tv_store);
            TextView order_paidan = (TextView) evaluationToWorkerView.findViewById(R.id.order_paidan);
            TextView view1 = (TextView) evaluationToWorkerView.findViewById(R.id.order_gys);
            LinearLayout gys_layout = (LinearLayout) evaluationToWorkerView.findViewById(R.id.gys_layout);
            LinearLayout gys_main_layout = (LinearLayout) evaluationToWorkerView.findViewById(R.id.gys_main_layout);

            // Copies the activity's current id as plain text under the label "Label". Any
            // exception while reaching the clipboard shows the retry toast instead of the success
            // one.
            iv_copy_orderId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // 得到剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData mClipData = ClipData.newPlainText("Label", id);
                        cm.setPrimaryClip(mClipData);
                        ToastUtil.showToast("复制成功");
                    } catch (Exception e) {
                        ToastUtil.showToast("复制失败，请重试");
                    }
                }
            });


            // The dispatching party line is shown only when the value is neither null nor empty.
            if (model.getData().getAssignJfCustomer() != null
                    && !model.getData().getAssignJfCustomer().equals("")) {
                order_paidan.setText("派单方：" + model.getData().getAssignJfCustomer());
                order_paidan.setVisibility(View.VISIBLE);
            } else {
                order_paidan.setVisibility(View.GONE);
            }
            // Adds one row per supplier sub-order, showing the supplier name and order id.
            if (model.getData().getJfSupplierOrderInfos() != null
                    && model.getData().getJfSupplierOrderInfos().size() > 0) {
                gys_main_layout.setVisibility(View.VISIBLE);
                gys_layout.removeAllViews();
                for (int i = 0; i < model.getData().getJfSupplierOrderInfos().size(); i++) {
                    View gys_layoutView = LayoutInflater.from(this).inflate(R.layout.gys_layout, null);
                    TextView order_gysNmae = (TextView) gys_layoutView.findViewById(R.id.order_gysNmae);
                    TextView order_gysOrderId = (TextView) gys_layoutView.findViewById(R.id.order_gysOrderId);
                    order_gysNmae.setText(model.getData().getJfSupplierOrderInfos().get(i).getSupplierName());
                    order_gysOrderId.setText(model.getData().getJfSupplierOrderInfos().get(i).getOrderId());
                    // Tapping a sub-order id starts another OrderDetailsActivity with that id as a
                    // plain extra. It also pushes the same id onto this screen's stack and reloads
                    // it here.
                    order_gysOrderId.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(OrderDetailsActivity.this, OrderDetailsActivity.class);
                            intent.putExtra("id", order_gysOrderId.getText().toString());
                            intent.putExtra("roleTypeId", "");
                            intent.putExtra("type", "");
                            intent.putExtra("createVersionStr", createVersion);
                            startActivity(intent);
                            id = order_gysOrderId.getText().toString();
                            list.add(id);
                            whichFunc(1);

                        }
                    });

                    gys_layout.addView(gys_layoutView);
                }
            } else {
                gys_main_layout.setVisibility(View.GONE);
            }
            final String workAddressStr = model.getData().getBaseInfo().getWorkAddress();
            String storeName = model.getData().getBaseInfo().getStoreName();
            String provinceCityAreaStr = model.getData().getBaseInfo().getProvinceCityArea();
            String remarksStr = model.getData().getBaseInfo().getWorkDescription();
            String orderTypeStr = model.getData().getBaseInfo().getOrderTypeName();
            String brand = model.getData().getBaseInfo().getBrandName();
            // Store and brand lines are shown only when they have a value. Otherwise they are
            // cleared and hidden, so no label text is left over from an earlier order.
            if (!TextUtils.isEmpty(storeName)) {
                tv_store.setText("店铺名称:" + storeName);
                tv_store.setVisibility(View.VISIBLE);
            } else {
                tv_store.setText("");
                tv_store.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(brand)) {
                tv_brand.setVisibility(View.VISIBLE);
                tv_brand.setText("品牌名称:" + brand);
            } else {
                tv_brand.setVisibility(View.GONE);
                tv_brand.setText("");
            }
            if (!TextUtils.isEmpty(workAddressStr)) {
                // The img src is a numeric string that the ImageGetter below turns back into an
                // int with Integer.parseInt and loads as a drawable resource. The icon is drawn
                // inline before the address.
                String html = "<img src='2130903109'/>&nbsp;" + workAddressStr;
                CharSequence charSequence = Html.fromHtml(html, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                        // The icon is sized from the text's line height. For a line height of 40
                        // px its bounds are 45 × 40.
                        drawable.setBounds(0, 0, workAddress.getLineHeight() + 5, workAddress.getLineHeight());
                        return drawable;
                    }
                }, null);
                workAddress.setText(charSequence);
                workAddress.setVisibility(View.VISIBLE);

            } else {
                workAddress.setVisibility(View.GONE);
            }
            // A missing region is shown as an empty string rather than leaving the layout's
            // placeholder text.
            if (TextUtils.isEmpty(provinceCityAreaStr)) {
                provinceCityAreaStr = "";
            }
            provinceCityArea.setText(provinceCityAreaStr);
            if (TextUtils.isEmpty(remarksStr)) {
                remarks.setVisibility(View.GONE);
            } else {
                remarks.setText(remarksStr);
                remarks.setVisibility(View.VISIBLE);
            }
            // Order type is set only when present. When it is absent, the view keeps the
            // visibility defined in the layout.
            if (!TextUtils.isEmpty(orderTypeStr)) {
                orderType.setText(orderTypeStr);
                orderType.setVisibility(View.VISIBLE);
            }

            // The order number line uses the model's orderId, not the activity's id. It is hidden
            // when that value is empty.
            if (!TextUtils.isEmpty(orderId)) {
                tv_orderId.setText("订单号:" + orderId);
            } else {
                tv_orderId.setVisibility(View.GONE);
            }
            // The photo grid is hidden up front and shown only when site pictures exist. The grid
            // shows the small URLs, and its tag keeps the original URLs for the full-size viewer.
            faultPicList.setVisibility(View.GONE);
            // For example, with three pictures a tap on the second copies all three original URLs
            // from the tag into images and opens the pager at index 1.
            if (model.getData().getBaseInfo().getWorkSitePictures() != null && model.getData().getBaseInfo().getWorkSitePictures().size() > 0) {
                ArrayList<String> faultPicListstr = new ArrayList<>();
                ArrayList<String> smallPicListstr = new ArrayList<>();
                for (OrderDetailModel.DataBean.BaseInfoBean.WorkSitePicturesBean orderImg : model.getData().getBaseInfo().getWorkSitePictures()) {
                    faultPicListstr.add(orderImg.getOriginFileUrl());
                    smallPicListstr.add(orderImg.getSmallFileUrl());
                }

                // The grid is display only: no editing, no add button and no reordering. That is
                // why the add and delete callbacks below are empty.
                faultPicList.setEditable(false);
                faultPicList.setPlusEnable(false);
                faultPicList.setSortable(false);
                faultPicList.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                    @Override
                    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

                    }

                    @Override
                    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String modell, ArrayList<String> models) {
                        Object o = sortableNinePhotoLayout.getTag();
                        // images is cleared on each tap so the pictures from one tap are not
                        // appended to those of an earlier one.
                        if (images.size() > 0) {
                            images.clear();
                        }
                        if (o != null && o instanceof ArrayList) {

                            ArrayList<String> list = (ArrayList<String>) o;
                            if (list == null || list.isEmpty()) {

                            } else {
                                for (int i = 0; i < list.size(); i++) {
                                    images.add(list.get(i));
                                }
                                clickImage(position);
                            }
                        }
                    }
                });
                faultPicList.setData(smallPicListstr);
                faultPicList.setTag(faultPicListstr);
                faultPicList.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }

        //报修内容（几条）
        if (!TextUtils.isEmpty(model.getData().getBaseInfo().getRepairsContentNum())) {
            // The repair content count opens OrderRepairsContentActivity with tag 1 and the
            // current id.
            View bxContentView = LayoutInflater.from(this).inflate(R.layout.hf_bxcontentinfo, (ViewGroup) rv_list.getParent(), false);
            TextView tv_bxContent = (TextView) bxContentView.findViewById(R.id.tv_bxContent);
            tv_bxContent.setText(model.getData().getBaseInfo().getRepairsContentNum());
            bxContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailsActivity.this, OrderRepairsContentActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("orderId", id);
                    startActivity(intent);
                }
            });

            if (adapter != null) {
                adapter.addHeaderView(bxContentView);
            }
        }

        //电子验收单
        if (!TextUtils.isEmpty(model.getData().getBaseInfo().getEleYsdTargetUrl())) {
            // The electronic acceptance sheet opens its URL in the shared jump screen with the
            // title 电子验收单. The URL is read at tap time from the captured model.
            View eleYsdView = LayoutInflater.from(this).inflate(R.layout.hf_eleysdinfo, (ViewGroup) rv_list.getParent(), false);
            eleYsdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intents = new Intent(OrderDetailsActivity.this, AdPicHomeJumpActivity.class);
                    intents.putExtra("jumpUrl", model.getData().getBaseInfo().getEleYsdTargetUrl());
                    intents.putExtra("jumpTitle", "电子验收单");
                    startActivity(intents);
                }
            });

            if (adapter != null) {
                adapter.addHeaderView(eleYsdView);
            }
        }

        /**
         * 是否使用自营店商品 0-否 1-是
         */
        if ("1".equals(model.getData().getIsUseZcyStoreFlag())) {
            // Added only when the self-operated store flag is "1". The notes link asks for the
            // "orderList" page and the store row for the "storeIndex" page. getZyStorePageUrl uses
            // that flag to pick the page title.
            View by_Store = LayoutInflater.from(this).inflate(R.layout.layout_zy_store, (ViewGroup) rv_list.getParent(), false);
            TextView check_notes = (TextView) by_Store.findViewById(R.id.check_notes);
            LinearLayout ll_store = (LinearLayout) by_Store.findViewById(R.id.ll_store);
            check_notes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getZyStorePageUrl("orderList");
                }
            });

            ll_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getZyStorePageUrl("storeIndex");
                }
            });

            if (adapter != null) {
                adapter.addHeaderView(by_Store);
            }
        }

        //报修报价
        if (!TextUtils.isEmpty(model.getData().getTotalPrice())) {
            // Quote card, shown when a total price exists. It opens BaoJiaDetailsActivity with the
            // current id, the wait-for-confirmation flag and createVersion.
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_priceinfo, (ViewGroup) rv_list.getParent(), false);
            TextView tv_baojia_notice = (TextView) evaluationToWorkerView.findViewById(R.id.tv_baojia_notice);
            LinearLayout linear_shifu_xs = (LinearLayout) evaluationToWorkerView.findViewById(R.id.linear_shifu_xs);
            TextView totalPrice = (TextView) evaluationToWorkerView.findViewById(R.id.tv_dindan_zobaojian);
            // Flag "1" means the quote waits for this user's confirmation. The prompt then turns
            // red (#FE5757) and asks the user to review and confirm. Any other value shows a grey
            // note that the details are inside.
            if ("1".equals(model.getData().getWaitMyAffirmQuoteFlag())) {
                tv_baojia_notice.setText("查看报价明细并确认");
                tv_baojia_notice.setTextColor(Color.parseColor("#FE5757"));
            } else {
                tv_baojia_notice.setText("内含报价明细");
                tv_baojia_notice.setTextColor(Color.parseColor("#636363"));
            }
            final String totalPriceStr = model.getData().getTotalPrice();
            if (!TextUtils.isEmpty(totalPriceStr)) {
                totalPrice.setText(totalPriceStr + "元");
            } else {
                totalPrice.setText("");
            }
            linear_shifu_xs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailsActivity.this, BaoJiaDetailsActivity.class);
                    intent.putExtra("orderId", id);
                    intent.putExtra("QuoteFlag", model.getData().getWaitMyAffirmQuoteFlag());
                    intent.putExtra("createVersionStr", createVersion);
                    startActivity(intent);
                }
            });
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }

        //报修
        if (model.getData().getRepairList() != null && model.getData().getRepairList().size() > 0) {
            // Repair list card. It shows the total count, the first entry's type and description,
            // and up to three of that entry's pictures. A tap passes the whole list to
            // BaoXiuDetailsActivity, wrapped in a serializable BXBean.
            View bxView = LayoutInflater.from(this).inflate(R.layout.layout_bx_order_detail, (ViewGroup) rv_list.getParent(), false);
            TextView tv_bx_num = (TextView) bxView.findViewById(R.id.tv_bx_num);
            final TextView tv_bx_num2 = (TextView) bxView.findViewById(R.id.tv_bx_num2);
            tv_bx_num.setText("共" + model.getData().getRepairList().size() + "条");
            tv_bx_num2.setText("共有" + model.getData().getRepairList().size() + "条报修内容");
            //报修一条标题以及内容显示
            final TextView tv_bx_type = (TextView) bxView.findViewById(R.id.tv_bx_type);
            final TextView tv_bx_desc = (TextView) bxView.findViewById(R.id.tv_bx_desc);
            // get(0) is reached only after the size check above, so the list holds at least one
            // entry.
            BaoXiuItembean bean = model.getData().getRepairList().get(0);
            if (!TextUtils.isEmpty(bean.getRepairType())) {
                tv_bx_type.setText(bean.getRepairType());
            } else {
                tv_bx_type.setText("");
            }
            if (!TextUtils.isEmpty(bean.getDescription())) {
                tv_bx_desc.setText(bean.getDescription());
            } else {
                tv_bx_desc.setText("");
            }

            bxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailsActivity.this, BaoXiuDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    BXBean bxBean = new BXBean();
                    bxBean.setList(model.getData().getRepairList());
                    bundle.putSerializable("bxs", bxBean);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });

            MyGridView gv = (MyGridView) bxView.findViewById(R.id.gv_bx_pic);
            List<BaoXiuItembean.PicBean> picBeanList = new ArrayList<>();
            // The preview is capped at three pictures. Five pictures give subList(0, 3), copied
            // into picBeanList, and two pictures are copied whole.
            if (bean.getPicBeanList().size() > 3) {
                picBeanList.addAll(bean.getPicBeanList().subList(0, 3));
            } else {
                picBeanList.addAll(bean.getPicBeanList());
            }
            SinglePicAdapter singlePicAdapter = new SinglePicAdapter(picBeanList, this);
            gv.setAdapter(singlePicAdapter);
            if (adapter != null) {
                adapter.addHeaderView(bxView);
            }

        }
        //额外属性 
        if (model.getData().getOrderAttribute() != null) {
            // Attributes card. The insurance rows and person-in-charge rows further down are built
            // inside this block, so they appear only when getOrderAttribute() is non-null, even if
            // that list is empty.
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_attribute, (ViewGroup) rv_list.getParent(), false);
            LinearLayout lay_orderAttributes = (LinearLayout) evaluationToWorkerView.findViewById(R.id.lay_orderAttributes);
            View view = evaluationToWorkerView.findViewById(R.id.view);
            LinearLayout lay_work_ensure = (LinearLayout) evaluationToWorkerView.findViewById(R.id.lay_work_ensure);
            LinearLayout layout_fu_ze_ren_list = (LinearLayout) evaluationToWorkerView.findViewById(R.id.layout_fu_ze_ren_list);
            if (model.getData().getOrderAttribute() != null && !model.getData().getOrderAttribute().isEmpty()) {
                lay_orderAttributes.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                // Each attribute picks its row layout by name. 备注 gets the remark layout, names
                // containing 寄回 get the return-shipping handling, and all others get a plain
                // name/value row whose divider is hidden on the last row.
                for (int i = 0; i < model.getData().getOrderAttribute().size(); i++) {
                    View view2;
                    if (model.getData().getOrderAttribute().get(i).getName().equals("备注")) {
                        view2 = LayoutInflater.from(this).inflate(R.layout.bz_attribute_item, null);
                        TextView name = (TextView) view2.findViewById(R.id.name);
                        TextView value = (TextView) view2.findViewById(R.id.value);
                        name.setText(model.getData().getOrderAttribute().get(i).getName());
                        value.setText(model.getData().getOrderAttribute().get(i).getValue());
                    } else if (model.getData().getOrderAttribute().get(i).getName().contains("寄回")) {
                        // Return shipping has three forms. 不寄回 is a plain row. A comma list is
                        // split into status, name, phone and address. Any other value is shown as
                        // it is.
                        if ("不寄回".equals(model.getData().getOrderAttribute().get(i).getValue())) {
                            view2 = LayoutInflater.from(this).inflate(R.layout.hf_attribute_item, null);
                            TextView name = (TextView) view2.findViewById(R.id.name);
                            TextView value = (TextView) view2.findViewById(R.id.value);
                            name.setText(model.getData().getOrderAttribute().get(i).getName());
                            value.setText(model.getData().getOrderAttribute().get(i).getValue());
                            View line = view2.findViewById(R.id.view);
                            if (i == model.getData().getOrderAttribute().size() - 1) {
                                line.setVisibility(View.GONE);
                            }
                        } else if (model.getData().getOrderAttribute().get(i).getValue().contains(",")) {
                            //寄回方式：状态,姓名,电话,地址
                            try {
                                view2 = LayoutInflater.from(this).inflate(R.layout.jh_attribute_item, null);
                                TextView title = (TextView) view2.findViewById(R.id.tv_title_name);
                                TextView status = (TextView) view2.findViewById(R.id.tv_change);
                                title.setText(model.getData().getOrderAttribute().get(i).getName());
                                LinearLayout layout_address = (LinearLayout) view2.findViewById(R.id.layout_address);
                                // Needs at least four comma parts. A value such as "A,B,C" has no
                                // index 3, so the ArrayIndexOutOfBoundsException jumps to the
                                // catch below, which shows a plain row with just "A".
                                String[] values = model.getData().getOrderAttribute().get(i).getValue().split(",");
                                status.setText(values[0]);
                                layout_address.setVisibility(View.VISIBLE);
                                TextView name = (TextView) view2.findViewById(R.id.tv_name);
                                name.setText(values[1]);
                                TextView tv_phone = (TextView) view2.findViewById(R.id.tv_phone);
                                tv_phone.setText(values[2]);
                                TextView tv_address = (TextView) view2.findViewById(R.id.tv_address);
                                tv_address.setText(values[3]);
                            } catch (Exception e) {
                                // Fallback row: the value is split again and only its first part
                                // is shown, with the divider hidden when this is the last
                                // attribute.
                                String[] values = model.getData().getOrderAttribute().get(i).getValue().split(",");
                                view2 = LayoutInflater.from(this).inflate(R.layout.hf_attribute_item, null);
                                TextView name = (TextView) view2.findViewById(R.id.name);
                                TextView value = (TextView) view2.findViewById(R.id.value);
                                View line = view2.findViewById(R.id.view);
                                if (i == model.getData().getOrderAttribute().size() - 1) {
                                    line.setVisibility(View.GONE);
                                }
                                name.setText(model.getData().getOrderAttribute().get(i).getName());
                                value.setText(values[0]);
                            }
                        } else {
                            view2 = LayoutInflater.from(this).inflate(R.layout.hf_attribute_item, null);
                            TextView name = (TextView) view2.findViewById(R.id.name);
                            TextView value = (TextView) view2.findViewById(R.id.value);
                            name.setText(model.getData().getOrderAttribute().get(i).getName());
                            value.setText(model.getData().getOrderAttribute().get(i).getValue());
                            View line = view2.findViewById(R.id.view);
                            if (i == model.getData().getOrderAttribute().size() - 1) {
                                line.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        view2 = LayoutInflater.from(this).inflate(R.layout.hf_attribute_item, null);
                        TextView name = (TextView) view2.findViewById(R.id.name);
                        TextView value = (TextView) view2.findViewById(R.id.value);
                        name.setText(model.getData().getOrderAttribute().get(i).getName());
                        value.setText(model.getData().getOrderAttribute().get(i).getValue());
                        View line = view2.findViewById(R.id.view);
                        if (i == model.getData().getOrderAttribute().size() - 1) {
                            line.setVisibility(View.GONE);
                        }
                    }
                    lay_orderAttributes.addView(view2);
                }
            } else {
                lay_orderAttributes.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            //保险条款
            if (model != null && model.getData().getInsuranceInfo() != null && model.getData().getInsuranceInfo().size() > 0) {
                for (int i = 0; i < model.getData().getInsuranceInfo().size(); i++) {
                    final int pos = i;
                    View view2 = LayoutInflater.from(this).inflate(R.layout.item_work_ensure, null);
                    LinearLayout ll_work_ensure = (LinearLayout) view2.findViewById(R.id.ll_work_ensure);
                    TextView tv_title1_work_ensure = (TextView) view2.findViewById(R.id.tv_title1_work_ensure);
                    TextView tv_content_work_ensure = (TextView) view2.findViewById(R.id.tv_content_work_ensure);
                    View view_work_ensure = view2.findViewById(R.id.view_work_ensure);
                    if (model.getData().getInsuranceInfo().get(i).getTitle() != null) {
                        tv_title1_work_ensure.setText(model.getData().getInsuranceInfo().get(i).getTitle());
                    } else {
                        tv_title1_work_ensure.setText("");
                    }
                    if (model.getData().getInsuranceInfo().get(i).getContent() != null) {
                        tv_content_work_ensure.setText(model.getData().getInsuranceInfo().get(i).getContent());
                    } else {
                        tv_content_work_ensure.setVisibility(View.GONE);
                    }
                    // setCompoundDrawables draws nothing unless the drawable's bounds are set, so
                    // the arrow is given its minimum size first. The arrow is attached only when
                    // the entry has a jump URL.
                    Drawable nav_up = getResources().getDrawable(R.mipmap.arrows);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    if (model.getData().getInsuranceInfo().get(i).getJumpUrl() != null) {
                        tv_content_work_ensure.setCompoundDrawables(null, null, nav_up, null);
                    } else {
                        tv_content_work_ensure.setCompoundDrawables(null, null, null, null);
                    }
                    // A divider is shown after every insurance row except the last.
                    if (i < model.getData().getInsuranceInfo().size() - 1) {
                        view_work_ensure.setVisibility(View.VISIBLE);
                    } else {
                        view_work_ensure.setVisibility(View.GONE);
                    }
                    // A URL containing ".pdf" opens in the contract/PDF viewer with the title 简介.
                    // Any other URL opens in the web view screen. Without a URL the tap does
                    // nothing.
                    ll_work_ensure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.getData().getInsuranceInfo().get(pos).getJumpUrl() != null) {
                                if (model.getData().getInsuranceInfo().get(pos).getJumpUrl().contains(".pdf")) {
                                    Intent intent = new Intent(OrderDetailsActivity.this, ContractTemplateActivity.class);
                                    intent.putExtra("pdfUrl", model.getData().getInsuranceInfo().get(pos).getJumpUrl());
                                    intent.putExtra("title", "简介");
                                    startActivity(intent);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", model.getData().getInsuranceInfo().get(pos).getJumpUrl());
                                    JumpClass.page(OrderDetailsActivity.this, WebViewEnsureActivity.class, bundle);
                                }
                            }
                        }
                    });
                    lay_work_ensure.addView(view2);
                }
            }
            //负责人信息
            final String localPrincipalNameStr = model.getData().getBaseInfo().getLocalPrincipalName();
            final String localPrincipalTelStr = model.getData().getBaseInfo().getLocalPrincipalTel();
            final String principalNameStr = model.getData().getBaseInfo().getPrincipalName();
            final String principalTelStr = model.getData().getBaseInfo().getPrincipalTel();
            if (!TextUtils.isEmpty(principalTelStr) && !TextUtils.isEmpty(principalNameStr)) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.item_fu_ze_ren, null);
                TextView tv_fzr_type = (TextView) view2.findViewById(R.id.tv_fzr_type);
                TextView tv_fzr_name = (TextView) view2.findViewById(R.id.tv_fzr_name);
                TextView tv_fzr_tel = (TextView) view2.findViewById(R.id.tv_fzr_tel);
                ImageView telImage = (ImageView) view2.findViewById(R.id.telImage);
                tv_fzr_type.setText("项目负责人");
                tv_fzr_name.setText(principalNameStr);
                tv_fzr_tel.setText(principalTelStr);
                telImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if (!TextUtils.isEmpty(principalTelStr)) {
                                // Places the call directly with ACTION_CALL, and only when
                                // CALL_PHONE is already granted. Without the permission the tap
                                // does nothing, and no permission request is made.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + principalTelStr));
                                //开启系统拨号器
                                if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                });
                layout_fu_ze_ren_list.addView(view2);
            }
            // The on-site lead row works the same way as the project lead row and is added below
            // it.
            if (!TextUtils.isEmpty(localPrincipalNameStr) && !TextUtils.isEmpty(localPrincipalTelStr)) {
                View view2 = LayoutInflater.from(this).inflate(R.layout.item_fu_ze_ren, null);
                TextView tv_fzr_type = (TextView) view2.findViewById(R.id.tv_fzr_type);
                TextView tv_fzr_name = (TextView) view2.findViewById(R.id.tv_fzr_name);
                TextView tv_fzr_tel = (TextView) view2.findViewById(R.id.tv_fzr_tel);
                ImageView telImage = (ImageView) view2.findViewById(R.id.telImage);
                tv_fzr_type.setText("现场负责人");
                tv_fzr_name.setText(localPrincipalNameStr);
                tv_fzr_tel.setText(localPrincipalTelStr);
                telImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if (!TextUtils.isEmpty(localPrincipalTelStr)) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + localPrincipalTelStr));
                                //开启系统拨号器
                                if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                });
                layout_fu_ze_ren_list.addView(view2);
            }
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }
        SharedPrefUtil.getString(this, "roleTypeId", "-1");
        //物流信息
        if (model.getData().getExpressInfo() != null) {
            // Express card. Each line gets its label prefix only when its value is present,
            // otherwise it is blank. A tap opens the expressId value as a tracking page, and only
            // when that value is non-empty.
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_yanshou, (ViewGroup) rv_list.getParent(), false);
            TextView expressCompanyName = (TextView) evaluationToWorkerView.findViewById(R.id.expressCompanyName);
            TextView expressOrderId = (TextView) evaluationToWorkerView.findViewById(R.id.expressOrderId);
            TextView expressStatus = (TextView) evaluationToWorkerView.findViewById(R.id.expressStatus);

            final String expressCompanyNameStr = model.getData().getExpressInfo().getShipperName();
            final String expressOrderIdStr = model.getData().getExpressInfo().getExpressNum();
            final String exStatus = model.getData().getExpressInfo().getStatusDesc();
            final String exUrl = model.getData().getExpressInfo().getExpressId();
            expressCompanyName.setText(TextUtils.isEmpty(expressCompanyNameStr) ? "" : "快递名称:" + expressCompanyNameStr);
            expressOrderId.setText(TextUtils.isEmpty(expressOrderIdStr) ? "" : "物流单号:" + expressOrderIdStr);
            expressStatus.setText(TextUtils.isEmpty(exStatus) ? "" : "物流状态:" + exStatus);
            evaluationToWorkerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(exUrl)) {
                        Intent intents = new Intent(OrderDetailsActivity.this, AdPicHomeJumpActivity.class);
                        intents.putExtra("jumpUrl", exUrl);
                        intents.putExtra("jumpTitle", "物流轨迹");
                        startActivity(intents);
                    }
                }
            });
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }

//        验收照片
        if (!TextUtils.isEmpty(model.getData().getApplyAcceptPicNum())) {
            // Acceptance photos. The card shows the count text from the server, and a tap opens
            // OrderDetailPicActivity with the model's orderId captured when the card was built.
            View orderPicListView = LayoutInflater.from(this).inflate(R.layout.hf_accept_pic, (ViewGroup) rv_list.getParent(), false);
            TextView tv_num = (TextView) orderPicListView.findViewById(R.id.tv_pic_num);
            tv_num.setText(model.getData().getApplyAcceptPicNum());
            final String finalOrderId = orderId;
            orderPicListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailsActivity.this, OrderDetailPicActivity.class);
                    intent.putExtra("orderId", finalOrderId);
                    startActivity(intent);
                }
            });
            if (adapter != null) {
                adapter.addHeaderView(orderPicListView);
            }
        }
        // Other attachments are shown in a horizontal pager. A tap reads the OrderImg stored on
        // the tapped cell's parent and routes it by fileType.
        if (model.getData().getOtherFile() != null && model.getData().getOtherFile().size() > 0) {
            View evaluationToWorkerView = LayoutInflater.from(this).inflate(R.layout.hf_ordergraph, (ViewGroup) rv_list.getParent(), false);
            final RecyclerViewPager mRecyclerView = (RecyclerViewPager) evaluationToWorkerView.findViewById(R.id.viewpager);

            LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layout);


            PageAdapter pageAdapter = new PageAdapter(R.layout.page_singleitem_view, model.getData().getOtherFile(), this);
            mRecyclerView.setAdapter(pageAdapter);
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                }

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    View viewp = (View) view.getParent();
                    Object o = viewp.getTag();
                    // "file" items are split by ".pdf" in the URL: PDFs open in the PDF viewer,
                    // other files are downloaded and then opened. "image" opens the single-image
                    // viewer, "video" opens the video player, and anything else shows an
                    // unknown-format toast.
                    if (o != null && o instanceof OrderDetailModel.DataBean.OrderImg) {
                        if ("file".equals(((OrderDetailModel.DataBean.OrderImg) o).fileType)) {
                            if (((OrderDetailModel.DataBean.OrderImg) o).getOriginFileUrl().contains(".pdf")) {
                                Intent intent = new Intent(OrderDetailsActivity.this, ContractTemplateActivity.class);
                                intent.putExtra("pdfUrl", ((OrderDetailModel.DataBean.OrderImg) o).getOriginFileUrl());
                                intent.putExtra("title", ((OrderDetailModel.DataBean.OrderImg) o).getFileName());
                                startActivity(intent);
                            } else {
                                // The previous download is deleted before the next one starts, so
                                // only the latest attachment stays on storage.
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                                DownLoadFile(((OrderDetailModel.DataBean.OrderImg) o).getOriginFileUrl(), ((OrderDetailModel.DataBean.OrderImg) o).getFileName());
                            }
                        } else if ("image".equals(((OrderDetailModel.DataBean.OrderImg) o).fileType)) {
                            YuLanPic(((OrderDetailModel.DataBean.OrderImg) o).getOriginFileUrl());
                        } else if ("video".equals(((OrderDetailModel.DataBean.OrderImg) o).fileType)) {
                            // The player is started with the remote URL as video_path. A missing
                            // activity is caught and nothing is shown.
                            Intent intent = new Intent(OrderDetailsActivity.this, PictureVideoPlayActivity.class);
                            intent.putExtra("video_path", ((OrderDetailModel.DataBean.OrderImg) o).getOriginFileUrl());
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException a) {
                                a.getMessage();
                            }
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "该文件格式未知", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            if (adapter != null) {
                adapter.addHeaderView(evaluationToWorkerView);
            }
        }
        // An empty layout is added last, so it always sits below all the other headers.
        View view2 = LayoutInflater.from(this).inflate(R.layout.empty_layout, (ViewGroup) rv_list.getParent(), false);
        if (adapter != null) {
            adapter.addHeaderView(view2);
        }

    }

    private void getZyStorePageUrl(String pageFlag) {
        // Fetches a store page URL for the current order. pageFlag is either "orderList" or
        // "storeIndex", as set by the self-operated store header.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("pageFlag", pageFlag);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/orderDetails/getZyStorePageUrl.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Every callback re-enables pull-to-refresh and stops its spinner, so a
                    // failed, cancelled or finished request never leaves the spinner running.
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Logger.i("getZyStorePageUrl+++++", "kefu--->" + sh);
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                        } else {
                            Gson gson = new Gson();
                            // The data is a single string, wrapped as {"data": ...} to fit
                            // SingleStringM. An empty URL leads to no navigation.
                            SingleStringM model = gson.fromJson("{\"data\":" + sh + "}", SingleStringM.class);
                            if (!TextUtils.isEmpty(model.getData())) {
                                String title = "";
                                // "orderList" gets the goods-record title 商品记录, and any other flag
                                // gets the store title.
                                if (pageFlag.equals("orderList")) {
                                    title = "商品记录";
                                } else {
                                    title = "安途商城";
                                }
                                jumpWebView(model.getData(), title);
                            }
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
                    hideLoading();
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the bottom buttons for the current order. invoiceRecordDetail calls this from
     * onFinish, so it runs after every detail load, including one that failed.
     */
    private void getButtonInfo() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/orderDetails/buttonInfo.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
                        Object obj = message.getData();
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("ButtonInfo++++++++++", "kefu--->" + sh);
                        if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                        } else {
                            Gson gson = new Gson();
                            // The payload is wrapped as {"data": ...} for BottomBtnModel and
                            // handed straight to setBottomBtn.
                            BottomBtnModel model = gson.fromJson("{\"data\":" + sh + "}", BottomBtnModel.class);
                            setBottomBtn(model);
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
                    hideLoading();
                    mSwipeRefreshLayout.setEnabled(true);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Buttons currently offered, in order: left, right, then every supplier button. Index 0 and
     * index 1 drive the two fixed bottom views, and the more dialog lists them all.
     */
    List<ButtonModel> buts = new ArrayList<>();

    /**
     * Rebuilds buts and the bottom bar. The left and right buttons are kept only when isShadow is
     * "0", while supplier buttons are always appended. For example, a shadowed left, a visible
     * right and two supplier buttons give three entries, so the bar and the more button show, with
     * the right button first and the first supplier button second.
     */
    private void setBottomBtn(BottomBtnModel model) {
        // Cleared first so a reload does not append a second set of buttons to the first.
        buts.clear();
        if (model != null && model.getData() != null && model.getData().getLeftButton() != null) {
            ButtonModel supplierBtn = new ButtonModel();
            supplierBtn.setIsLick(model.getData().getLeftButton().getIsLick());
            supplierBtn.setIdentification(model.getData().getLeftButton().getIdentification());
            supplierBtn.setButtonName(model.getData().getLeftButton().getButtonName());
            supplierBtn.setIsShadow(model.getData().getLeftButton().getIsShadow());
            supplierBtn.setBtnColor(model.getData().getLeftButton().getBtnColor());
            if ("0".equals(model.getData().getLeftButton().getIsShadow())) {
                buts.add(supplierBtn);
            }
        }
        if (model != null && model.getData() != null && model.getData().getRightButton() != null) {
            ButtonModel supplierBtn = new ButtonModel();
            supplierBtn.setIsLick(model.getData().getRightButton().getIsLick());
            supplierBtn.setIdentification(model.getData().getRightButton().getIdentification());
            supplierBtn.setButtonName(model.getData().getRightButton().getButtonName());
            supplierBtn.setIsShadow(model.getData().getRightButton().getIsShadow());
            supplierBtn.setBtnColor(model.getData().getRightButton().getBtnColor());
            if ("0".equals(model.getData().getRightButton().getIsShadow())) {
                buts.add(supplierBtn);
            }
        }
        if (model.getData().getJfSupplierBtns() != null && model.getData().getJfSupplierBtns().size() > 0) {
            buts.addAll(model.getData().getJfSupplierBtns());
        }
        // More than two buttons shows the more button. One or two shows only the bar. None hides
        // both.
        if (buts.size() > 2) {
            tv_bottom_more.setVisibility(View.VISIBLE);
            rootBottom.setVisibility(View.VISIBLE);
        } else if (buts.size() > 0) {
            rootBottom.setVisibility(View.VISIBLE);
            tv_bottom_more.setVisibility(View.GONE);

        } else {
            rootBottom.setVisibility(View.GONE);
            tv_bottom_more.setVisibility(View.GONE);
        }
        if (buts.size() > 0) {
            for (int i = 0; i < buts.size(); i++) {
                if (i == 0) {
                    final TextView orderStatusInfo2 = (TextView) rootBottom.findViewById(R.id.serviceUserInfo);
                    orderStatusInfo2.setText(buts.get(0).getButtonName());
                    // isLick "0" greys the button with #BBBBBB. Otherwise the server colour is
                    // applied when present. A malformed colour string makes Color.parseColor throw
                    // IllegalArgumentException.
                    if (buts.get(0).getIsLick().equals("0")) {
                        orderStatusInfo2.setBackgroundColor(Color.parseColor("#BBBBBB"));
                    } else if (buts.get(0).getBtnColor() != null) {
                        orderStatusInfo2.setBackgroundColor(Color.parseColor(buts.get(0).getBtnColor()));
                    }
                    orderStatusInfo2.setTextColor(Color.parseColor("#FFFFFF"));
                    orderStatusInfo2.setVisibility(View.VISIBLE);
                    // The listener reads buts.get(0) when tapped, so it dispatches whatever button
                    // is first in the list at that moment.
                    orderStatusInfo2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            action(buts.get(0).getIdentification());
                        }
                    });
                }
                if (i == 1) {
                    TextView orderStatusName = (TextView) rootBottom.findViewById(R.id.orderStatusName);
                    orderStatusName.setText(buts.get(1).getButtonName());
                    if (buts.get(1).getIsLick().equals("0")) {
                        orderStatusName.setBackgroundColor(Color.parseColor("#BBBBBB"));
                    } else if (buts.get(1).getBtnColor() != null) {
                        orderStatusName.setBackgroundColor(Color.parseColor(buts.get(1).getBtnColor()));
                    }
                    orderStatusName.setTextColor(Color.parseColor("#FFFFFF"));
                    orderStatusName.setVisibility(View.VISIBLE);
                    orderStatusName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The size guard keeps this listener from reading past the end of buts
                            // once a later reload has shrunk it.
                            if (buts.size() > 1) {
                                action(buts.get(1).getIdentification());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps a server button identification to a local handler. Identifications with an empty case,
     * and any that are not listed, do nothing. A null identification is ignored.
     */
    private void action(String identification) {
        Logger.i("identification+++", identification);
        if (identification != null) {
            switch (identification) {
                case "buttonDGCBSH080"://待工程报审
                    break;
                case "buttonSHTG080"://审核通过
                    // Audit pass and audit reject appear for both the 080 and 104 stages and call
                    // the same handlers.
                    gettAuditPass(id);
                    break;
                case "buttonSHBTG080"://审核不通过
                    getAuditNoPassReason(id);
                    break;
                case "buttonQXDD080"://取消订单
                    // Every cancel identification fetches the reason list first. The pick then
                    // runs whichFunc(3) and cancelOrder.
                    getCancelReason(id);
                    break;
                case "buttonCXTJSH090"://重新提交审核
                    break;
                case "buttonDDPXG090"://订单派修改
                    break;
                // Opens the order edit screen for the current id.
                case "button_editOrder_090":
                    editOrder(id);
                    break;
                case "buttonQXDD090":
                    getCancelReason(id);
                    break;
                case "buttonDBYSH100"://待驳回重新审核
                    break;
                case "buttonQXDD100"://取消订单
                    getCancelReason(id);
                    break;
                case "buttonDBYZP101"://待补验重新派单
                    break;
                case "buttonQXDD101":
                    getCancelReason(id);
                    break;
                case "buttonDDGCBSH104"://待订单工程报审
                    break;
                case "buttonSHTG104"://前端审核通过
                    gettAuditPass(id);
                    break;
                case "buttonSHBTG104"://前端审核不通过
                    getAuditNoPassReason(id);
                    break;
                case "buttonQXDD104"://取消订单
                    getCancelReason(id);
                    break;
                case "buttonQXDD210"://取消订单
                    getCancelReason(id);
                    break;
                case "buttonYJD300"://订单已接单
                    break;
                case "buttonSFDJD210"://订单已接单
                    break;
                case "buttonKSSG350"://开始施工
                    break;
                case "buttonYSTG380"://工程报验
                    // Both acceptance-pass identifications start with the signature choice dialog.
                    // noPassType is left untouched on the 380 and 450 reject paths, so their
                    // result goes through whichFunc(6).
                    showSignatureDialog();
                    break;
                case "buttonYSBTG380"://验收不通过
                    checkOrderFailure(id);
                    break;
                case "buttonYSTG450"://订单验收
                    showSignatureDialog();
                    break;
                case "buttonYSBTG450"://验收不通过
                    checkOrderFailure(id);
                    break;
                case "buttonDDPYS380"://待订单派验收
                    break;
                case "buttonDGCBYS450":
                    break;
                case "buttonDBYYS400"://待补验验收
                    break;
                case "buttonAgreeQuote104":
                    // Confirms the quote. Payment may be required before the quote counts as
                    // agreed.
                    showConfirmDialog();
                    break;
                // All three supplier assignment buttons open ContentDetailActivity with the same
                // extras. Only the buttonId extra, set to the identification, tells them apart.
                case "buttonJXZPGYSS080"://继续指派供应商
                    //跳转指派供应商
                    Intent intent1 = new Intent(this, ContentDetailActivity.class);
                    intent1.putExtra("subitemCode", "");
                    intent1.putExtra("subitemName", "");
                    intent1.putExtra("gysorderId", id);
                    intent1.putExtra("buttonId", identification);
                    startActivity(intent1);
                    break;
                case "buttonZJZPGGYS080"://再次指派该供应商
                    //跳转指派供应商
                    Intent intent2 = new Intent(this, ContentDetailActivity.class);
                    intent2.putExtra("subitemCode", "");
                    intent2.putExtra("subitemName", "");
                    intent2.putExtra("gysorderId", id);
                    intent2.putExtra("buttonId", identification);
                    startActivity(intent2);
                    break;
                case "buttonFCZPGGYS080":
                    //跳转指派供应商
                    Intent intent = new Intent(this, ContentDetailActivity.class);
                    intent.putExtra("subitemCode", "");
                    intent.putExtra("subitemName", "");
                    intent.putExtra("gysorderId", id);
                    intent.putExtra("buttonId", identification);
                    startActivity(intent);
                    break;
                case "buttonSUPPLIERRECORDER082"://供应商接单
                    // Supplier actions that need no input post straight away. Each one reloads the
                    // detail on success.
                    supplierRecOrder();
                    break;
                case "buttonSUPPLIERREJECTORDER082"://供应商拒单
                    // Rejection and withdrawal share one reason picker. The "jd" and "cd" type
                    // later decides which request is sent.
                    cdjdReason("jd");
                    break;
                case "buttonCD300"://供应商撤单
                    cdjdReason("cd");
                    break;
                case "buttonJFSUPPLIERACC350"://供应商竣工
                    orderACC();
                    break;
                case "buttonJFSUPPLIERNOPASS460"://供应商验收不通过
                    // noPassType must be set before the reason screen opens, so that
                    // onActivityResult sends orderNotPass instead of the general check rejection.
                    noPassType = "ysbtg";
                    checkOrderFailure(id);
                    break;
                case "buttonJFSUPPLIERPASS460"://供应商验收通过
                    orderPass();
                    break;
                case "buttonOUTLINEWORK084"://开始线下工作
                    startOffLineWork();
                    break;
                case "buttonSUPPLIERORDERTAKEN084"://供应商请求平台派单
                    assignPlatformWork();
                    break;

            }
        }
    }

    private void editOrder(String id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        JumpClass.page(getActivity(), OrderEditNewActivity.class, bundle);
    }

    /**
     * The confirm button on the right calls agreeQuote with the current id. Cancel does nothing.
     */
    private void showConfirmDialog() {

        DialogUtils.showQCSMessageDialogCommon(this, "安途报价我已确认无误", "确认报价", "取消", "确认",
                new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {

                    }

                    @Override
                    public void onClickLeft(View view) {

                    }

                    @Override
                    public void onClickRight(View view) {
                        agreeQuote(id);
                    }
                });
    }

    /**
     * 同意报价
     */
    private void agreeQuote(String id) {
        // Agrees to the quote. If the response asks for a quick charge, the payment dialog is
        // shown and the method returns without a toast or refresh. Otherwise, and also for an
        // empty payload, it shows the success toast and reloads.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("quoteId", quoteId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/orderDetails/agreeQuote.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    // For example, data with extraBusType "quickCharge" and an
                                    // amount makes showQuickCharge open with that order id and
                                    // amount.
                                    AgreeQuoteModel bean = gson.fromJson("{\"data\":" + sh + "}", AgreeQuoteModel.class);
//                                支持活动充值
                                    if (!TextUtils.isEmpty(bean.getData().getExtraBusType()) && "quickCharge".equals(bean.getData().getExtraBusType())) {
                                        showQuickCharge(bean.getData().getOrderId(), bean.getData().getQuickChargeAmount());
                                        return;
                                    }
                                }
                                ToastUtil.showToast("操作成功");
                                onRefresh();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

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

    /**
     * 确认支付框(速享活动充值)
     */
    private void showQuickCharge(final String orderId, final String quickChargeAmount) {
        // Sends the payment request only after the user confirms the amount in the dialog.
        DialogUtils.showChargeDialog(this, quickChargeAmount, new DialogUtils.ChargeListener() {
            @Override
            public void comfrim() {
                quickCharge(orderId, quickChargeAmount);
            }
        });
    }

    //    支付速享消费金额接口
    private void quickCharge(String orderId, String quickChargeAmount) {
        // Requests payment order info for the given amount and order. A loading dialog stays up
        // from onStart to onFinish.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("amount", quickChargeAmount);
        parameter.put("orderId", orderId);
        RequesterUtil.getInstance().getHead();
        AsyncHttpResponseHandler appClientPayClientHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ResponseMessage message = responseObject(false, responseString, headers, -1);

                if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                    ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));

                } else {
                    Object obj = message.getData();

                    // Only a non-empty String payload is treated as payment order info and passed
                    // to pay. Any other data type ends the flow silently.
                    if (obj != null && obj instanceof String) {
                        final String payString = (String) obj;
                        if (!TextUtils.isEmpty(payString)) {
                            pay(payString);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.showToast(responseString);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading("请求支付...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        };
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/pay/appClientPayClient.do", entity, "text/json",
                    appClientPayClientHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 必须异步调用
    private void pay(String info) {
        // PayTask.payV2 blocks until the payment UI closes, so it runs on a new thread. The result
        // map is posted to mHandler as SDK_PAY_FLAG, which handles it on the main thread.
        final String orderInfo = info;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取订单优惠券信息
     */
    private void getCouponData() {
        // Loads the order's coupons and shows them with showOrderCouponDialog. An empty or null
        // payload shows nothing.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customer/orderCouponDetailInfo.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    CouponOrderDetailNewBean bean = gson.fromJson("{\"data\":" + sh + "}", CouponOrderDetailNewBean.class);
                                    showOrderCouponDialog(bean.getData());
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
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the countdown explanation text for the order and shows it with showNotice.
     */
    private void getNoticeData() {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/getPrompt.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.i("kefu+++++", responseString.toString());

                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("orion++++++++++", "kefu--->" + sh);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    SingleStringM model = gson.fromJson("{\"data\":" + sh + "}", SingleStringM.class);
                                    showNotice(model);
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
                            hideLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-button notice titled 温馨提示 showing data. Every listener is empty, so the dialog closes
     * without any effect.
     */
    private void showBaojiaNotice(final String data) {
        DialogUtils.showAppDialog(this, "温馨提示", data,
                new DialogUtils.MessageDialogListener() {
                    @Override
                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                    }

                    @Override
                    public void onClickLeft(View view) {
                    }

                    @Override
                    public void onClickRight(View view) {
                    }
                }, "我知道了", false);
    }

    /**
     * Shared by the coupon, countdown and check-confirmation dialogs. Each show overwrites it, so
     * their dismiss buttons close the most recent one. The customer-service and cancel-order
     * dialogs use a local dialog instead.
     */
    private AlertDialog alertDialog;

    /**
     * Builds one line per coupon in the form 券号：<id>, three spaces, then <amount>元. Lines are
     * joined with newlines and there is none after the last, so two coupons give exactly two
     * lines.
     */
    private void showOrderCouponDialog(List<CouponOrderDetailNewBean.DataBean> list) {
        String contentStr = "";
        for (int i = 0; i < list.size(); i++) {
            contentStr = contentStr + "券号：" + list.get(i).getCouponId() + "   " + list.get(i).getYhNum() + "元";
            if (i < list.size() - 1) {
                contentStr = contentStr + "\n";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(this).inflate(R.layout.custom_coupon, null);
        TextView view1 = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText("" + contentStr);

        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.show();
        // new ColorDrawable() has colour 0, which is fully transparent, so only the custom
        // layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Countdown notice. Cancel closes it, and 选择师傅 opens OrderWorkerActivity for the current id
     * and then closes it.
     */
    private void showNotice(SingleStringM model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_message, null);
        TextView tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        TextView tv_pop = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        TextView view1 = (TextView) view.findViewById(R.id.tv_title);
        view1.setText("倒计时说明");
        if (!TextUtils.isEmpty(model.getData())) {
            tv_pop.setText(model.getData());
        }
        tv_dismiss.setText("取消");
        tv_clear.setText("选择师傅");
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderWorkerActivity.class);
                intent.putExtra("orderId", id);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        alertDialog = builder.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Without a signature the user goes straight to the acceptance confirmation. With a signature
     * the user goes to SignatureActivity, and that screen's outcome is not handled here.
     */
    private void showSignatureDialog() {
        SignatureDialogUtils.getInstance().getDialog(this, new SignatureDialogUtils.SignatureDialogAction() {
            @Override
            public void noSignature() {
                showCheckOrderDialog();
            }

            @Override
            public void toSignature() {
                Intent intent = new Intent(OrderDetailsActivity.this, SignatureActivity.class);
                intent.putExtra("orderId", id);
                startActivity(intent);
            }
        });
    }

    /**
     * Confirmation-only dialog titled 验收通过. The text field is hidden and the tip asks whether the
     * service meets the acceptance standard.
     */
    private void showCheckOrderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(this).inflate(R.layout.custom_call_phone, null);

        final EditText et_dialog_content1 = (EditText) view.findViewById(R.id.et_dialog_content1);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        TextView tv_dialog_tip = (TextView) view.findViewById(R.id.dialog_tip);

        tv_dialog_title.setText("验收通过");
        tv_dialog_tip.setText("确认本次服务已经到达验收标准?");
        tv_dialog_confirm.setText("确认");

        tv_dialog_tip.setVisibility(View.VISIBLE);
        et_dialog_content1.setVisibility(View.GONE);
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog. On success, checkOrderSuccess finishes the
                // whole activity.
                checkOrderSuccess(id);
            }
        });
        builder.setView(view);
        alertDialog = builder.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 验收通过
     *
     * @param orderId
     */

    private void checkOrderSuccess(String orderId) {
        // Passes acceptance for the current id field. Data "1" opens EvaluateWorkerActivity for a
        // result. The activity then finishes and shows 验收完成 on any business success.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/passCheckOrder.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                StringModel obj1 = new StringModel();
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                // Only a null payload skips parsing here. "{}" is parsed, and it
                                // yields empty data, so no evaluation screen opens.
                                if (sh == null || sh.equalsIgnoreCase("null")) {
                                } else {
                                    Log.i("Ad+++++++++", sh);
                                    Gson gson = new Gson();
                                    StringModel model = gson.fromJson("{\"data\":" + sh + "}", StringModel.class);
                                    if (!TextUtils.isEmpty(model.getData())) {
                                        if ("1".equals(model.getData())) {
                                            Bundle data = new Bundle();
                                            data.putString("orderId", id);
                                            JumpClass.pageResult(OrderDetailsActivity.this, EvaluateWorkerActivity.class, 1, data);
                                        }
                                    }
                                }
                                getActivity().finish();
                                ToastUtil.showToast("验收完成");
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
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the acceptance-reject reason screen with request code 1. Its reason and remarks come
     * back through onActivityResult.
     */
    private void getReason() {
        Intent intent = new Intent(this, OrderYSBTGActivity.class);
        intent.putExtra("orderId", id);
        startActivityForResult(intent, 1);
    }

    /**
     * Branches on resultCode, not requestCode, and needs non-null data. The reason screen has to
     * return result code 1 for anything to happen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                case 1:
                    checkReason = data.getStringExtra("reason");
                    refuseTypeInfoCheck = data.getStringExtra("remarks");
                    // "ysbtg" means the supplier-side reject, sent through orderNotPass. Anything
                    // else sends the general reject through whichFunc(6) and cancelOrderCheck.
                    if (noPassType.equals("ysbtg")) {
                        orderNotPass();
                    } else {
                        whichFunc(6);
                    }
                    // Reset after every result, so a later reject that was not started from the
                    // supplier button goes down the general path.
                    noPassType = "";
                    break;
            }
        }
    }

    /**
     * Filled by onActivityResult or showAuditCancelDialog2, then read by orderNotPass or, through
     * whichFunc(6), by cancelOrderCheck.
     */
    private String checkReason, refuseTypeInfoCheck;
    /**
     * Starts as an empty string, so the equals calls on it never meet null.
     */
    private String noPassType = "";

    /**
     * 验收不通过
     *
     * @param orderId
     */
    private void checkOrderFailure(String orderId) {
        //选择原因
        getReason();
    }

    /**
     * 审核不通过
     *
     * @param orderId
     */
    private void getAuditNoPassReason(String orderId) {
        // Loads the audit failure reasons and, when the list is non-empty, shows the picker. The
        // pick continues through whichFunc(5) to cancelOrder2.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/auditFailureReasonList.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("orion++++++++++", "kefu--->" + sh);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    AuditListReasonBean model = gson.fromJson("{\"data\":" + sh + "}", AuditListReasonBean.class);
                                    if (model.getData() != null && model.getData().size() > 0) {
                                        showAuditCancelDialog(orderId, model.getData());
                                    }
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
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 审核通过
     */
    private void gettAuditPass(String orderId) {
        // Approves the audit with auditStatus "1" and an empty refuseType. On business success the
        // activity finishes instead of reloading.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("auditStatus", "1");
        parameter.put("refuseType", "");
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/auditOrder.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                getActivity().finish();
                                ToastUtil.showToast("审核完成");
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
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set by the audit reject picker and by the refuse picker. cancelOrder2 reads both through
     * whichFunc(5).
     */
    private String refuseType, reason2;

    /**
     * True only when external storage is mounted read-write.
     */
    private boolean isExistSd() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Downloads on a new thread. Errors are only printed. On success getFileFromServer itself
     * posts message 1 so the file is opened on the main thread.
     */
    private void DownLoadFile(final String url, final String name) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    file = getFileFromServer(url, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Saves into the external storage root. Returns null, and posts no message, when storage is
     * not mounted.
     */
    public File getFileFromServer(String path, String fileName) throws Exception {
        if (isExistSd()) {
//                下载在sd卡根目录
            File baseDir = Environment.getExternalStorageDirectory();
            // Only the last name segment of fileName is kept. For example, "docs/a/report.doc"
            // becomes report.doc in the root directory.
            File file = new File(baseDir, new File(fileName).getName());
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // The canonical path check throws an IOException for any name that would resolve
            // outside the storage root directory.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new java.io.IOException("Invalid file name: " + fileName);
            }
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only a connect timeout of 5000 ms is set. Reads have no timeout of their own.
            conn.setConnectTimeout(5000);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                long l = conn.getContentLength();
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);

                // Copies the stream in 1 KB chunks until read returns -1. The streams and the
                // connection are closed in finally, even when the copy fails.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
            // The field must be set before the message below, because mHandler case 1 opens
            // this.file and not a returned value.
            this.file = file;
            mHandler.sendEmptyMessage(1);

            return file;
        } else {
            return null;
        }
    }

    /*
     * 打开图片
     */
    public void YuLanPic(String url) {
        // Opens a single remote image in the pager viewer at index 0.
        String[] aStrings = new String[]{url};
        Intent intent1 = new Intent(this, ImagePagerActivity.class);
        intent1.putExtra("image_urls", aStrings);
        intent1.putExtra("image_index", 0);
        startActivity(intent1);
    }

    private static final int SDK_PAY_FLAG = 0;

    /**
     * Created during activity construction, so it runs its messages on the main thread. It takes
     * the pay result, the download-complete signal and the auth result.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // resultStatus "9000" shows 支付成功 and calls agreeQuote again, so the confirmation
                // is resent after a successful payment. Any other status shows 支付失败.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
//                        如果充值成功，走同意报价
                        agreeQuote(id);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Posted by getFileFromServer once the download is written. OpenFileUtils hands
                // the file to an app that can open it.
                case 1:
                    // 文件下载完成后打开
                    if (file != null) {
                        Logger.i("geshi++++++", file.getName());
                        OpenFileUtils openFileUtils = new OpenFileUtils();
                        openFileUtils.openFile(OrderDetailsActivity.this, file);
                    }
                    break;
                // Authorisation counts as successful only when resultStatus is "9000" and the
                // result code is "200". Either toast shows the auth code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderDetailsActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderDetailsActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Handles the general acceptance rejection. On success it posts an Order event with status 999
     * for the current id, shows 提交成功, and closes the screen.
     */
    private AsyncHttpResponseHandler checkOrderHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 3);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Order order = new Order();
                order.orderId = id;
                order.statusCode = 999;
                EventBus.getDefault().post(order);
                ToastUtil.showToast("提交成功");
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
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
        }
    };
    /**
     * Used by getUnAgainPrice. On success it posts an Order event with status 998 and closes the
     * screen without a toast.
     */
    private AsyncHttpResponseHandler againOrderHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 3);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Order order = new Order();
                order.orderId = id;
                order.statusCode = 998;
                EventBus.getDefault().post(order);
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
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
        }

    };

    /**
     * Shared by cancelOrder and cancelOrder2. On success it posts an Order event with status 999,
     * shows 操作成功, and closes the screen.
     */
    private AsyncHttpResponseHandler cancelOrderHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ResponseMessage message = responseObject(false, responseString, headers, 3);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Order order = new Order();
                order.orderId = id;
                order.statusCode = 999;
                EventBus.getDefault().post(order);
                ToastUtil.showToast("操作成功");
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ToastUtil.showToast(responseString);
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
        }

    };
    /**
     * Full-size URLs for the photo viewer, refilled on each tap in the site photo grid.
     */
    private List<String> images = new ArrayList<>();

    /**
     * 显示大图
     *
     * @param position
     */
    private void clickImage(int position) {
        // Opens the pager at the tapped index over every URL in images. image_save false is passed
        // to the viewer.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", images.toArray(new String[images.size()]));
        intent.putExtra("image_index", position);
        intent.putExtra("image_save", false);
        startActivity(intent);
    }

    /**
     * 获取取消原因
     * @param orderId
     */
    private void getCancelReason(String orderId) {
        // The reason list is requested with an empty parameter map, so the current order id is not
        // sent. The picker then leads to whichFunc(3) and cancelOrder.
        HashMap<String, String> parameter = new HashMap<>();

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/getCancelOrderReason.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("orion++++++++++", "kefu--->" + sh);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    // A null or empty reason list shows no picker.
                                    CancelOrderReasonModel model = gson.fromJson("{\"data\":" + sh + "}", CancelOrderReasonModel.class);
                                    if (model.getData() != null && model.getData().size() > 0) {
                                        showCancelDialog(orderId, model.getData());
                                    }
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
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the customer's price confirmation with the given auditStatus. againOrderHandler
     * handles the result.
     */
    private void getUnAgainPrice(String orderId, String s) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", orderId);
        parameter.put("auditStatus", s);

        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/customerConfirmOrderPrice.do", entity, "text/json",
                    againOrderHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel reason picked in showCancelDialog, read by whichFunc(3).
     */
    private String reason;

    /**
     * An empty pick is ignored. A non-empty one is stored and sent through whichFunc(3), so the
     * token is checked before cancelOrder runs.
     */
    private void showCancelDialog(String orderId, List<CancelOrderReasonModel.ReasonBean> reasonBean) {
        PopCancelOrderReasonUtils.getInstance().getCommonDialog(this, orderId, reasonBean,
                new PopCancelOrderReasonUtils.PopupYearWindowCallBack() {
                    @Override
                    public void doBack() {

                    }

                    @Override
                    public void doWork(String string) {
                        reason = string;
                        if (!TextUtils.isEmpty(reason)) {
                            whichFunc(3);
                        }
                    }
                });
    }

    /**
     * 选择工程报审取消原因
     *
     * @param orderId
     * @param reasonBeans
     */
    private void showAuditCancelDialog(String orderId, List<AuditListReasonBean.DataBean> reasonBeans) {
        // Both returned values are stored without any emptiness check, then whichFunc(5) sends
        // them through cancelOrder2.
        PopAuditCancelOrderReasonUtils.getInstance().getCommonDialog(this, orderId, reasonBeans,
                new PopAuditCancelOrderReasonUtils.PopupYearWindowCallBackAudit() {
                    @Override
                    public void doBack() {

                    }

                    @Override
                    public void doWork(String string, String refuseTypes) {
                        reason2 = string;
                        refuseType = refuseTypes;
                        whichFunc(5);
                    }
                });
    }

    /**
     * 选择验收不通过原因
     *
     * @param orderId
     * @param reasonBeans
     */
    private void showAuditCancelDialog2(String orderId, List<AuditListReasonBean.DataBean> reasonBeans) {
        // Applies the same noPassType routing as onActivityResult and resets it the same way.
        PopCheckCancelOrderReasonUtils.getInstance().getCommonDialog(this, orderId, reasonBeans,
                new PopCheckCancelOrderReasonUtils.PopupYearWindowCallBackAudit() {
                    @Override
                    public void doBack() {

                    }

                    @Override
                    public void doWork(String string, String refuseTypeInfo) {
                        checkReason = string;
                        refuseTypeInfoCheck = refuseTypeInfo;

                        if (noPassType.equals("ysbtg")) {
                            orderNotPass();
                        } else {
                            whichFunc(6);
                        }
                        noPassType = "";
                    }
                });
    }

    /**
     * The second value from the picker becomes the reason sent by cd or supplierRejectOrder. "cd"
     * withdraws the order and any other type rejects it.
     */
    private void showRefuseDialog(String type, String orderId, List<RefuseReasonBean.DataBean> reasonBeans) {
        RefuseOrderReasonUtils.getInstance().getCommonDialog(this, type, orderId, reasonBeans,
                new RefuseOrderReasonUtils.PopupYearWindowCallBackAudit() {
                    @Override
                    public void doBack() {

                    }

                    @Override
                    public void doWork(String string, String refuseTypes) {
                        reason2 = string;
                        refuseType = refuseTypes;
                        if (type.equals("cd")) {
                            cd(refuseTypes);
                        } else {
                            supplierRejectOrder(refuseTypes);
                        }
                    }
                });
    }


    /**
     * When a token renewal succeeds, the whichFunc index passed to getAvailableKey is replayed. A
     * failed renewal does nothing further.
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
     * 根据不同的数字执行不同的方法
     *
     * @param dex
     */
    public void whichFunc(int dex) {
        // When the token must be reloaded, the spinner is stopped and the renewal is given dex.
        // keyListener then calls back here, so the requested step runs once the key is valid.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) { // 检测 token 失效
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setRefreshing(false);

            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            // 1 reloads the detail, 2 opens customer service, 3 cancels, 4 opens audit messages, 5
            // rejects the audit, and 6 rejects acceptance. Steps 3, 5 and 6 read reason fields
            // that the pickers filled earlier.
            switch (dex) {
                case 1:
                    invoiceRecordDetail();
                    break;
                case 2:
                    getKefuData(1);
                    break;
                case 3:
                    cancelOrder(reason);
                    break;
                case 4:
                    Bundle data = new Bundle();
                    data.putSerializable("id", id);
                    JumpClass.page(getActivity(), AuditMessageActivity.class, data);
                    break;
                case 5:
                    cancelOrder2(reason2, refuseType);
                    break;
                case 6:
                    cancelOrderCheck(checkReason, refuseTypeInfoCheck);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * type 1 shows the customer-service dialog and any other value the cancel-order dialog. Both
     * use the same service contact data.
     */
    private void getKefuData(final int type) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/getByServiceInfo.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.i("kefu+++++", responseString.toString());

                            ResponseMessage message = responseObject(false, responseString, headers, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("orion++++++++++", "kefu--->" + sh);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    // Unlike the other responses, the payload is parsed directly
                                    // without the {"data": ...} wrapper, because it maps straight
                                    // onto KefuModel.
                                    KefuModel model = gson.fromJson(sh, KefuModel.class);
                                    if (type == 1) {
                                        showKefuDialog(model);
                                    } else {
                                        showCancelOrderDialog(model);
                                    }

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
                            hideLoading();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses a local platform AlertDialog, not the shared alertDialog field. Calling needs
     * CALL_PHONE already granted. Without it the tap does nothing and the dialog stays open.
     */
    private void showCancelOrderDialog(final KefuModel model) {
        final android.app.AlertDialog alertDialog;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancel_order, null);
        builder.setView(view);
        TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + model.tel));
                //开启系统拨号器
                if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Customer-service dialog. The dispute button is hidden when disputeStatus is empty. Otherwise
     * "0" opens a new dispute and "1" opens the existing dispute's detail.
     */
    private void showKefuDialog(KefuModel kefuMode) {
        final String disputeStatus = kefuMode.getDisputeStatus();
        final android.app.AlertDialog alertDialog;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.order_detail_kefu_dialog_layout, null);
        builder.setView(view);
        TextView tv_tel = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_kefu_name);
        TextView iv_call = (TextView) view.findViewById(R.id.imv_call);
        TextView imv_to_dispute = (TextView) view.findViewById(R.id.imv_to_dispute);
        if (TextUtils.isEmpty(disputeStatus)) {
            imv_to_dispute.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(kefuMode.getName())) {
            tv_content.setText("(客服" + kefuMode.getName() + "为您服务)");
        }
        if (!TextUtils.isEmpty(kefuMode.getTel())) {
            tv_tel.setText(kefuMode.getTel());
        }
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the service number directly when CALL_PHONE is granted. Otherwise a toast
                // says the permission is not set.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + kefuMode.tel));
                //开启系统拨号器
                if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    alertDialog.dismiss();
                } else {
                    ToastUtil.showToast("尚未设置拨打电话权限");
                }
            }
        });
        imv_to_dispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                if ("0".equals(disputeStatus)) {
                    intent = new Intent(OrderDetailsActivity.this, ApplyDisputeActivity.class);
                } else if ("1".equals(disputeStatus)) {
                    intent = new Intent(OrderDetailsActivity.this, ApplyDisputeDetailActivity.class);
                }
                intent.putExtra("id", id);
                intent.putExtra("type", "1");
                intent.putExtra("childType", "");
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
    }

    /**
     * 取消之前的订单
     */
    private void cancelOrder(String reason) {
        // Cancels the current order with the picked reason. cancelOrderHandler handles the result.
        LogUtil.i(reason);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("cancelReason", reason);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/customerOrder/cancelOrder.do", entity, "text/json",
                    cancelOrderHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消工程报审申请
     */
    private void cancelOrder2(String reason2, String refuse) {
        // Uses the same audit request as gettAuditPass, but with auditStatus "0" and the picked
        // refuse type and remarks. cancelOrderHandler handles the result.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("auditStatus", "0");
        parameter.put("refuseType", refuse);
        parameter.put("remarks", reason2);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/auditOrder.do", entity, "text/json",
                    cancelOrderHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects the acceptance check with a description and a remark. checkOrderHandler handles the
     * result.
     */
    private void cancelOrderCheck(String reason, String refuseTypeInfo) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        parameter.put("description", reason);
        parameter.put("remark", refuseTypeInfo);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/rejectCheckOrder.do", entity, "text/json",
                    checkOrderHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads every time the screen returns to the foreground, so changes made on child screens
     * such as edit, signature or quote show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Shows the loading dialog only when the pull-to-refresh spinner is not already running, so
     * two progress indicators never appear at once.
     */
    private void invoiceRecordDetail() {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            showLoading("正在加载");
        }
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("orderId", id);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/orderDetails/info.do", entity, "text/json",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseMessage message = responseObject(false, responseString, headers, 1);

                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) { // 业务不成功
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                Object obj = message.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Logger.i("obj+++", sh);
                                if (sh == null || sh.equalsIgnoreCase("null") || sh.equalsIgnoreCase("{}")) {
                                } else {
                                    Gson gson = new Gson();
                                    // The detail object is wrapped as {"data": ...} so Gson can
                                    // map it onto OrderDetailModel. A null or empty payload leaves
                                    // the previous content on screen.
                                    OrderDetailModel baseModel = gson.fromJson("{\"data\":" + sh + "}",
                                            OrderDetailModel.class);
                                    setupView(baseModel);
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

                        // Runs after success and failure alike. It reveals the empty view and
                        // always loads the bottom buttons, even when the detail could not be read.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(false);
                            hideLoading();
                            if (adapter.getEmptyView() != null) {
                                adapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                            getButtonInfo();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the model and resets the adapter data before the headers are built. A null model
     * clears the list but leaves the existing headers in place.
     */
    private void setupView(OrderDetailModel model2) {
        model = model2;
        if (model == null) {
            adapter.setNewData(new ArrayList<OrderDetailsSection>());
        } else {
            List<OrderDetailsSection> allList = new ArrayList<>();
            List<OrderDetailsSection> list0 = new ArrayList<>();
            // list0 is created empty just above, so the first branch always runs and the adapter
            // gets exactly one section header, 施工前.
            if (list0 == null || list0.isEmpty()) {
                list0.add(new OrderDetailsSection(true, "施工前", false));
            } else {
                list0.add(0, new OrderDetailsSection(true, "施工前", true));
            }
            allList.addAll(list0);

            // New data is set before initHeadFoot, so the section header is in place when the
            // rebuilt headers are added above it.
            adapter.setNewData(allList);
            //设置head
            initHeadFoot(model);

        }
    }

    /**
     * Pull-to-refresh and onResume both come through here, so every reload passes the token check
     * in whichFunc.
     */
    @Override
    public void onRefresh() {
        whichFunc(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts EventCode(1) when the screen is destroyed so other subscribers can react, then
        // clears the collected order ids.
        EventCode eventCode = new EventCode(1);
        EventBus.getDefault().post(eventCode);
        if (mList.size() > 0) {
            mList.clear();
        }
    }
}
