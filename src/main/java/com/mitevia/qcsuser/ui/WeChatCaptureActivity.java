/*
 * Scans codes from camera preview frames. onCreate configures the reader with the allowed format,
 * onResume starts ScanCamera feeding each frame into decode, and onPause stops it. A frame that
 * yields a result stops the camera and passes the text on through scanResult; a frame with nothing
 * readable is skipped and the next one tried.
 */
package com.mitevia.qcsuser.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.jchat.utils.zxing.ScanCamera;
import com.mitevia.qcsuser.jchat.utils.zxing.ScanListener;

import org.xutils.view.annotation.ContentView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧识别二维码。code 为 0 时打开扫码登录确认页（extra "data"），
 * 其它 code 把识别出的文字作为 extra "code" 交回调用方。
 */
@ContentView(R.layout.activity_wechat_capture)
public class WeChatCaptureActivity extends BaseActivity implements ScanListener {

    private ScanCamera camera;
    /**
     * One reader serves every frame; decodeWithState uses the hints set once in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private int code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("扫一扫");
        // Defaults to 0, the login-confirmation path, when the caller passes no code.
        code = getIntent().getIntExtra("code", 0);
        Object format = getIntent().getSerializableExtra("SCAN_FORMATS");
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only a single BarcodeFormat extra is honoured; anything else, including no extra, falls
        // back to QR codes alone.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, format instanceof BarcodeFormat
                ? EnumSet.of((BarcodeFormat) format) : EnumSet.of(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        camera = new ScanCamera(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera.start(new ScanCamera.FrameCallback() {
            @Override
            public void onPreviewFrame(byte[] data, int width, int height) {
                decode(data, width, height);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    private void decode(byte[] data, int width, int height) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            // Stopped before the result is handled so the camera is not left running while the
            // screen closes.
            camera.stop();
            scanResult(result, new Bundle());
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码，等下一帧
        } catch (RuntimeException e) {
            // Any other runtime error also stops scanning and ends the screen with a toast.
            camera.stop();
            scanError(e);
        } finally {
            // Reset after every attempt so no decoder state carries over from one frame to the
            // next.
            reader.reset();
        }
    }

    @Override
    public void scanResult(Result result, Bundle bundle) {
        if (code == 0) {
            Intent intent = new Intent(this, CaptureNewActivity.class);
            intent.putExtra("data", result.getText());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", result.getText());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void scanError(Exception e) {
        ToastUtil.showToast("扫描失败");
        finish();
    }
}
