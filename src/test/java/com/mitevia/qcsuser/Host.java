package com.mitevia.qcsuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the Android host's part under Robolectric, no more: starts each activity that the app
 * starts (a singleTask screen that is open is brought back instead), hands results back to the activity
 * that asked for them, and runs the main looper while the app's HTTP replies (from stubs/server) come in.
 */
public class Host implements org.junit.rules.TestRule {
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen parent;
        int requestCode;
        Intent intent;
    }

    private final List<Screen> stack = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    public boolean print;

    /**
     * A new test: requests still running from an earlier test are waited for, the replies
     * that they posted are dropped, and the event bus is a new one, so that nothing of it lands on this
     * test's screens.
     */
    public Host() {
        settle();
        try { // screens of earlier tests that stay registered must not get this test's events
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        click(null); // xUtils keeps the time of the last click across tests
        try { // loopj runs all its requests in one HttpContext; each worker thread gets its own here (see WorkerContext)
            java.lang.reflect.Field f = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("httpContext");
            f.setAccessible(true);
            f.set(com.mitevia.qcsuser.url.RequesterUtil.getInstance().client, new WorkerContext());
            f.set(com.mitevia.qcsuser.url.RequesterUtil.getInstance().clientDown, new WorkerContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * loopj 1.4.8 hands the one HttpContext of a client to every request at once, and HttpClient keeps the request's
     * connection in it: of two requests sent together, one can take up the other's connection, which is given back when
     * the other ends, and then fail ("Connection has been shut down") with its reply never coming. That is a race of the
     * library, not of the app's screens, which send such pairs often (a form's shop list and order id); so in the tests
     * each worker thread runs its requests in a context of its own.
     */
    static final class WorkerContext implements org.apache.http.protocol.HttpContext {
        private final ThreadLocal<org.apache.http.protocol.HttpContext> local = ThreadLocal.withInitial(org.apache.http.protocol.BasicHttpContext::new);

        @Override
        public Object getAttribute(String id) {
            return local.get().getAttribute(id);
        }

        @Override
        public void setAttribute(String id, Object obj) {
            local.get().setAttribute(id, obj);
        }

        @Override
        public Object removeAttribute(String id) {
            return local.get().removeAttribute(id);
        }
    }

    /** As a test's rule: when it ends, its requests are settled too, so that no reply lands in the next test's start. */
    @Override
    public org.junit.runners.model.Statement apply(org.junit.runners.model.Statement base, org.junit.runner.Description description) {
        return new org.junit.runners.model.Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    settle();
                }
            }
        };
    }

    /**
     * Waits for the requests under way (they are not cancelled: loopj leaves the connection of a request cancelled
     * after its reply came leased, and aborts others from threads of its own, late), drops the replies that they
     * posted, and ends Glide.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 30000;
        while (busy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        ((org.robolectric.shadows.ShadowPausedMessageQueue) org.robolectric.shadow.api.Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        com.bumptech.glide.Glide.tearDown(); // its loads and caches belong to the test that made them
    }

    /** True while a request of the app's HTTP clients (loopj's and xUtils') or an OSS upload is under way. */
    private static boolean busy() {
        com.mitevia.qcsuser.url.RequesterUtil r = com.mitevia.qcsuser.url.RequesterUtil.getInstance();
        try {
            java.lang.reflect.Field f = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            f.setAccessible(true);
            for (Thread t : Thread.getAllStackTraces().keySet()) { // the OSS SDK uploads on its own threads
                if (t.getName().startsWith("oss-android-api") && t.getState() == Thread.State.RUNNABLE) return true;
            }
            return busy(r.client) || busy(r.clientDown)
                    || ((org.xutils.common.task.PriorityExecutor) f.get(null)).getThreadPoolExecutor().getActiveCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request sent and not finished (loopj keeps each one sent for a screen), or a worker still at one. */
    @SuppressWarnings("unchecked")
    private static boolean busy(com.loopj.android.http.AsyncHttpClient client) throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("requestMap");
        f.setAccessible(true);
        for (List<com.loopj.android.http.RequestHandle> l : ((java.util.Map<Object, List<com.loopj.android.http.RequestHandle>>) f.get(client)).values()) {
            synchronized (l) {
                for (com.loopj.android.http.RequestHandle h : l) if (!h.isFinished()) return true;
            }
        }
        return ((java.util.concurrent.ThreadPoolExecutor) client.getThreadPool()).getActiveCount() > 0;
    }

    /** Runs turns until no request is under way and its reply has been handled (a user who waits for the screen to load). */
    public boolean quiet(long millis) {
        return runUntil(() -> !busy() && shadowOf(Looper.getMainLooper()).isIdle(), millis);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the permissions that the manifest asks for, as a user who accepts them. */
    public Host grantAll() {
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app()).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch(Intent extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) intent.putExtras(extras);
        return start(intent, null, -1);
    }

    /** Starts one screen by its intent, as the app's own startActivity would. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(app(), cls);
        return cls.cast(start(i, top(), -1));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent, Screen parent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen open = singleTask(intent, cls);
        if (open != null) { // as Android does: the screens above it close and it gets the intent
            for (Screen above : stack.subList(stack.indexOf(open) + 1, stack.size())) above.activity.finish();
            open.controller.newIntent(intent);
            return open.activity;
        }
        Screen s = new Screen();
        s.parent = parent;
        s.requestCode = requestCode;
        s.intent = intent;
        if (parent != null && !parent.activity.isFinishing()) {
            parent.controller.pause();
        }
        stack.add(s);
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        s.controller.setup();
        String line = cls.getName().replace("com.mitevia.qcsuser.", "");
        log.add(line);
        if (print) System.out.println("screen: " + line);
        return s.activity;
    }

    /** The open screen of this class when the manifest declares it singleTask, else null. */
    private Screen singleTask(Intent intent, Class<? extends Activity> cls) {
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (Screen s : stack) if (cls.isInstance(s.activity) && !s.activity.isFinishing()) return s;
        return null;
    }

    private Screen top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).activity.isFinishing()) return stack.get(i);
        }
        return null;
    }

    /** The top screen rebuilt by the system, as after a rotation: a new instance gets its saved state. */
    public Activity recreate() {
        Screen t = top();
        t.activity = t.controller.recreate().get();
        return t.activity;
    }

    public Activity current() {
        Screen t = top();
        return t == null ? null : t.activity;
    }

    /** One turn: run the looper, start what the app started, close what it finished. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            if (next.intent.getComponent() == null) {
                ComponentName c = next.intent.resolveActivity(app().getPackageManager());
                if (c == null) {
                    log.add("intent: " + next.intent);
                    if (print) System.out.println("intent (no screen here): " + next.intent);
                    continue;
                }
                next.intent.setComponent(c);
            }
            if (!next.intent.getComponent().getPackageName().equals(app().getPackageName())) {
                log.add("intent: " + next.intent);
                continue;
            }
            start(next.intent, top(), next.requestCode);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity.isFinishing()) {
                stack.remove(s);
                ShadowActivity sa = shadowOf(s.activity);
                s.controller.pause().stop().destroy();
                Screen back = s.parent != null && stack.contains(s.parent) ? s.parent : null;
                if (back != null && !back.activity.isFinishing()) {
                    if (s.requestCode >= 0) {
                        shadowOf(back.activity).callOnActivityResult(s.requestCode, sa.getResultCode(), sa.getResultIntent());
                    }
                    if (top() == back) back.controller.resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // Robolectric keeps one list of the activities started for all; any activity's shadow reads it.
        return stack.isEmpty() ? null : shadowOf(stack.get(stack.size() - 1).activity).getNextStartedActivityForResult();
    }

    /** Runs turns until the condition holds; false when it did not within the time. */
    public boolean runUntil(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        step();
        return cond.getAsBoolean();
    }

    /** Runs until the screen shows, then until what it loads has come (a user acts on a screen once it has loaded). */
    public boolean runUntilScreen(Class<? extends Activity> cls, long millis) {
        boolean shown = runUntil(() -> current() != null && cls.isInstance(current()), millis);
        if (shown) quiet(millis);
        return shown;
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of a view tree, for a look at what the user sees. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A PNG of the current screen. */
    public void screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bm));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The server replacement's inspection hooks (plain HTTP on this machine). */
    public static String server(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stub.ip", "127.0.0.1") + path).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server is not running: " + e, e);
        }
    }

    /**
     * Starts the real LoginActivity. Its login button sends at once, with the session key the app holds;
     * when it holds none (the launcher fetches it at start), it is fetched first, as the launcher does.
     */
    public com.mitevia.qcsuser.ui.LoginActivity loginScreen() {
        com.mitevia.qcsuser.ui.LoginActivity a = start(com.mitevia.qcsuser.ui.LoginActivity.class, null);
        com.mitevia.qcsuser.url.RequesterUtil r = com.mitevia.qcsuser.url.RequesterUtil.getInstance();
        if (r.isNeedReloadKey(a)) {
            r.getAvailableKey(a, 0);
            if (!runUntil(() -> current() == a && !r.isNeedReloadKey(a), 30000)) {
                throw new AssertionError("no session key; screens: " + log);
            }
        }
        return a;
    }

    /** Logs in through the real LoginActivity (types the account and password, clicks "登录") and returns MainActivity. */
    public Activity login(String account, String password) {
        com.mitevia.qcsuser.ui.LoginActivity a = loginScreen();
        ((android.widget.EditText) a.findViewById(R.id.login_et_phone)).setText(account);
        ((android.widget.EditText) a.findViewById(R.id.login_et_password)).setText(password);
        click(a.findViewById(R.id.btn_login));
        if (!runUntilScreen(com.mitevia.qcsuser.ui.MainActivity.class, 30000)) {
            throw new AssertionError("login as " + account + " did not reach MainActivity; screens: " + log);
        }
        click(null); // the user's next tap comes after MainActivity shows, not within xUtils' 300 ms
        return current();
    }

    /** POSTs a JSON body to one of the server replacement's hooks, e.g. a state patch to /__stub/state. */
    public static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stub.ip", "127.0.0.1") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server is not running: " + e, e);
        }
    }

    /**
     * The payment service's notice (stubs/server's POST /__stub/paid) of the trade that the app's payment request made,
     * once the server holds it (the lookup fails until then). The main looper does not run meanwhile, so the app hears
     * PayTask's answer after the notice, as after a real payment.
     */
    public static void paid(java.util.function.Supplier<String> tradeNo) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                String answer = post("/__stub/paid", "{\"tradeNo\":\"" + tradeNo.get() + "\"}");
                if (!answer.contains("\"code\":\"0\"")) throw new AssertionError(answer);
                return;
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The device stands at Lujiazui with GPS on. */
    public void located() {
        android.location.LocationManager lm = (android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2397);
        l.setLongitude(121.4998);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** The device's gallery holds one picture (a PNG of that name in the app's files), in one album. */
    public void galleryWithOnePicture(String name) throws Exception {
        File pic = new File(app().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = pic.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
    }

    /** The device's media store: its pictures' query answers the one picture, in the columns asked for (all, when none are). */
    public static class Gallery extends android.content.ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] c, String s, String[] a, String o) {
            String[] cols = c != null ? c : new String[]{"bucket_id", "bucket_display_name", android.provider.MediaStore.MediaColumns.DATA};
            android.database.MatrixCursor m = new android.database.MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) row[i] = cols[i].equals(android.provider.MediaStore.MediaColumns.DATA) ? path : cols[i].equals("bucket_id") ? "1" : "Camera";
            if (u.equals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) m.addRow(row);
            return m;
        }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Puts a QR code of the text before the camera (its stand-in reads a grey PGM picture). False when a QR reader
     * can't read the picture: ZXing misses a few in a hundred of the codes that it writes itself.
     */
    public boolean showToCamera(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        int w = m.getWidth(), h = m.getHeight();
        byte[] grey = new byte[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) grey[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(("P5\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
        out.write(grey);
        java.nio.file.Files.write(com.mitevia.qcsuser.jchat.utils.zxing.ScanCamera.picture(app()).toPath(), out.toByteArray());
        try {
            new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.PlanarYUVLuminanceSource(grey, w, h, 0, 0, w, h, false))));
            return true;
        } catch (com.google.zxing.ReaderException e) {
            return false;
        }
    }

    /** A finger's tap on a row of a list, or on a view of a row: the lists' row listeners watch touches, not clicks. */
    public static void touch(android.support.v7.widget.RecyclerView rv, View target) {
        float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
        for (View v = target; v != rv; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Clicks a view as a user taps it, a moment after any earlier tap. xUtils drops an @Event click that comes
     * within 300 ms of the last one, timed by a static field against the wall clock, and a test taps faster
     * than a user; so that field is set back as time passing would.
     */
    public static void click(View v) {
        try {
            java.lang.reflect.Field f = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (v != null) v.performClick();
    }
}
