/*
 * Shows the progress and status of a download run by DownService, and lets the user restart it,
 * stop it or wipe cached download files. Updates arrive in two ways: as extras on the intent that
 * starts or re-delivers this activity, read by intentUp, and as EventBus events handled on the
 * main thread. A long[] event carries the bytes written and the total size, and an Integer event
 * carries a status code. EventBus registration happens in onCreate and is undone in onDestroy.
 * Each button sends DownService an intent built from a URL and a number: either 0 with the last
 * URL, or 1 with an empty URL.
 */
package com.mitevia.qcsuser.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.FileUitl;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.service.DownService;
import com.mitevia.qcsuser.view.NumberProgressBar;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update)
public class UpDateActivity extends Activity {
    @ViewInject(R.id.update_progressBar)
    private NumberProgressBar update_progressBar;
    @ViewInject(R.id.restart_button)
    private Button restart_button;
    @ViewInject(R.id.update_clear)
    private ImageButton update_clear;
    @ViewInject(R.id.update_text)
    private TextView update_text;
    @ViewInject(R.id.num_text)
    private TextView num_text;
    /**
     * Lock held by each of the three click handlers while it builds and sends its service intent.
     */
    final Object object = new Object();

    /**
     * Bound to the view with id restart_button. It sends DownService an empty URL with 1, then
     * closes this screen.
     */
    @Event(R.id.restart_button)
    private void cancelNet(View view) {
        synchronized (object) {
            Intent intent = DownService.getIntent("", 1, this);
            startService(intent);
            finish();
        }
    }

    /**
     * URL from the latest intent's extras; it is null when that intent lacks the extra. restartNet
     * sends it back to DownService.
     */
    private String onHandleIntentUrl;

    /**
     * Bound to the update_clear view. It sends the stored URL with 0 and leaves the screen open.
     */
    @Event(R.id.update_clear)
    private void restartNet(View view) {
        synchronized (object) {
            Intent intent = DownService.getIntent(onHandleIntentUrl, 0, this);
            startService(intent);
        }
    }

    /**
     * Bound to the update_restart view. It asks for confirmation; choosing the right-hand button
     * sends the same service intent as cancelNet and then deletes the files.
     */
    @Event(R.id.update_restart)
    private void updateClear(View view) {
        synchronized (object) {
            DialogUtils.showMessageDialog(UpDateActivity.this, "清理下载资源文件夹",
                    new DialogUtils.MessageDialogListener() {
                        @Override
                        public void onClickLeft(View v) {
                        }
                        @Override
                        public void onClickRight(View v) {
                            Intent intent = DownService.getIntent("", 1, UpDateActivity.this);
                            startService(intent);
                            clearFile();
                        }
                        @Override
                        public void onCancel(DialogInterface dialogInterface, boolean isBackKeyDown) {
                        }
                    }, "取消", "清理",false);
        }
    }

    private void clearFile() {
        // Deletion runs as an xUtils background task, and the toasts and the progress reset are
        // posted back to the UI thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removes the "files" folder under the external cache only when external
                    // storage is present, then the whole internal files directory. Any exception
                    // posts a failure toast and leaves the progress display unchanged.
                    if (FileUitl.ExistSDCard()) {
                        File p = new File(getExternalCacheDir().getAbsolutePath(), "files");
                        FileUitl.wipeDirectoryTree(p);
                    }
                    File dir = getFilesDir();
                    if (dir.exists()) {
                        FileUitl.wipeDirectoryTree(dir);
                    }
                } catch (Exception e) {
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("处理失败");
                        }
                    });
                    return;
                }
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        clearUp();
                        ToastUtil.showToast("清理成功");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.e("onDestroy", "onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgress(long[] up) {
        if (up != null && up.length == 2) {
            if (up[1] > 0) {
                // Dividing as float avoids integer division: 512 of 2048 bytes gives 0.25 × 100 =
                // 25, and the int cast drops any fraction. A total of 0 or less, which is the
                // default when the intent lacks size extras, leaves the bar and text untouched.
                int ff = (int) ((((float) up[0]) / up[1]) * 100);
                String numText = String.format("(%s/%s)", FileUitl.FormetFileSize(up[0]), FileUitl.FormetFileSize(up[1]));
                update_progressBar.setProgress(ff);
                num_text.setText(numText);
            }
        }
    }

    /**
     * Status 1 hides the two action buttons, while 2, 3 and 4 show them. Any other value,
     * including the 0 default from intentUp, blanks the status text and leaves the buttons as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStatus(Integer ss) {
        String dis = "";
        switch (ss) {
            case 1:
                dis = "下载中";
                restart_button.setVisibility(View.GONE);
                update_clear.setVisibility(View.GONE);
                break;
            case 2:
                restart_button.setVisibility(View.VISIBLE);
                update_clear.setVisibility(View.VISIBLE);
                dis = "下载出错";
                break;
            case 3:
                dis = "下载中断";
                restart_button.setVisibility(View.VISIBLE);
                update_clear.setVisibility(View.VISIBLE);
                break;
            case 4:
                dis = "下载完成";
                restart_button.setVisibility(View.VISIBLE);
                update_clear.setVisibility(View.VISIBLE);
                break;
        }
        update_text.setText(dis);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            intentUp(intent);
        }
        Log.e("onNewIntent", "onNewIntent");
    }

    /**
     * Missing extras default to 0, so the bar stays as it is and the status text is cleared.
     * onHandleIntentUrl is overwritten each time, possibly with null.
     */
    private void intentUp(Intent intent) {
        long bytesWritten = intent.getLongExtra("bytesWritten", 0);
        long totalSize = intent.getLongExtra("totalSize", 0);
        int notification_status = intent.getIntExtra("notification_status", 0);
        onHandleIntentUrl = intent.getStringExtra("onHandleIntentUrl");
        long[] up = new long[]{bytesWritten, totalSize};
        updateProgress(up);
        updateStatus(notification_status);
    }

    private void clearUp() {
        update_progressBar.setProgress(0);
        num_text.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout, the injected views and the @Event handlers. This must run before
        // intentUp touches update_progressBar and the text views.
        x.view().inject(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        intentUp(intent);
        // Tapping the outer layout closes the screen. The inner item has a listener that does
        // nothing, so taps on it are consumed there and do not close the screen.
        getViewById(R.id.layupmain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getViewById(R.id.layupitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The cast is unchecked: a view of another type throws ClassCastException where the caller
     * assigns the result.
     */
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }
}
