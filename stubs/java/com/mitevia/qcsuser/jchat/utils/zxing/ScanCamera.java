// Stand-in for the device camera of the QR scanner (a device, not rebuilt here; Robolectric's camera gives no
// preview frame). While started, it hands the scanner, every 300 ms, the picture that the camera "sees":
// the file picture(context) (<cache dir>/camera.pgm, a binary PGM grey picture), as an NV21 preview frame
// (its grey values as the Y plane, neutral chroma). No picture, no frame.
package com.mitevia.qcsuser.jchat.utils.zxing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ScanCamera {
    public interface FrameCallback {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File file;
    private FrameCallback callback;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (callback == null) return;
            if (file.isFile()) {
                try {
                    frame(callback);
                } catch (IOException ignored) {
                    // an unreadable picture is no frame
                }
            }
            if (callback != null) handler.postDelayed(this, 300);
        }
    };

    public ScanCamera(Context context) {
        file = picture(context);
    }

    public static File picture(Context context) {
        return new File(context.getCacheDir(), "camera.pgm");
    }

    public void start(FrameCallback callback) {
        this.callback = callback;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        callback = null;
        handler.removeCallbacks(poll);
    }

    private void frame(FrameCallback cb) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            if (!"P5".equals(token(in))) throw new IOException("not a binary PGM");
            int w = Integer.parseInt(token(in)), h = Integer.parseInt(token(in));
            token(in); // maxval (255)
            byte[] nv21 = new byte[w * h * 3 / 2];
            int n = 0;
            while (n < w * h) {
                int r = in.read(nv21, n, w * h - n);
                if (r < 0) throw new IOException("short picture");
                n += r;
            }
            Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
            cb.onPreviewFrame(nv21, w, h);
        }
    }

    /** The next header token; the single white space after the last one is consumed. */
    private static String token(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (Character.isWhitespace(c)) {
                if (sb.length() > 0) break;
            } else sb.append((char) c);
        }
        return sb.toString();
    }
}
