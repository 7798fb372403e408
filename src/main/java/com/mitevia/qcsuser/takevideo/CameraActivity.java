/*
 * Shows a camera preview and lets the user either take one photo or record a short clip, then
 * finishes with the saved file's path. The Camera is held from onResume to onPause, while the
 * SurfaceHolder comes and goes through the surface callbacks, so preview starts in whichever of
 * onResume or surfaceCreated runs second. Recording unlocks the camera and hands it to a
 * MediaRecorder; stopRecord releases the recorder and locks the camera again, and onPause stops
 * any recording without returning it before it releases the camera.
 */
package com.mitevia.qcsuser.takevideo;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.takevideo.utils.RequestCode;
import com.mitevia.qcsuser.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 拍照或拍摄10秒内短视频：照片以结果码99("take_photo")返回，视频以结果码88("video")返回，均为本地文件路径。
 */
@ContentView(R.layout.activity_take_camera)
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    @ViewInject(R.id.surface_camera)
    private SurfaceView surface_camera;
    @ViewInject(R.id.tv_record)
    private TextView tv_record;

    /**
     * Held between onResume and onPause; null at other times or when opening failed.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Non-null only while a recording runs, so takePhoto, record and stopRecord use it as the
     * recording flag.
     */
    private MediaRecorder recorder;
    /**
     * File of the current or last recording; stopRecord reads it when returning the video.
     */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surface_camera.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens only when none is held, so a resume without a pause in between does not open it
        // twice.
        if (camera == null) {
            try {
                camera = Camera.open();
                // If the surface already exists, preview starts here; otherwise surfaceCreated
                // starts it once the surface appears.
                if (holder != null) {
                    startPreview();
                }
            } catch (Exception e) {
                ToastUtil.showToast("无法打开相机");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs before the release so the recorder lets go of the camera and stopRecord can relock
        // it while it is still held.
        stopRecord(false);
        if (camera != null) {
            camera.release();
            // Cleared so the next onResume opens a fresh camera and the photo and record handlers
            // return early meanwhile.
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // Failures here are only logged, so the screen stays up without a preview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Remembered so onResume and record can attach preview and recording to it later.
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so later preview starts and recordings do not target a destroyed surface.
        holder = null;
    }

    private File newFile(String dir, String suffix) {
        // App-specific external directory for the given standard type; getExternalFilesDir returns
        // null when external storage is unavailable, hence the fall back to internal files.
        File parent = getExternalFilesDir(dir);
        if (parent == null) {
            parent = getFilesDir();
        }
        parent.mkdirs();
        // The name is the capture time as fourteen digits (year, month, day, hour, minute, second)
        // followed by the suffix, so files sort by time.
        return new File(parent, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + suffix);
    }

    @Event(R.id.tv_take_photo)
    private void takePhoto(View v) {
        // No photo while the camera is missing or a recording runs, since the recorder then holds
        // the unlocked camera.
        if (camera == null || recorder != null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                File file = newFile(Environment.DIRECTORY_PICTURES, ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (Exception e) {
                    ToastUtil.showToast("照片保存失败");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("take_photo", file.getAbsolutePath());
                setResult(RequestCode.TAKE_PHOTO, intent);
                finish();
            }
        });
    }

    @Event(R.id.tv_record)
    private void record(View v) {
        // The same button toggles, so a second tap stops the clip and returns it.
        if (recorder != null) {
            stopRecord(true);
            return;
        }
        if (camera == null) {
            return;
        }
        videoFile = newFile(Environment.DIRECTORY_MOVIES, ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it; every failure
            // and stop path locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources first, then the profile (format, encoders,
            // size), then the output file and limits, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // 10000 ms; reaching it fires the listener below, which stops and returns the clip
            // just as a second tap would.
            recorder.setMaxDuration(10000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord(true);
                    }
                }
            });
            if (holder != null) {
                recorder.setPreviewDisplay(holder.getSurface());
            }
            recorder.prepare();
            recorder.start();
            // The button label shows the state: 停止 while recording, 录像 again after stopRecord.
            tv_record.setText("停止");
        } catch (Exception e) {
            // If any setup step fails, a half-built recorder is released and cleared, which puts
            // the screen back in the idle state, and the camera is locked again for photos.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            camera.lock();
            ToastUtil.showToast("无法录制视频");
        }
    }

    /** Ends a running recording; with back, returns the video to the caller. */
    private void stopRecord(boolean back) {
        // Does nothing when idle, so onPause can call it unconditionally.
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when no valid data was recorded, for example right after start; the clip
            // is then not returned.
            recorder.stop();
        } catch (Exception e) {
            back = false;
        }
        // Released and cleared whether or not stop succeeded, so the next tap starts afresh.
        recorder.release();
        recorder = null;
        if (camera != null) {
            // Takes the camera back from the recorder for preview and photos, but only while it is
            // still held.
            camera.lock();
        }
        tv_record.setText("录像");
        // Only when back survives, the videoFile path goes to the caller and the screen closes;
        // otherwise the user stays on the screen.
        if (back) {
            Intent intent = new Intent();
            intent.putExtra("video", videoFile.getAbsolutePath());
            setResult(RequestCode.TAKE_VIDEO, intent);
            finish();
        }
    }
}
