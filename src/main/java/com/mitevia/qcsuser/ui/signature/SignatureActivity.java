/*
 * Captures a handwritten signature for the order whose id arrives as the "orderId" extra, then
 * saves, uploads and submits it as proof of acceptance. Confirming with at least one stroke
 * requests storage permissions. permissionSuccess then writes the pad's bitmap to a PNG on a
 * worker thread, and savaBitmap reports back to mHandler with message 0 for saved or 1 for failed.
 * On message 0 the file is uploaded, and the upload's file id is kept in fileId before a
 * confirmation dialog is shown. Confirming that dialog posts orderId and fileId, then the screen
 * finishes, first opening EvaluateWorkerActivity when the server answers with "1". The fields
 * file, fileId and picUrls carry state between these steps, so they must run in this order.
 */
package com.mitevia.qcsuser.ui.signature;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.StringModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.ui.order.EvaluateWorkerActivity;
import com.mitevia.qcsuser.ui.yulanpic.ImageDetailFragment;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class SignatureActivity extends SbackPermissionsActivity implements View.OnClickListener {
    private SignaturePad signaturePad;
    private Button btn_clean, btn_confrim;
    /**
     * This flag belongs to a single instance of this activity, so each screen starts unsigned.
     */
    private boolean hasSign = false;
    /**
     * Set on the worker thread by savaBitmap, then read by the handler on the main thread and by
     * the pad's onClear, which deletes it.
     */
    private File file;
    private ImageView nav_bar_back;
    private String orderId;
    /**
     * Set only by a successful upload, and sent as "signatureId" when the acceptance is confirmed.
     */
    private String fileId;
    /**
     * Both storage permissions are requested together under request code 1.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the paths passed to the uploader. The saved file's absolute path is appended each time
     * message 0 finds the file.
     */
    private List<String> picUrls = new ArrayList<>();
    /**
     * Created during field initialisation, so the handler is bound to the thread that builds the
     * activity. Its messages let the worker thread in savaBitmap hand the result back there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (file!=null && file.exists()){
                        picUrls.add(file.getAbsolutePath());
                        UploadPicUtils.getInstance(SignatureActivity.this, new UploadPicUtils.UpLoadListener() {
                            @Override
                            public void upSuccess(final List<AliYunResultModel> list) {
                                // Switches to the UI thread before touching fields and showing the
                                // dialog, whatever thread the upload callback runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first returned result supplies the file id sent with
                                        // the acceptance.
                                        fileId = list.get(0).getData().getFileId();
                                        showCheckOrderDialog();
                                    }
                                });

                            }

                            @Override
                            public void upFailure() {

                            }
                        },true).upLoadPicToAliYun(0, orderId, picUrls);
                    }
                    break;
                case 1:
                    ToastUtil.showToast("签名保存失败，请重试");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        setAppTitle("手写签名");
        initView();
        // Read after the views are set up. It names the saved file and goes into both the upload
        // and the acceptance request.
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initView() {
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        btn_clean = (Button) findViewById(R.id.btn_clean);
        btn_confrim = (Button) findViewById(R.id.btn_confirm);
        btn_clean.setOnClickListener(this);
        btn_confrim.setOnClickListener(this);
        nav_bar_back.setOnClickListener(this);
        // The first stroke sets hasSign. A clear resets it and deletes any signature file already
        // saved, so an old image cannot be uploaded for a new drawing.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                hasSign = true;
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                hasSign = false;
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_bar_back:
                finish();
                break;
            case R.id.btn_clean:
                // Clearing the pad reaches the listener's onClear, which resets hasSign and
                // removes the saved file.
                signaturePad.clear();
                break;
            case R.id.btn_confirm:
                // An empty pad never gets as far as the permission request, so nothing is saved or
                // uploaded.
                if (hasSign) {
                    startPermissionsActivity();
                } else {
                    ToastUtil.showToast("请在空白区域手写签名");
                }

                break;
        }
    }

    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS,1);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Creates the same directory savaBitmap writes into, so that opening the output stream can
        // succeed.
        ImageDetailFragment.createPath( Environment.getExternalStorageDirectory()+"/signature");
        // Writing the bitmap runs off the main thread, and its outcome returns only through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                savaBitmap();
            }
        }).start();

    }

    private void showCheckOrderDialog() {
        // Reuses a generic dialog layout: its input field is hidden and its tip line is shown.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(this).inflate(R.layout.custom_call_phone, null);
        EditText et_dialog_content1 = (EditText) view.findViewById(R.id.et_dialog_content1);
        TextView tv_dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        TextView tv_dialog_tip = (TextView) view.findViewById(R.id.dialog_tip);
        tv_dialog_title.setText("验收通过");
        tv_dialog_tip.setText("确认本次服务已经到达验收标准?");
        tv_dialog_confirm.setText("确认");
        tv_dialog_tip.setVisibility(View.VISIBLE);
        et_dialog_content1.setVisibility(View.GONE);
        alertDialog.setView(view);
        final AlertDialog alert = alertDialog.show();
        // A ColorDrawable built with no colour is transparent, so only the custom layout's own
        // background shows.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable());

        //取消确定按钮的监听
        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrderSuccess(orderId);
            }
        });

    }
    /**
     * Posts the order id with the uploaded signature's fileId. onFinish hides the loading
     * indicator after either outcome.
     */
    private void checkOrderSuccess(final String orderId) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId", orderId);
        parameter.put("signatureId", fileId);


        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.service.example/order/passCheckOrder.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtil.showToast("网络异常，验收未完成");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage responseMessage = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(responseMessage)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(responseMessage));
                    } else {
                        StringModel stringModel = new StringModel();
                        Object obj = responseMessage.getData();
                        final String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        // Gson writes a null data value as the text "null", so this skips parsing
                        // when the server sent no data.
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Logger.i("Ad+++++++++", sh);
                            Gson gson = new Gson();
                            // The raw data JSON is wrapped into an object so it parses into
                            // StringModel. For example, data "1" gives sh "\"1\"", wrapped as
                            // {"data":"1"}, and getData() returns "1".
                            StringModel sm = gson.fromJson("{\"data\":" + sh + "}", StringModel.class);
                            // Only the value "1" opens the worker evaluation screen, with the same
                            // orderId and request code 1.
                            if (!TextUtils.isEmpty(sm.getData()) && "1".equals(sm.getData())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderId);
                                JumpClass.pageResult(SignatureActivity.this, EvaluateWorkerActivity.class, 1, bundle);
                            }
                        }
                        // The screen finishes after any business success, whether or not the
                        // evaluation screen was opened.
                        getActivity().finish();
                        ToastUtil.showToast("验收完成");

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

    private void savaBitmap() {
        // The name comes from the order id: for order A12 the file is A12.png in the signature
        // directory. An older file with that name is deleted first, so each save replaces it.
        String picName = orderId + ".png";
        final String path = Environment.getExternalStorageDirectory() + "/signature";
        file = new File(path, picName);
        FileOutputStream out;
        if (file.exists()) {
            file.delete();
        }
        try {
            out = new FileOutputStream(file);
            // The bitmap is written as PNG. That format is lossless, so Android ignores the
            // quality value 80.
            if (signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 80, out)) {
                out.flush();
                out.close();
            }
            // Message 0 sends the saved file to the main thread for upload. Any exception while
            // writing sends message 1 instead, which shows the retry toast.
            mHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
