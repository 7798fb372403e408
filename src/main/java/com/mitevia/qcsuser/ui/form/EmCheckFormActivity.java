/*
 * Runs the acceptance-form screen. It loads the current form state from the server, lets the user
 * switch between the mitevia form and a company form, upload a company image, and choose whether
 * the form is mailed back. It then posts the result. Startup calls whichFunc(2), which queries
 * with type 3. That response picks the visible form, fills any stored mail contact and sets the
 * mailing choice. If the contact is incomplete, it chains a mail-address lookup that fills in the
 * default address. Most state lives in view tags rather than fields: the HaME/NoME tags hold the
 * mailing choice, and the form-area tags hold image URLs and file ids. realpath and realpid pair
 * the company image URL with its file id, and submitForm and netForm read these values to build
 * the request.
 */
package com.mitevia.qcsuser.ui.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DataUtils;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.RegexUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.AliYunResultModel;
import com.mitevia.qcsuser.model.MailAddress;
import com.mitevia.qcsuser.model.UploadModel;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.takevideo.utils.RequestCode;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.invoice.MailAddressActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.AddPicUtils;
import com.mitevia.qcsuser.utils.GlideUtils;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.mitevia.qcsuser.utils.UploadPicUtils;
import com.mitevia.qcsuser.view.Info;
import com.mitevia.qcsuser.view.PhotoView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.luck.picture.lib.config.PictureMimeType;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 验收单管理
 */
@ContentView(R.layout.activity_me_checkform)
public class EmCheckFormActivity extends SbackPermissionsActivity {

    protected static final int CHOOSE_PICTURE = 0;
    private static final int CROP_SMALL_PICTURE = 2;
    protected static final int TAKE_PICTURE = 1;
    protected static final int TAKE_VIDEO = 2;

    /**
     * Tap target for "mail back". It is wired to checkME together with NoMEView.
     */
    @ViewInject(R.id.HaMEView)
    private View HaMEView;//是否邮寄view

    @ViewInject(R.id.NoMEView)
    private View NoMEView;//是否邮寄view

    /**
     * Its tag is non-null only while "mail back" is selected. submitForm and netForm read that
     * tag, not isYsdSendBack, to decide whether address fields are required and sent.
     */
    @ViewInject(R.id.HaME)
    private ImageView HaME;//是否邮寄imageview

    /**
     * Its tag is non-null only while "do not mail" is selected. If neither this tag nor the HaME
     * tag is set, submitForm refuses to submit.
     */
    @ViewInject(R.id.NoME)
    private ImageView NoME;//是否邮寄imageview

    @ViewInject(R.id.HaMEText)
    private TextView HaMEText;//是否邮寄text

    @ViewInject(R.id.NoMEText)
    private TextView NoMEText;//是否邮寄text

    /**
     * Its tag holds the mitevia form image URL set by changeView. Both miteviaImageOnClick and
     * submitForm need that tag to be a non-empty String.
     */
    @ViewInject(R.id.miteviaImageView)
    private View miteviaImageView;//百应验收单图片view

    @ViewInject(R.id.miteviaForm)
    private ImageView miteviaForm;//百应验收单imageview

    @ViewInject(R.id.miteviaFormText)
    private TextView miteviaFormText;//百应验收单text

    /**
     * Visible only while the company form is chosen. submitForm treats that visibility as the form
     * type, and its tag holds the company file id.
     */
    @ViewInject(R.id.companyImageView)
    private View companyImageView;//企业验收单图片view

    @ViewInject(R.id.companyForm)
    private ImageView companyForm;//企业验收单imageview

    @ViewInject(R.id.companyFormText)
    private TextView companyFormText;//企业验收单text

    @ViewInject(R.id.miteviaImage)
    private ImageView miteviaImage;// 百应验收单图片

    /**
     * Its tag holds the company image URL. The tag is set by changeView or the upload callback and
     * cleared by cleanImage and onDestroy.
     */
    @ViewInject(R.id.companyImage)
    private ImageView companyImage;// 企业验收单图片

    @ViewInject(R.id.messageShow)
    private TextView messageShow;//底部message提示显示

    /**
     * Rebuilt by initPhotoview on every preview and set to null when the preview closes.
     * phoneClick uses that null to tell whether a preview is open.
     */
    PhotoView photoview;// 图片点击后全屏显示的view

    @ViewInject(R.id.cleanImage)
    private ImageView cleanImage;//企业验收单图片清空imageView

    /**
     * Full-screen container for the zoomed preview. onKeyDown checks its visibility so that Back
     * closes the preview before leaving the screen.
     */
    @ViewInject(R.id.photoview)
    private FrameLayout fragment;

    @ViewInject(R.id.loading_image)
    private View loading_image;

    /**
     * Mirrors the mailing choice as 0 or 1. A type 3 query response overwrites it only when the
     * response carries a non-empty value; otherwise the last value (initially 0) decides which
     * option checkME selects.
     */
    private int isYsdSendBack;//判断验收单是否邮寄

    @ViewInject(R.id.layout_address)
    private LinearLayout layout_address;

    /**
     * Holds the address block. checkME shows it only while mailing is selected.
     */
    @ViewInject(R.id.layout_post_location)
    RelativeLayout layout_post_location;//配送方式  默认为否，是则需要显示

    @ViewInject(R.id.tv_address)
    private TextView tv_address;//邮寄地址

    @ViewInject(R.id.tv_name)
    private TextView tv_name;//收件人

    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;//收件人电话号码

    @ViewInject(R.id.tv_change)
    private TextView tv_change;//编辑

    /**
     * Hidden until a form query succeeds, so nothing can be submitted before the server state has
     * loaded.
     */
    @ViewInject(R.id.button)
    private Button button;//提交

    /**
     * Position of the tapped thumbnail, captured so the preview can zoom out of it and phoneClick
     * can zoom back into it.
     */
    Info mInfo;

    /**
     * URL of the company image that pairs with realpid. companyImageOnClick shows this URL when
     * the tapped file id equals realpid.
     */
    String realpath;
    /**
     * File id of the current company image, taken from the query response or from an upload.
     * submitForm sends this value as fileId for a company form.
     */
    String realpid;

    /**
     * 地址
     */
    private AsyncHttpResponseHandler queryMailAddressListHandler = new TextHttpResponseHandler() {
        // Parses the address-list response and, when addresses exist, fills the contact views from
        // the first one marked as default.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // A business-level failure only shows the server's message; the address views are left
            // as they were.
            ResponseMessage message = responseObject(false, responseString, headers, 1);
            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
            } else {
                Object obj = message.getData();
                String json = RequesterUtil.getInstance().gson.toJson(obj);
                // Gson writes a null data field as the text "null", so that case is skipped and
                // the views keep their state.
                if (json != null && !json.equalsIgnoreCase("null")) {
                    LogUtil.i(json);
                    MailAddress mMailAddress = new MailAddress();
                    ArrayList<MailAddress> netmailAddresses = mMailAddress.fromJsonArrayChild(json);
                    // A non-empty list shows the address block. If no entry is marked default, the
                    // block stays visible with whatever text it already had.
                    if (netmailAddresses != null && netmailAddresses.size() > 0) {
                        layout_address.setVisibility(View.VISIBLE);
                        for (int i = 0; i < netmailAddresses.size(); ++i) {
                            if (netmailAddresses.get(i).isDefaultAddress()) {
                                setUpAddressView(netmailAddresses.get(i));
                                // Returning stops at the first default address, so later entries
                                // cannot overwrite it.
                                return;
                            }
                        }
                    } else {
                        // An empty or unparsable list hides the address block.
                        layout_address.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Transport failures show the raw response text as the toast.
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
        }
    };

    int compressMode = 1;
    int chooseMode = PictureMimeType.ofImage();
    int MaxNum = 9;
    boolean IsShowCamera = true;
    int aspect_ratio_x = 0;
    int aspect_ratio_y = 0;
    /**
     * Receives the album picks. onActivityResult replaces this list with the returned
     * "selectItems" list and uploads its first entry.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    /**
     * Requested together before the camera opens. Only when permissionSuccess reports request code
     * 1 is CameraActivity started.
     */
    private String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("验收单管理");
        // Installs the key listener before any request, so a key reload triggered by whichFunc can
        // resume the pending action.
        initHttpKey();
        // Registers for EventBus so that updateProgress receives posted String paths. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Sets the fade durations and the fade-out end handler before any preview can be opened.
        initPhotoBg();
        // Action 2 loads the current form state with a type 3 query.
        whichFunc(2);
    }

    @Override
    protected void onDestroy() {
        // Clears the tags that carry image URLs and file ids before the activity is torn down.
        companyImage.setTag(null);
        companyImageView.setTag(null);
        miteviaImage.setTag(null);
        miteviaImageView.setTag(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Event({R.id.NoMEView, R.id.HaMEView})
    private void checkME(View view) {
        // Selects one mailing option. It swaps the icons and text colours, sets isYsdSendBack and
        // moves a non-null tag to the chosen image view. The type 3 query response also calls this
        // method directly, so the screen matches the server value.
        switch (view.getId()) {
            case R.id.NoMEView:
                HaME.setImageResource(R.mipmap.icon_invoice_checkn);
                NoME.setImageResource(R.mipmap.icon_checkform_d);
                HaMEText.setTextColor(Color.parseColor("#999999"));
                NoMEText.setTextColor(Color.parseColor("#333333"));
                isYsdSendBack = 0;//不邮寄
                // The tags, not the int field, are what the submit path checks. Each branch
                // therefore sets its own tag and clears the other, so exactly one is set.
                NoME.setTag(1);
                HaME.setTag(null);
                // The address row is hidden when not mailing. Any address text already shown stays
                // in the views but is not sent, because netForm only reads it when the HaME tag is
                // set.
                layout_post_location.setVisibility(View.GONE);
                break;
            case R.id.HaMEView:
                NoME.setImageResource(R.mipmap.icon_invoice_checkn);
                HaME.setImageResource(R.mipmap.icon_checkform_d);
                isYsdSendBack = 1;//邮寄
                HaMEText.setTextColor(Color.parseColor("#333333"));
                NoMEText.setTextColor(Color.parseColor("#999999"));
                NoME.setTag(null);
                HaME.setTag(1);
                layout_post_location.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Tapping an option asks the server for that form type: 1 mitevia, 2 company.
     */
    @Event({R.id.miteviaFormView, R.id.companyFormView})
    private void checkFrom(View view) {
        int type = 0;//1.查看自己的百应验收单  2.查看自己的企业验收单 3.服务端操作该工程师返回相应向验收单信息
        if (view.getId() == R.id.miteviaFormView) {
            type = 1;
        } else if (view.getId() == R.id.companyFormView) {
            type = 2;
        }
        // Type stays 0 when the tapped view is neither option, and then no request is made.
        if (type != 0) {
            searchCheckFrom(type);
        }
    }

    /**
     * Posts an empty parameter set to the address-list endpoint. The response goes to
     * queryMailAddressListHandler, which fills the contact views.
     */
    private void queryMailAddressList() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            String jParam = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(jParam);
            // Each request body is encoded by RequesterUtil and sent as a chunked entity with the
            // "text/json" content type, and the same steps appear in every request in this screen.
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url = "https://api.service.example/customerInvoice/queryMailAddressList.do";
            RequesterUtil.getInstance().client
                    .post(this, url, entity, "text/json", queryMailAddressListHandler);
        } catch (Exception e) {
            // Encoding or request setup failures are only printed, so the screen simply shows no
            // address.
            e.printStackTrace();
        }
    }

    /**
     * Queries the acceptance form of type nettype (1 mitevia, 2 company, 3 current state). It
     * applies the response to the image area, the mailing choice and the contact views.
     */
    private void searchCheckFrom(int nettype) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", String.valueOf(nettype));//type (Integer) 1 安装工百应验收单  2是企业验收单 3.  服务端操作
        RequesterUtil.getInstance().getHead();
        try {
            String jParam = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(jParam);
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url = "https://api.service.example/customer/queryReceivingReport.do";
            RequesterUtil.getInstance().client
                    .post(this, url, entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // On business failure only the message is shown; the submit button
                            // stays hidden.
                            ResponseMessage message = responseObject(false, responseString, headers, 2);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                            } else {
                                // The submit button appears after the first successful query of
                                // any type.
                                button.setVisibility(View.VISIBLE);
                                Object obj = message.getData();
                                String json = RequesterUtil.getInstance().gson.toJson(obj);
                                // A null data field (Gson's "null") leaves the screen unchanged
                                // apart from the button.
                                if (json != null && !json.equalsIgnoreCase("null")) {
                                    LogUtil.i(json);
                                    JSONObject jsonObject = DataUtils.stringToJsonObject(json);
                                    if (jsonObject != null) {
                                        String bigUrl = jsonObject.optString("bigUrl");//验收单放大图片
                                        // optString returns "" when the key is missing, so
                                        // isYsdSendBack changes only when the server sends the
                                        // key.
                                        if (!TextUtils.isEmpty(jsonObject.optString("isYsdSendBack"))) {
                                            isYsdSendBack = jsonObject.optInt("isYsdSendBack");//是否邮寄, 0：不邮寄；1 邮寄
                                        }
                                        // For types 1 and 2 the requested type decides which form
                                        // is shown. For type 3 the response's own "type" field
                                        // overrides it.
                                        int type = nettype;
                                        String linkmanStr = jsonObject.optString("linkman", "");
                                        String mailAddressStr = jsonObject.optString("mailAddress", "");
                                        String linkmanTelStr = jsonObject.optString("linkmanTel", "");
                                        String pidStr = jsonObject.optString("picId", "");
                                        String messageStr = jsonObject.optString("remarks", "");
                                        if (nettype == 3) {
                                            // If any of the three contact fields is missing,
                                            // action 3 fetches the address list and fills the
                                            // default address. Otherwise the stored contact is
                                            // shown as is.
                                            if (TextUtils.isEmpty(linkmanStr) || TextUtils.isEmpty(mailAddressStr) || TextUtils.isEmpty(linkmanTelStr)) {
                                                whichFunc((3));
                                            } else {
                                                tv_name.setText(linkmanStr);
                                                tv_phone.setText(linkmanTelStr);
                                                tv_address.setText(mailAddressStr);
                                            }
                                            // Example: a type 3 request whose response says type 2
                                            // with picId "p1" and bigUrl "u1" sets realpid to
                                            // "p1", sets realpath to "u1" and shows the company
                                            // area. A missing or unknown type leaves the image
                                            // area unchanged.
                                            type = jsonObject.optInt("type", 0);//验收单类型
                                        }
                                        // Server remarks replace the bottom message only when
                                        // present, so an empty value keeps the existing text.
                                        if (!TextUtils.isEmpty(messageStr)) {
                                            messageShow.setText(messageStr);
                                        }
                                        if (type == 1) {
                                            changeView(false, bigUrl, pidStr);
                                        } else if (type == 2) {
                                            // The company file id and URL are stored before
                                            // changeView, so that a later preview tap can match
                                            // the tag against realpid.
                                            realpid = pidStr;
                                            realpath = bigUrl;
                                            changeView(true, bigUrl, pidStr);
                                        }
                                        // The mailing option is reapplied after every query. A
                                        // response without isYsdSendBack therefore still selects
                                        // an option based on the last known value.
                                        if (isYsdSendBack == 0) {
                                            checkME(NoMEView);
                                        } else {
                                            checkME(HaMEView);
                                        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the preview frame is visible, Back only hides it and consumes the key. Otherwise
        // normal Back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (fragment.getVisibility() == View.VISIBLE) {
                fragment.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param isCompany 是否是企业验收单
     * @param imageUrl
     * @param pid       改变百应验收单和第三方验收单的显示
     */
    private void changeView(boolean isCompany, String imageUrl, String pid) {
        // Shows one form area and hides the other. The chosen option gets the selected icon and
        // dark text, the other gets the unselected icon and grey text.
        if (isCompany) {
            companyImageView.setVisibility(View.VISIBLE);
            companyForm.setImageResource(R.mipmap.icon_checkform_d);
            miteviaImageView.setVisibility(View.GONE);
            miteviaForm.setImageResource(R.mipmap.icon_invoice_checkn);
            companyFormText.setTextColor(Color.parseColor("#333333"));
            miteviaFormText.setTextColor(Color.parseColor("#999999"));
            // With no company image, the image, the delete button and the file-id tag are cleared.
            // A tap on the image then opens the picture source sheet instead of the preview.
            if (TextUtils.isEmpty(imageUrl)) {
                companyImage.setImageDrawable(null);
                cleanImage.setVisibility(View.GONE);
                companyImageView.setTag(null);
            } else {
                GlideUtils.loadPic(this, imageUrl, companyImage);
                cleanImage.setVisibility(View.VISIBLE);
                // The file id goes on the area view and the URL on the image view. submitForm and
                // companyImageOnClick read the file id.
                companyImageView.setTag(pid);
                companyImage.setTag(imageUrl);
            }
        } else {
            companyImageView.setVisibility(View.GONE);
            companyForm.setImageResource(R.mipmap.icon_invoice_checkn);
            miteviaImageView.setVisibility(View.VISIBLE);
            miteviaForm.setImageResource(R.mipmap.icon_checkform_d);
            companyFormText.setTextColor(Color.parseColor("#999999"));
            miteviaFormText.setTextColor(Color.parseColor("#333333"));
            // The mitevia image is loaded even when the URL is empty. Its URL tag is what
            // submitForm requires before it will send a type 1 form.
            GlideUtils.loadPic(this, imageUrl, miteviaImage);
            miteviaImageView.setTag(imageUrl);
        }
    }

    private void initHttpKey() {
        // Stores the listener in the inherited keyListener field. When a key load succeeds,
        // loadKeyResult re-runs whichFunc with the action code it is given; on failure nothing
        // happens.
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
     * Dispatches numbered actions: 1 submits, 2 queries the current form (type 3), 3 loads the
     * address list.
     */
    public void whichFunc(int dex) {

        // When RequesterUtil says the key must be reloaded, the action code is passed to
        // getAvailableKey instead of being run now. loadKeyResult in initHttpKey can later run it
        // through whichFunc. Unknown codes do nothing.
        if (RequesterUtil.getInstance()
                .isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    submitForm();
                    break;

                case 2:
                    searchCheckFrom(3);
                    break;
                case 3:
                    queryMailAddressList();
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Uploads one picture path, taking it from EventBus String events on the main thread or from
     * direct calls in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(String path) {
        List<String> list = new ArrayList<>();
        // A null or empty path is ignored, so nothing is uploaded and the current image stays.
        if (null == path || path.isEmpty()) {
            return;
        }
        list.add(path);
        // A failed upload is ignored, so the previous image, tags and realpid stay in place.
        UploadPicUtils utils = UploadPicUtils.getInstance(this, new UploadPicUtils.UpLoadListener() {

            @Override
            public void upSuccess(List<AliYunResultModel> list) {
                // Only the first upload result is used, since exactly one path is sent.
                // View updates go through runOnUiThread. The company image, both tags and
                // realpath/realpid are set together, so the preview and submission see the same
                // file.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GlideUtils.loadPic(EmCheckFormActivity.this, list.get(0).getData().getOriginFileUrl(), companyImage);
                        companyImage.setTag(list.get(0).getData().getOriginFileUrl());
                        companyImageView.setTag(list.get(0).getData().getFileId());
                        cleanImage.setVisibility(View.VISIBLE);
                        realpath = list.get(0).getData().getOriginFileUrl();
                        realpid = list.get(0).getData().getFileId();
                    }
                });
            }

            @Override
            public void upFailure() {

            }
        }, true);
        // The worker id comes from shared preferences under "workerId", with the logged-in user's
        // customerId as the fallback.
        String workerId = SharedPrefUtil.getString(EmCheckFormActivity.this, "workerId", com.mitevia.qcsuser.AppContext.getUserModel().customerId);
        utils.upLoadPicToAliYun(1, workerId, list);
    }

    @Event(R.id.miteviaImage)
    private void miteviaImageOnClick(View view) {//百应照片
        // The mitevia URL lives on the area view's tag. Anything missing or not a String leaves
        // path null, and nothing opens.
        Object tag = miteviaImageView.getTag();
        String path;
        if (tag == null || !(tag instanceof String)) {
            path = null;
        } else {
            path = (String) tag;
        }
        if (!TextUtils.isEmpty(path)) {
            // Each preview rebuilds the PhotoView inside the frame, so no zoom state carries over
            // from the previous preview.
            initPhotoview();
            // Fades the frame in over 300 ms (set in initPhotoBg) and shows the picture with no
            // loading indicator.
            fragment.startAnimation(in);
            fragment.setVisibility(View.VISIBLE);
            photoview.setVisibility(View.VISIBLE);
            loading_image.setVisibility(View.GONE);
            GlideUtils.loadPic(this, path, photoview);
            if (view != null) {
                if (view instanceof ImageView) {
                    ImageView bgaImageView = (ImageView) view;
                    if (bgaImageView != null) {
                        try {
                            // Captures the thumbnail's on-screen position so the preview zooms out
                            // from it. mInfo is later reused by phoneClick to zoom back.
                            // Exceptions here are swallowed, and the picture still shows without
                            // the zoom-in animation.
                            mInfo = PhotoView.getImageViewInfo(bgaImageView, path);
                            photoview.setVisibility(View.VISIBLE);
                            photoview.animaFrom(mInfo);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a two-item sheet for choosing the picture source, camera or album. Each choice ends by
     * dismissing the sheet.
     */
    private void ActionSheetDialog() {
        final String[] stringItems = {"拍照", "相册图片"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), stringItems, null);
        dialog.title("勘察状态图像编辑\n")
                .titleTextSize_SP(14f)
                .titleTextColor(getResources()
                        .getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray))
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:// 拍照
                        // The camera path first requests the storage and camera permissions.
                        // permissionSuccess opens the camera only after they are granted.
                        startPermissionsActivity();
                        break;
                    case 1:// 相册图片
                        IsShowCamera = false;
                        // The album picker receives the cleared selectList and a limit of 1. The
                        // pick returns through onActivityResult.
                        selectList.clear();
                        AddPicUtils utils = new AddPicUtils();
                        utils.getAddPicClickListener(EmCheckFormActivity.this, "选择图片",
                                false, true, false, 1, selectList);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    private void startPermissionsActivity() {
        // Request code 1 is the value that permissionSuccess matches to start the camera.
        requestPermission(PERMISSIONS, 1);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only request code 1 opens the camera. Its result comes back in onActivityResult, where
        // it is recognised by the result code RequestCode.TAKE_PHOTO rather than by request code
        // 220.
        switch (requestCode) {
            case 1:
                try {
                    // Any failure to start the camera is swallowed, so the tap simply has no
                    // effect.
                    startActivityForResult(new Intent(this, CameraActivity.class), 220);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Event(R.id.companyImage)
    private void companyImageOnClick(View view) {//企业点击看大图
        // The company area's tag holds a file id. When the tag is missing, the tap offers the
        // picture source sheet so a picture can be added; otherwise it opens the preview.
        Object tag = companyImageView.getTag();
        String path;
        if (tag == null || !(tag instanceof String)) {
            path = null;
        } else {
            path = (String) tag;
        }
        if (TextUtils.isEmpty(path)) {
            ActionSheetDialog();
        } else {//根据上次上传新图后的id和当前id比较，如果相等，便放大显示新的图片
            initPhotoview();
            fragment.startAnimation(in);
            fragment.setVisibility(View.VISIBLE);
            photoview.setVisibility(View.VISIBLE);
            loading_image.setVisibility(View.GONE);
            // When the tapped file id equals realpid, the preview loads realpath, which is the URL
            // stored alongside that id by the query response or the last upload.
            if (realpid != null) {
                if (path.equalsIgnoreCase(realpid)) {
                    GlideUtils.loadPic(this, realpath, photoview);
                } else {
                    GlideUtils.loadPic(this, path, photoview);
                }
            } else {
                GlideUtils.loadPic(this, path, photoview);
            }
            if (view != null) {
                if (view instanceof ImageView) {
                    ImageView bgaImageView = (ImageView) view;
                    if (bgaImageView != null) {
                        try {
                            // As with the mitevia preview, the thumbnail position is captured for
                            // the zoom animations. A failure here is silent.
                            mInfo = PhotoView.getImageViewInfo(bgaImageView, path);
                            photoview.setVisibility(View.VISIBLE);
                            photoview.animaFrom(mInfo);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    @Event(R.id.cleanImage)
    private void cleanImage(View view) {
        // Clears only the view state. realpid and realpath keep their values, but submitForm
        // checks the area tag first, so a cleared image still blocks a company submission.
        companyImageView.setTag(null);
        companyImage.setTag(null);
        companyImage.setImageDrawable(null);
        cleanImage.setVisibility(View.GONE);
    }

    private void initPhotoview() {
        // Empties the frame first, so it only ever holds the newest preview.
        fragment.removeAllViews();
        photoview = new PhotoView(this);
        photoview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragment.addView(photoview);
        // Turns on the view's zoom and gesture handling. A plain click is then routed to
        // phoneClick to close the preview.
        photoview.enable();
        photoview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneClick(v);
            }
        });
    }

    /**
     * Fade-in and fade-out for the preview frame. Their 300 ms durations and the fade-out end
     * handler are set in initPhotoBg.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    void initPhotoBg() {
        in.setDuration(300);
        out.setDuration(300);

        // When the fade-out ends, the frame becomes INVISIBLE and the loading view is hidden. This
        // ends the close sequence started by phoneClick.
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.setVisibility(View.INVISIBLE);
                loading_image.setVisibility(View.GONE);

            }
        });

    }

    private void phoneClick(View v) {
        // With no preview object, the frame is cleared and hidden at once, without animation.
        if (photoview == null) {
            fragment.removeAllViews();
            fragment.setVisibility(View.INVISIBLE);
            loading_image.setVisibility(View.GONE);
        } else {
            // Zooms back into the thumbnail position saved in mInfo. The runnable then removes the
            // view, fades the frame out and drops the reference, so a second click takes the
            // branch above.
            photoview.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    photoview.setVisibility(View.GONE);
                    photoview.setBackground(null);
                    fragment.removeAllViews();
                    fragment.startAnimation(out);
                    photoview = null;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Event(R.id.button)//提交
    private void submint(View view) {
        // Action 1 goes through whichFunc so that a stale key is refreshed before submitForm runs.
        whichFunc(1);
    }

    @Event(R.id.tv_change)
    private void change(View view) {
        Bundle bundle = new Bundle();
        // Opens the address list in selection mode. The chosen MailAddress comes back under
        // request code 2 and is applied in onActivityResult.
        bundle.putSerializable("choose", true);
        bundle.putSerializable("type", 1);//邮寄地址
        JumpClass.pageResult(EmCheckFormActivity.this, MailAddressActivity.class, 2, bundle);
    }

    /**
     * Checks the mailing choice and, when mailing, that name, phone and address are filled. It
     * then picks the form type from the visible area and posts it through netForm.
     */
    private void submitForm() {
        // Neither tag set means no mailing option has been chosen, which can happen when the query
        // response never reached checkME.
        if (NoME.getTag() == null && HaME.getTag() == null) {
            ToastUtil.showToast("请选择是否邮寄");
        } else {
            // All three contact fields must be non-empty when mailing. Each missing one shows the
            // same prompt to choose an address.
            if (HaME.getTag() != null) {//邮寄
                if (TextUtils.isEmpty(tv_address.getText())) {
                    ToastUtil.showToast("请选择邮寄地址");
                    return;
                }
                if (TextUtils.isEmpty(tv_name.getText())) {
                    ToastUtil.showToast("请选择邮寄地址");
                    return;
                }
                if (TextUtils.isEmpty(tv_phone.getText())) {
                    ToastUtil.showToast("请选择邮寄地址");
                    return;
                }
            }
            int isCompany = 1;//1百应验收单 2企业验收单
            // The form type follows which image area is visible: the company area means type 2,
            // otherwise the mitevia form (type 1) is sent with no file id.
            if (companyImageView.getVisibility() == View.VISIBLE) {//是否选择的企业验收单,是则显示
                isCompany = 2;
            }
            if (isCompany == 1) {
                // A mitevia form is sent without a file id, but only after changeView has stored a
                // non-empty image URL on the area tag.
                if (miteviaImageView.getTag() != null && !TextUtils.isEmpty((String) miteviaImageView.getTag())) {//百应验收单
                    netForm(isCompany, null);
                } else {
                    ToastUtil.showToast("百应验收单图片不可用，请稍后再试");
                }
            } else {//企业专用验收单提交
                // A company form needs both a non-empty file-id tag and a non-null realpid. The
                // value sent is realpid, and if realpid is null nothing is posted and no message
                // is shown.
                if (companyImageView.getTag() != null && !TextUtils.isEmpty((String) companyImageView.getTag())) {
                    String pathUrl = (String) companyImageView.getTag();
                    if (realpid != null) {
                        netForm(isCompany, realpid);
                    }
                } else {
                    ToastUtil.showToast("请选择验收单的图片文件");
                }
            }
        }
    }

    Callback.Cancelable cancelable;

    private void upfile(File file, String newPath) {
        if (!file.exists()) {
            ToastUtil.showToast("文件不存在，请上传文件");
        } else {
            RequestParams params = new RequestParams("https://api.service.example/common/picUpload.do");
            params.addHeader("tt", "tt.mitevia");
            params.addHeader("session_id", (String) RequesterUtil.getInstance().getHeaders().get("session_id"));
            params.setAsJsonContent(true);
            params.setConnectTimeout(300000);
            params.addBodyParameter("img", file, "image/png");
            final UploadModel uploadModel = new UploadModel();
            uploadModel.progress = 0;
            uploadModel.path = newPath;
            params.setMultipart(true);
            cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (total > 0) {
                        uploadModel.progress = (int) (current * 100 / total);
                        EventBus.getDefault().post(uploadModel);
                    }

                }

                @Override
                public void onSuccess(String result) {
                    // 不需要view，所以只用判断用户是否已经退出
                    if (!isFinishing()) {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = DataUtils.stringToJsonObject(result);

                            if (object != null) {
                                JSONObject resultobject = object.optJSONObject("result");
                                if (resultobject != null) {
                                    String code = resultobject.optString("code");
                                    String message = resultobject.optString("message");
                                    if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("0")) {
                                        JSONObject dataobject = object.optJSONObject("data");
                                        if (dataobject != null) {
                                            String file_id = dataobject.optString("file_id");
                                            if (!TextUtils.isEmpty(file_id)) {
                                                netForm(2, file_id);
                                                return;
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtil.showToast(message);
                                        return;
                                    }
                                }
                            }
                        }
                        ToastUtil.showToast("操作失败，请稍后再试");
                    }
                }

                @Override
                public void onFinished() {
                    uploadModel.progress = 0;
                    button.setEnabled(true);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    button.setEnabled(true);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.showToast(netThrowable(ex));
                    button.setEnabled(true);
                }
            });
        }
    }

    /**
     * Builds and posts the submission. The request carries type, an optional fileId and the
     * mailing fields, and a successful result shows a dialog that closes the screen when it is
     * dismissed.
     */
    private void netForm(int type, String fileId) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("type", String.valueOf(type));
        // fileId is left out when null, which is the case for a mitevia submission.
        if (fileId != null) {
            parameter.put("fileId", fileId);
        }
        // The mailing flag sent comes from the HaME tag. Address, recipient and phone are checked
        // again here, and any empty value stops the post with a prompt.
        if (HaME.getTag() != null) {//需要邮寄
            String mailAddressStr = tv_address.getText()
                    .toString();
            if (TextUtils.isEmpty(mailAddressStr)) {
                ToastUtil.showToast("请填写收件地址");
                return;
            }
            parameter.put("mailAddress", mailAddressStr);//邮寄地址

            String linkman = tv_name.getText()
                    .toString();
            if (TextUtils.isEmpty(linkman)) {
                ToastUtil.showToast("请填写收件人");
                return;
            }
            parameter.put("linkman", linkman);//收件人

            String linkmanTel = tv_phone.getText()
                    .toString()
                    .trim();
            if (TextUtils.isEmpty(linkmanTel)) {
                ToastUtil.showToast("请填写联系电话");
                return;
            }
            // The trimmed phone number must pass RegexUtils.isPhoneOrMobile; otherwise nothing is
            // posted.
            if (!RegexUtils.isPhoneOrMobile(linkmanTel)) {
                ToastUtil.showToast("请填写正确的电话号码");
                return;
            }
            parameter.put("linkmanTel", linkmanTel);//电话号码
            // The mailing flag is always sent, as "1" when mailing and "0" otherwise.
            parameter.put("isYsdSendBack", "1");
        } else {
            parameter.put("isYsdSendBack", "0");
        }
        RequesterUtil.getInstance().getHead();
        try {
            String jParam = RequesterUtil.getInstance().encodeParameter(parameter);
            StringEntity entity = new StringEntity(jParam);
            entity.setChunked(true);// 设置分块发送数据
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            String url = "https://api.service.example/customer/receivingReport.do";
            RequesterUtil.getInstance().client
                    .post(this, url, entity, "text/json",
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // On business failure the server message is shown and the
                                    // screen stays open, so the user can retry.
                                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                                    } else {
                                        String messagetip = "提交百应验收单成功，安装师傅可以下载使用";
                                        // The success text depends on whether a file id was sent:
                                        // with one it names the company form, without it the
                                        // mitevia form.
                                        if (!TextUtils.isEmpty(fileId)) {
                                            messagetip = "提交企业专用验收单成功，安装师傅可以下载使用";
                                        }
                                        // The dialog's buttons do nothing. Only its cancel
                                        // callback finishes the activity.
                                        DialogUtils.showMessageDialog(EmCheckFormActivity.this, messagetip, new DialogUtils.MessageDialogListener() {
                                            @Override
                                            public void onClickLeft(View view) {

                                            }

                                            @Override
                                            public void onClickRight(View view) {

                                            }

                                            @Override
                                            public void onCancel(DialogInterface dialogInterface, boolean isbtn) {
                                                //上传成功后关闭页面
                                                finish();
                                            }
                                        }, true);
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
                                    if (!TextUtils.isEmpty(fileId)) {

                                    }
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
     * Turns a request error into a short user message. Example: a SocketTimeoutException gives the
     * timeout text, any HttpException gives the network-error text, and null or any other error
     * gives the default access-failure text.
     */
    public String netThrowable(Throwable ex) {
        String message = "访问失败";
        // The code, message and result are read from HttpException, but the returned text is the
        // same for every HttpException.
        if (ex != null && ex instanceof HttpException) { //网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            message = "网络异常";
        } else { //其他错误
            if (ex != null && ex instanceof SocketTimeoutException) {
                message = "连接超时";
            }
        }
        return message;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a request held in cancelable that has not already been cancelled whenever the
        // screen pauses.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    /**
     * Routes picture results into updateProgress and address results into setUpAddressView. A null
     * Intent is ignored entirely.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Results are first split by resultCode. A RESULT_OK from request 188 is an album
            // pick, while the camera result is recognised only by its result code
            // RequestCode.TAKE_PHOTO.
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        case 188:
                            selectList.clear();
                            // The returned list replaces selectList, and its first path is
                            // uploaded.
                            selectList = data.getStringArrayListExtra("selectItems");
                            updateProgress(selectList.get(0));
                            break;
                    }
                    break;
                case RequestCode.TAKE_PHOTO:
                    String photo_path = data.getStringExtra("take_photo");
                    // The photo path returned under "take_photo" is uploaded through the same
                    // method as album picks.
                    updateProgress(photo_path);
                    break;
            }
            // A second switch on requestCode runs after the first. Request 2 with RESULT_OK
            // applies the MailAddress returned under "bean".
            switch (requestCode) {
                case 2://获取邮寄地址回调
                    if (data != null && resultCode == RESULT_OK) {
                        MailAddress mailAddress = (MailAddress) data.getSerializableExtra("bean");
                        if (mailAddress != null) {
                            setUpAddressView(mailAddress);
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Copies a mail address into the contact views. Only non-empty fields are copied, so a blank
     * field keeps its earlier text, which netForm and submitForm will then send or validate.
     */
    private void setUpAddressView(MailAddress address) {
        if (!TextUtils.isEmpty(address.recipients)) {
            tv_name.setText(address.recipients);
        }
        if (!TextUtils.isEmpty(address.recipientsTel)) {
            tv_phone.setText(address.recipientsTel);
        }
        if (!TextUtils.isEmpty(address.mailAddress)) {
            tv_address.setText(address.mailAddress);
        }
    }
}
