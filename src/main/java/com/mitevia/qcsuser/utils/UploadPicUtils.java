/*
 * Uploads a list of local files to Alibaba Cloud OSS one at a time and passes the server callback
 * results to an UpLoadListener. upLoadPicToAliYun resets the result list, shows a spinner and asks
 * AppContext for fresh credentials. On success, ossUpload takes the head of the path list, skips
 * blank or missing paths, uploads the rest under a companyId-prefixed timestamp key with a
 * callback body, and calls itself again from each completion. Results with a file id are collected
 * and handed to upSuccess once the path list is empty, while the first failed upload stops the
 * chain with upFailure; both listener calls are posted to the UI thread.
 */
package com.mitevia.qcsuser.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.UploadParmasModel;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class UploadPicUtils {

    private ProgressDialog progressDialog;
    StringBuilder ids = new StringBuilder();
    private int totalNums;

    /**
     * Collects results for the current run only; the same list object is handed to upSuccess and
     * cleared when the next run starts.
     */
    private List<AliYunResultModel> list = new ArrayList<>();
    public UpLoadListener upLoadListener;
    private boolean isPic;
    private Activity activity;

    public UploadPicUtils(Activity activity, UpLoadListener upLoadListener, String fileType, boolean isPic) {
        this.upLoadListener = upLoadListener;
        this.isPic = isPic;
        this.activity = activity;
    }

    /**
     * Returns a new object on every call, so each upload gets its own listener, result list and
     * progress dialog.
     */
    public static final UploadPicUtils getInstance(Activity context, UpLoadListener listener, boolean isPic) {
        return new UploadPicUtils(context, listener, null, isPic);
    }

    /**
     * 依次上传文件到阿里云OSS
     *
     * @param type      为0时按订单上传(order_file)，否则按用户上传(worker_idcard)
     * @param companyId 订单id或用户id
     * @param udiks     本地文件路径
     */
    public void upLoadPicToAliYun(int type, String companyId, List<String> udiks) {
        if (ids.length() > 0)
            ids.delete(0, ids.length() - 1);
        if (list.size() > 0)
            list.clear();
        createDialog();
        // A credential error only dismisses the spinner and does not call the listener.
        AppContext.getInstance().upDateAliYunToken(type, new AppContext.UpdateTokenListener() {
            @Override
            public void error() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void success(String callbackUrl, String bucket, String imgDomainUrl) {
                // udiks is consumed in place: each handled path is removed from the caller's list,
                // which is empty after a full successful run.
                totalNums = udiks.size();
                ossUpload(companyId, udiks, callbackUrl, type, bucket, imgDomainUrl);
            }
        });
    }

    private void ossUpload(String companyId, List<String> udiks, String callbackUrl, int type, String bucket, String imgDomainUrl) {
        UploadParmasModel paramsModel = new UploadParmasModel();
        // Type 0 tags the callback parameters as an order file carrying order_id; any other type
        // tags them as an ID-card upload carrying user_id.
        if (type == 0) {
            paramsModel.bus_type = "order_file";
            paramsModel.order_id = companyId;
        } else {
            paramsModel.bus_type = "worker_idcard";
            paramsModel.user_id = companyId;
        }
        // Base case, reached once every path has been uploaded or skipped; the spinner is closed
        // and the collected results are delivered.
        if (udiks.size() <= 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    upLoadListener.upSuccess(list);
                }
            });
        } else {
            String share = udiks.get(0);
            // A blank path is dropped and the next one is tried without producing a result.
            if (TextUtils.isEmpty(share)) { //文件为空
                udiks.remove(0);
                ossUpload(companyId, udiks, callbackUrl, type, bucket, imgDomainUrl);
            } else { //正常文件形式
                File dfile = new File(share);
                if (dfile != null && dfile.exists()) {
                    String suffix = "";
                    // The suffix keeps the dot: "a.b.jpg" gives ".jpg", a name without a dot gives
                    // "", and ".nomedia" gives the whole name.
                    if (dfile.isFile() && dfile.getName().lastIndexOf(".") >= 0)
                        suffix = dfile.getName().substring(dfile.getName().lastIndexOf("."));
                    // The object key is companyId, a slash, the 14-digit time, 5 random digits and
                    // the suffix, e.g. "42/" + 19 digits + ".jpg".
                    String string = companyId + "/" + getTime() + suffix;
                    PutObjectRequest put = new PutObjectRequest(bucket, string, share);
                    // The public URL is the domain prefix plus the key; it is sent in the callback
                    // body and later stored on the result as its origin URL.
                    paramsModel.file_url = imgDomainUrl + string;
                    String by_params = new Gson().toJson(paramsModel);//要回调的参数

                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        }
                    });
                    put.setCallbackParam(new HashMap<String, String>() {
                        {
                            put("callbackUrl", callbackUrl);//设置回调地址接口
                            put("callbackBodyType", "application/json");
                            // ${mimeType} and ${size} are OSS callback variables filled in by the
                            // server, and by_params is spliced in as raw JSON.
                            put("callbackBody", "{\"mimeType\":${mimeType},\"size\":${size},\"by_params\":" + by_params + "}");
                        }
                    });
                    AppContext.getInstance().oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            Log.i("picUrl++", paramsModel.file_url);
                            Log.i("result", "成功/" + result.getServerCallbackReturnBody());
                            Gson gson = new Gson();
                            AliYunResultModel resultModel = gson.fromJson(result.getServerCallbackReturnBody(), AliYunResultModel.class);
                            // The finished path is removed before the next call, so the chain
                            // moves on to the following file from this completion callback.
                            udiks.remove(0);
                            // Responses without data or a file id are left out of the results, so
                            // upSuccess can receive fewer entries than there were paths.
                            if (resultModel.getData() != null && !TextUtils.isEmpty(resultModel.getData().getFileId())) {
                                resultModel.getData().setOriginFileUrl(paramsModel.file_url);
                                list.add(resultModel);
                            }

                            ossUpload(companyId, udiks, callbackUrl, type, bucket, imgDomainUrl);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // On failure, the remaining paths stay in udiks and no further uploads
                            // are started.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    upLoadListener.upFailure();
                                }
                            });
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Logger.i("ErrorCode", serviceException.getErrorCode());
                                Logger.i("RequestId", serviceException.getRequestId());
                                Logger.i("HostId", serviceException.getHostId());
                                Logger.i("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                } else {
                    // A path that points to no existing file is skipped like a blank one.
                    udiks.remove(0);
                    ossUpload(companyId, udiks, callbackUrl, type, bucket, imgDomainUrl);

                }
            }
        }
    }

    private String getTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // (Math.random() * 9 + 1) * 10000 spans 10000 to just under 100000, so the cast gives five
        // digits; a random value of 0.5 yields 55000.
        int i = (int) ((Math.random() * 9 + 1) * 10000);
        String tempTime = format.format(calendar.getTime()) + i;
        return tempTime;
    }

    private void createDialog() {
        // The dialog is created once per instance and reused; it is cancelable, so the user can
        // close it while uploads continue.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("");
            progressDialog.setMessage("正在上传中...请稍后");
            progressDialog.setCancelable(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public interface UpLoadListener {
        void upFailure();

        void upSuccess(List<AliYunResultModel> list);
    }

}
