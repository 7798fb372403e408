/*
 * Shared base for the app's screens: each instance adds itself to ActivityStack in onCreate and
 * removes itself in finish and onDestroy, sets window flags, wires the back button, and reports
 * pages to MobclickAgent analytics. responseObject filters server replies: it decodes them through
 * RequesterUtil and, for certain result codes, shows one of two shared dialogs and returns null so
 * callers stop processing. Results from a screen started with CODE_HTTP_KEY come back through
 * onActivityResult to keyListener. Also downloads and installs an update APK on a worker thread,
 * saves an image file and opens URLs in WebViewActivity.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ImageConstants;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.common.LoadingDialog;
import com.mitevia.qcsuser.common.LoadingHandler;
import com.mitevia.qcsuser.common.TDevice;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.StringUtil;
import com.mitevia.qcsuser.service.DownService;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.SharedPrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.interfaces.entity.ResponseMessage;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseActivity extends AutoLayoutActivity {
    public static final String TO_HOME_PAGE_ACTION = "com.mitevia.qcsuser.ui.tohomepage";

    /**
     * Read by fullScreen; set it to true before calling fullScreen to keep the normal status bar.
     */
    public boolean nofull = false;// 无需全屏

    public void fullScreen() {
        if (!nofull) {
            // FLAG_TRANSLUCENT_STATUS needs API 19, so older devices skip the flag but isFull is
            // still set to true.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            isFull = true;
        }
    }

    boolean isFull;

    /**
     * 设置状态栏透明
     */
    public void transparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the translucent bit into the flags already on the window attributes, keeping the
            // other bits.
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        }
    }

    private LoadingHandler _loadingHandler;

    public static boolean isLogining = false;//是否正在登录中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why it precedes the
        // view injection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pairs with the remove calls in finish and onDestroy, so the stack holds only live
        // instances of this class and its subclasses.
        ActivityStack.getInstance().add(this);
        _loadingHandler = new LoadingHandler(this);
        // xUtils injection binds annotated views; initTitle below finds nav_bar_back only if the
        // layout is already in place at this point, otherwise the lookup returns null and no
        // listener is set.
        x.view().inject(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);// 声音

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitle();
    }

    public void initTitle() {
        // Not every layout has the navigation bar, so a missing back view is skipped.
        View backview = findViewById(R.id.nav_bar_back);
        if (backview != null)
            backview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    /**
     * 设置标题
     **/
    public void setAppTitle(String title) {
        if (title == null) {
            // A null title falls back to the app_icon_name string.
            title = getString(R.string.app_icon_name);
        }
        View textTitle = findViewById(R.id.nav_bar_title);
        if (textTitle != null && textTitle instanceof TextView) {
            ((TextView) textTitle).setText(title);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // onDestroy removes the instance again; the second remove finds nothing and has no effect.
        ActivityStack.getInstance().remove(this);
    }

    protected <T extends View> T getViewById(int id) {
        // Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * 始终隐藏软键盘
     */
    protected void setSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 隐藏键盘
     *
     * @return 是否已隐藏
     */
    protected boolean hideSoftInputView() {
        boolean isHide = false;
        // The check compares the whole softInputMode value, which also carries the adjust bits,
        // against the hidden state.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();
            if (focusView != null) {
                // Returns true only when the keyboard was actually hidden; with no focused view
                // the result stays false.
                isHide = im.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return isHide;
    }

    public LoadingDialog showLoading() {
        return _loadingHandler.showLoading();
    }

    public void showLoading(String tip) {
        _loadingHandler.showLoading(tip);
    }

    public void updateLoading(String msg) {
        _loadingHandler.updateLoading(msg);
    }

    public void hideLoading() {
        _loadingHandler.hideLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ;


    /**
     * 当定位发生改变时的提示
     *
     * @param location
     */
    public void onLocationChanged(AMapLocation location) {

    }

    ;


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * Created once per activity and reshown afterwards; the static hasShow flag stops a second
     * copy from appearing while one is up.
     */
    private Dialog unLogingdialog;

    /**
     * Receives the result of a screen started with CODE_HTTP_KEY; when null, those results are
     * dropped.
     */
    public OnHttpKeyListener keyListener;

    /**
     * Request code that onActivityResult matches to route the result to keyListener.
     */
    public static final int CODE_HTTP_KEY = 9999;


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is always BaseActivity's class name, so every screen reports under the
        // same page.
        MobclickAgent.onPageStart(BaseActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BaseActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored before resultCode is checked.
        if (data == null)
            return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_HTTP_KEY:
                    boolean key = data.getBooleanExtra("key", false);//有key
                    boolean userback = data.getBooleanExtra("userback", false);//主动返回
                    int wh = data.getIntExtra("func", 0);
                    // userback takes priority: when true, loadKeyResult is not called; func
                    // defaults to 0 when the extra is absent.
                    if (userback) {
                        if (keyListener != null)
                            keyListener.userBack();
                    } else {
                        if (keyListener != null)
                            keyListener.loadKeyResult(key, wh);
                    }
                    break;
            }
        }
    }

    /**
     * Clicking the container viewID moves focus to the EditText edtID inside it; nothing is wired
     * if either view is missing or edtID is not an EditText.
     */
    public void outRequestFocus(final int viewID, final int edtID) {
        View view = getViewById(viewID);
        if (view != null) {
            View edtView = view.findViewById(edtID);
            if (edtView != null && edtView instanceof EditText) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View edtView = v.findViewById(edtID);
                        if (edtView != null && edtView instanceof EditText) {
                            final EditText editText = (EditText) edtView;
                            if (!editText.hasFocus()) {
                                editText.requestFocus();
                                // Posted so the caret moves to the end after the focus change has
                                // been processed.
                                editText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.setSelection(editText.length());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Static, so both flags are shared across all activities: hasShow guards the login dialog and
     * hasShow2 the other prompt; every listener callback resets its flag.
     */
    private static boolean hasShow = false;
    private static boolean hasShow2 = false;

    /**
     * 返回可以正常使用的Response
     */
    public ResponseMessage responseObject(boolean iskey, String content, Header[] headers, int wichFunction) {
        // Stays null unless the decoded message, its result and the result's message are all
        // present; it becomes the dialog text.
        String notice = null;
        if (!StringUtil.isEmpty(content)) {
            // The result may be null; what happens then depends on iskey below.
            ResponseMessage message = RequesterUtil.getInstance().decodeMessage(iskey, headers, content);
            if (message != null && message.getResult() != null && message.getResult().getMessage() != null) {
                notice = message.getResult().getMessage();
            }
            if (iskey) {
                if (message != null) {
                    // Each pattern is "1", four digits, then a fixed suffix; for example
                    // "12345917" matches the first pattern.
                    if (RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}917$")//key过期
                            || RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}918$")//token出现问题
                            || RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}919$")) {//token过期
                        // Stores LoginOutTime as 1 in shared preferences before any dialog is
                        // shown.
                        SharedPrefUtil.saveInt(this, "LoginOutTime", 1);
                        // The first time creates the dialog; later calls reshow the existing one
                        // unless the flag says a dialog is already up.
                        if (unLogingdialog == null && !hasShow) {
                            hasShow = true;
                            unLogingdialog = DialogUtils.showMessageDialog(this, notice, new DialogUtils.MessageDialogListener() {
                                @Override
                                public void onCancel(DialogInterface dialog, boolean isbtn) {
                                    hasShow = false;
                                }

                                @Override
                                public void onClickLeft(View v) {
                                    hasShow = false;
                                    // current() is the top of the stack; MainActivity is started
                                    // only when the top activity's local class name does not
                                    // contain "MainActivity".
                                    if (!ActivityStack.getInstance().current().getLocalClassName().contains("MainActivity")) {
                                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                                        BaseActivity.this.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onClickRight(View v) {
                                    hasShow = false;
                                    // Closes every tracked activity before opening the login page.
                                    ActivityStack.getInstance().finishAll();
                                    JumpClass.page(BaseActivity.this, LoginActivity.class);
                                }
                            }, "继续浏览", "登录", true);
                        } else if (unLogingdialog != null && !hasShow) {
                            unLogingdialog.show();
                        }
                        // Nulling the message makes the caller receive null, so it stops handling
                        // this reply.
                        message = null;
                    } else if (RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}931$")) {
                        // Here an existing dialog is reused first; a new one is created and shown
                        // explicitly only when none exists.
                        if (dialog != null && !hasShow2) {
                            dialog.show();
                        } else if (!hasShow2) {
                            hasShow2 = true;
                            dialog = DialogUtils.showMessageDialog(this, notice, new DialogUtils.MessageDialogListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface, boolean isbtn) {
                                    hasShow2 = false;
                                }

                                @Override
                                public void onClickLeft(View v) {
                                    hasShow2 = false;
                                }

                                @Override
                                public void onClickRight(View v) {
                                    hasShow2 = false;
                                    // RegisterInfoActivity is opened only if an instance is not
                                    // already in the stack.
                                    if (!ActivityStack.getInstance().hasInStack(RegisterInfoActivity.class)) {
                                        Bundle bundle = new Bundle();
                                        JumpClass.page(BaseActivity.this, RegisterInfoActivity.class, bundle);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        message = null;
                    }
                    return message;
                }
                // With iskey set, a failed decode also yields null.
                return message;
            } else {
                if (message != null) {
                    // 需要重新获取key时原样返回
                    if (!message.isNeedReloadKey()) {
                        if (RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}917$")//key过期
                                || RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}918$")//token出现问题
                                || RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}919$")) {//token过期
                            // 清理缓存中的密码im用的token不清除
                            ACache.get(this).remove("login_pass.key");
                            // Unlike the key path, this path also clears the cached password entry
                            // first.
                            SharedPrefUtil.saveInt(this, "LoginOutTime", 1);
                            if (unLogingdialog == null && !hasShow) {
                                hasShow = true;
                                unLogingdialog = DialogUtils.showMessageDialog(this, notice, new DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog, boolean isbtn) {
                                        hasShow = false;
                                    }

                                    @Override
                                    public void onClickLeft(View v) {
                                        hasShow = false;
                                        Log.i("current++", "++++++++++" + ActivityStack.getInstance().current().getLocalClassName());
                                        if (!ActivityStack.getInstance().current().getLocalClassName().contains("MainActivity")) {
                                            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                                            BaseActivity.this.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onClickRight(View v) {
                                        hasShow = false;
                                        ActivityStack.getInstance().finishAll();
                                        JumpClass.page(BaseActivity.this, LoginActivity.class);
                                    }
                                }, "继续浏览", "登录", true);
                            } else if (unLogingdialog != null && !hasShow) {
                                unLogingdialog.show();
                            }
                            message = null;
                        } else if (RequesterUtil.getInstance().regexResponseMessage(message, "^1[\\d]{4}931$")) {
                            if (dialog == null && !hasShow2) {
                                hasShow2 = true;
                                dialog = DialogUtils.showMessageDialog(this, notice, new DialogUtils.MessageDialogListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface, boolean isbtn) {
                                        hasShow2 = false;
                                    }

                                    @Override
                                    public void onClickLeft(View v) {
                                        hasShow2 = false;
                                    }

                                    @Override
                                    public void onClickRight(View v) {
                                        hasShow2 = false;
                                        Bundle bundle = new Bundle();
                                        // This path opens RegisterInfoActivity without checking
                                        // the stack.
                                        JumpClass.page(BaseActivity.this, RegisterInfoActivity.class, bundle);
                                    }
                                });
                            } else if (dialog != null && !hasShow2) {
                                dialog.show();
                            }
                            message = null;
                        }
                    }
                    return message;
                } else {
                    // A failed decode here cancels every pending request on RequesterUtil's client
                    // and asks for a new key for wichFunction, returning null to the caller.
                    RequesterUtil.getInstance().client.cancelAllRequests(true);
                    RequesterUtil.getInstance().getAvailableKey(this, wichFunction);
                    return null;
                }
            }
        }
        // Empty content always yields null.
        return null;

    }

    /**
     * Shared by both branches of responseObject for the second prompt.
     */
    Dialog dialog;

    /**
     * 下载新版本
     */
    public void upDataAppOld(String path) {
        // Hands the download to DownService instead of using the in-activity progress dialog.
        startService(DownService.getIntent(path, 0, this));
    }

    public void upDataApp(final String path) {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this, 3);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true for key code 4 consumes that key, so it does not reach the
                // dialog's default handling.
                return keyCode == 4;
            }
        });
        pd.setMessage("正在下载更新...");
        // A failure to show the dialog is ignored and the download still starts.
        try {
            pd.show();
        } catch (Exception e) {
        }
        // Networking runs off the main thread, since Android throws NetworkOnMainThreadException
        // for it there.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(path, pd);
                    // Pauses 1.5 seconds after the download before dismissing the dialog and
                    // starting the install.
                    sleep(1500);
                    pd.dismiss(); // 结束掉进度条对话框
                    installApk(file);
                } catch (Exception e) {
                    // Any failure in download, sleep or install dismisses the dialog and shows a
                    // toast.
                    e.printStackTrace();
                    pd.dismiss();
                    ToastUtil.showToast("下载出错");
                }
            }
        }.start();
    }


    private boolean isExistSd() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从服务器获取文件
     *
     * @param path
     * @param pd
     * @return
     * @throws Exception
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // Returns null when external storage is not mounted.
        if (!isExistSd()) {
            return null;
        }
        URL url = new URL(path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        long curSize = 0;
        long curTemp = 0;
        long baifenbi = 0;
        con.setConnectTimeout(5000);
        // curSize is the length reported by the server and is the divisor for the progress below.
        curSize = con.getContentLength();
        InputStream is = con.getInputStream();
        // Saved in the app-specific external files directory, with AppContext.lucherTime as the
        // file name prefix.
        File file = new File(getExternalFilesDir(null), AppContext.lucherTime + "百应客户.apk");
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);

            curTemp += len;

            // Percent of bytes read so far, e.g. 512000 of 1024000 bytes gives 50.
            baifenbi = (int) ((((float) curTemp) / ((float) curSize)) * 100);
            Logger.i("curProgress", baifenbi + "%");
            pd.setProgress((int) baifenbi); // 更新下载进度

        }
        // The streams are closed only after the loop reaches end of stream.
        fos.close();
        bis.close();
        is.close();
        return file;
    }

    protected void installApk(File file) {

        // Every tracked activity is closed before the installer is launched.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below API 24 a file URI is used; from 24 on a file URI passed to another app throws
        // FileUriExposedException, so a FileProvider content URI with a read grant is used.
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        } else {

            Uri apkUri =
                    FileProvider.getUriForFile(this, "com.baiying.client.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    public boolean jumpWebView(String url) {
        // Opens WebViewActivity only when TDevice.hasWebView reports true; the return value tells
        // the caller whether the jump happened.
        if (TDevice.hasWebView(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            JumpClass.page(this, WebViewActivity.class, bundle);
            return true;
        }
        return false;
    }

    /**
     * Same as the single-argument version, but also passes the title in the bundle.
     */
    public boolean jumpWebView(String url, String title) {
        if (TDevice.hasWebView(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            JumpClass.page(this, WebViewActivity.class, bundle);
            return true;
        }
        return false;
    }

    public void downloadFile(String url) {
        final File curFile = ImageConstants.getDownLoadFile(this);
        // A file over 100 bytes counts as already downloaded: it is rescanned and the dialog is
        // shown without downloading again.
        if (curFile.exists() && curFile.length() > 100) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(curFile);
            intent.setData(uri);
            sendBroadcast(intent);
            DialogUtils.showMessageDialog(getActivity(), "图片已成功下载到" + curFile.getAbsolutePath() + "文件中", new DialogUtils.MessageDialogListener() {
                @Override
                public void onCancel(DialogInterface dialog, boolean isbtn) {

                }

                @Override
                public void onClickLeft(View v) {
                }

                @Override
                public void onClickRight(View v) {
                }
            }, "我知道了", "我知道了", true).show();
        } else {
            RequestParams requestParams = new RequestParams(url);
            // xUtils writes the response body straight to this path.
            requestParams.setSaveFilePath(curFile.getAbsolutePath());
            x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(File result) {
                    // Requests a media scan twice, by broadcast and through
                    // MediaScannerConnection, so the file shows up in the gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(curFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    MediaScannerConnection.scanFile(getActivity(), new String[]{curFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            }
                    );
                    DialogUtils.showMessageDialog(getActivity(), "图片已成功下载到" + curFile.getAbsolutePath() + "文件中", new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog, boolean isbtn) {

                        }

                        @Override
                        public void onClickLeft(View v) {

                        }

                        @Override
                        public void onClickRight(View v) {

                        }
                    }, "我知道了", "我知道了", true).show();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    // Only the error callback tells the user; cancellation and progress are
                    // ignored.
                    ToastUtil.showToast("下载失败，请稍后再试");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * Returns this, so anonymous listeners, where this is the listener itself, can reach the
     * activity.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * Callback for the CODE_HTTP_KEY result: loadKeyResult gets the key flag and func value,
     * userBack the case where the user returned.
     */
    public interface OnHttpKeyListener {
        void loadKeyResult(boolean key, int func);

        void userBack();
    }
}
