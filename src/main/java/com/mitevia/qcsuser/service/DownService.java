/*
 * Downloads an APK from a URL given in the start intent and reports progress and status to the
 * rest of the app. onStart reads an action index (start, cancel, stop) and a URL from the intent
 * extras. A start with a new URL cancels the request in progress first. A start with the same URL
 * is ignored while a download runs. downBySD or downFile runs the request on the shared clientDown
 * client with a range-file handler. The handler's callbacks post long[] progress and Integer
 * status events on EventBus, and they update one status-bar notification per URL. A successful
 * download opens the file and stops the service.
 */
package com.mitevia.qcsuser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.mitevia.qcsuser.AppContext;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.FileUitl;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.UpDateActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class DownService extends Service {

    private final Integer TAG = 123654;
    /**
     * Returned from onBind, so bound clients can call getService to reach this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Set in the handler's onStart and cleared in its onFinish; while it is true, a repeated start
     * request with the same URL does not begin a second download.
     */
    boolean isLoadDown = false;

    private static final String SERVICE_NAME = "com.voole.mobilestore.service.DownService";
    public class LocalBinder extends Binder {
        public DownService getService() {
            return DownService.this;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // notification() and onDestroy both use this manager, and onCreate runs before any start
        // request is delivered.
        mNotificationMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNotificationMgr.cancelAll();
        // Passing true cancels every request on the shared download client and lets running ones
        // be interrupted, not only the requests tied to this service.
        RequesterUtil.getInstance().clientDown.cancelAllRequests(true);
    }
    /**
     * 调用此方法销毁service
     */
    public void onDestroyBySystem() {
        stopSelf();
    }


    final WaiteHandler handler = new WaiteHandler();
    class WaiteHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message sent to this handler stops the service, whatever its content.
            onDestroyBySystem();
        }
    }


    /**
     * Extra keys read by onStart and written by getIntent.
     */
    public static final String SERVICE_INDEX = "index";
    public static final String SERVICE_VALUE = "value";
    public static final int SERVICE_START = 0;
    public static final int SERVICE_CANCEL = 1;
    public static final int SERVICE_STOP = 2;
    @Override
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // A missing index falls back to 0, so an intent without it is treated as
            // SERVICE_START.
            int index = intent.getIntExtra(SERVICE_INDEX, 0);
            switch (index) {
                case SERVICE_START:
                    String iurl = intent.getStringExtra(SERVICE_VALUE);
                    if (TextUtils.isEmpty(iurl)) {
                        ToastUtil.showToast("下载地址不可用！");
                    } else {
                        // Switching URLs: if A is downloading and a start arrives for B, the
                        // requests for this context are cancelled and notifications cleared. A
                        // zeroed {0, 0} array is posted so listeners reset their progress, then B
                        // begins. URLs that differ only in case count as the same.
                        if (!TextUtils.isEmpty(onHandleIntentUrl) && !onHandleIntentUrl.equalsIgnoreCase(iurl)) {
                            RequesterUtil.getInstance().clientDown.cancelRequests(DownService.this, false);
                            mNotificationMgr.cancelAll();
                            // Cleared here, not left to the cancelled request's onFinish, so the
                            // check below starts the new URL at once.
                            isLoadDown = false;
                            long[] up = new long[2];
                            EventBus.getDefault().post(up);
                        }
                        onHandleIntentUrl = iurl;
                        if (!isLoadDown) {
                            downBySD();
                        }
                    }
                    break;
                case SERVICE_CANCEL:
                    // Cancels only this context's requests without interrupting them; the service
                    // keeps running.
                    RequesterUtil.getInstance().clientDown.cancelRequests(DownService.this, false);
                    break;
                case SERVICE_STOP:
                    onDestroyBySystem();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Prefers a "files" subfolder of the app's external files directory when external storage is
     * present. If that folder cannot be created, or storage is absent, downFile writes into the
     * external files directory itself.
     */
    private void downBySD() {
        if(FileUitl.ExistSDCard())
        {
            File f = new File(getExternalFilesDir(null), "files");
            if(!f.exists())
            {
                if(!f.mkdirs())
                {
                    downFile();
                    return;
                }
            }
            // The name joins the URL's hashCode, which can be negative, with
            // AppContext.lucherTime. The same URL in the same session maps to the same file, and
            // the range handler can continue from that file's existing length.
            File img = new File(f, onHandleIntentUrl.hashCode()+AppContext.lucherTime+".apk");

            // 60 000 ms; it is set on the shared client, so it applies to every request made
            // through it.
            RequesterUtil.getInstance().clientDown.setTimeout(1000*60);
            RequesterUtil.getInstance().clientDown.get(DownService.this, onHandleIntentUrl, new RangeFileAsyncHttpResponseHandler(img) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    FileUitl.onOpen(DownService.this, file);
                    notification(4);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    notification(2);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Progress is stored and posted only when the server reports a total size. The
                    // stored values are what the notification intents carry to UpDateActivity.
                    if(totalSize>0) {
                        onHandlebytesWritten = bytesWritten;
                        onHandletotalSize = totalSize;
                        long []up = new long[]{bytesWritten, totalSize};
                        EventBus.getDefault().post(up);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    isLoadDown = true;
                    // Status 1 also opens UpDateActivity immediately, not only when the
                    // notification is tapped.
                    notification(1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or failure, so a later start with the same URL can retry.
                    isLoadDown = false;
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    notification(3);
                }
            });
        }
        else
        {
            downFile();
        }
    }
    /**
     * Same callbacks as downBySD, but the APK goes straight into the external files directory.
     */
    private void downFile(){
        File img = new File(getExternalFilesDir(null), onHandleIntentUrl.hashCode()+AppContext.lucherTime+".apk");

        RequesterUtil.getInstance().clientDown.setTimeout(1000*60);
        RequesterUtil.getInstance().clientDown.get(DownService.this, onHandleIntentUrl, new RangeFileAsyncHttpResponseHandler(img) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                FileUitl.onOpen(DownService.this, file);
                notification(4);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                notification(2);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if(totalSize>0) {
                    onHandlebytesWritten = bytesWritten;
                    onHandletotalSize = totalSize;
                    long []up = new long[]{bytesWritten, totalSize};
                    EventBus.getDefault().post(up);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                isLoadDown = true;
                notification(1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoadDown = false;
            }

            @Override
            public void onCancel() {
                super.onCancel();
                notification(3);
            }
        });
    }
    /**
     * Builds the intent for every action, for example getIntent(url, SERVICE_CANCEL, context) to
     * cancel; the URL extra is read only for SERVICE_START.
     */
    public static Intent getIntent(String url, int intdex, Context context) {
        Intent vIntent = new Intent(context, DownService.class);
        vIntent.putExtra(SERVICE_VALUE, url);
        vIntent.putExtra(SERVICE_INDEX, intdex);
        return vIntent;
    }

    private long onHandlebytesWritten;
    private long onHandletotalSize;
    private String onHandleIntentUrl;
    public NotificationManager mNotificationMgr;
    /**
     * Status codes passed to notification() and posted on EventBus as an Integer, so subscribers
     * can tell them apart from long[] progress events.
     */
    public static final int notification_onStart = 1;
    public static final int notification_onFailure = 2;
    public static final int notification_onCancel = 3;
    public static final int notification_onSuccess = 4;
    /**
     * Builds an ongoing notification from a custom layout, choosing the description and icon by
     * status. Every status's tap intent carries the latest progress, status and URL. Success also
     * stops the service.
     */
    private void notification(int notification_status){
        String dis = "";
        Notification n = new Notification();
        n.icon = android.R.drawable.stat_sys_download;
        // Ongoing notifications cannot be swiped away by the user.
        n.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
        // Remote view 通知类;
        RemoteViews expandedView = new RemoteViews(
                getPackageName(),
                R.layout.status_bar_ongoing_event_progress_bar);

        // 设置 标题栏显示的通知长文本
        StringBuilder title = new StringBuilder(
                getResources().getString(R.string.app_icon_name));
        expandedView.setTextViewText(R.id.title, title);

        // 默认显示同步的icon
        expandedView.setImageViewResource(R.id.appIcon,
                android.R.drawable.stat_notify_sync_noanim);

        switch (notification_status) {
            case notification_onStart:

                dis = "下载中...";
                // 下载中的icon
                expandedView.setImageViewResource(R.id.appIcon,
                        android.R.drawable.stat_sys_download);
                Intent intent = new Intent(this, UpDateActivity.class);
                intent.putExtra("bytesWritten", onHandlebytesWritten);
                intent.putExtra("totalSize", onHandletotalSize);
                intent.putExtra("notification_status", notification_status);
                intent.putExtra("onHandleIntentUrl", onHandleIntentUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case notification_onFailure:
                dis = "下载出错...";
                break;
            case notification_onCancel:
                dis = "下载中断...";
                break;
            case notification_onSuccess:
                dis = "下载完成...";
                // Clears earlier notifications before the completion notification is posted below.
                mNotificationMgr.cancelAll();
                break;
            default:
                break;
        }

        expandedView.setTextViewText(R.id.description, dis);

        n.contentView = expandedView;

        Intent intentDetail = new Intent(this, UpDateActivity.class);
        intentDetail.putExtra("bytesWritten", onHandlebytesWritten);
        intentDetail.putExtra("totalSize", onHandletotalSize);
        intentDetail.putExtra("notification_status", notification_status);
        intentDetail.putExtra("onHandleIntentUrl", onHandleIntentUrl);
        intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL's hashCode serves as both request code and notification id, so each URL has one
        // notification slot that later statuses replace. FLAG_UPDATE_CURRENT refreshes the extras
        // of the existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                onHandleIntentUrl.hashCode(), intentDetail, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pendingIntent;
        mNotificationMgr.notify(onHandleIntentUrl.hashCode(), n);
        EventBus.getDefault().post(notification_status);

        // Success is the only status that ends the service; failure and cancel leave it running
        // for a retry.
        if(notification_status == notification_onSuccess) {
            onDestroyBySystem();
        }
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
