// Stand-in for the app's backend (stubs/server): a small replacement of its server, run as its own process by start.sh.
// HTTP on 80 and HTTPS on 443 (certificate made by start.sh), the app's transport (RSA key exchange, AES bodies,
// need_decrypt header), in-memory state seeded from data/*.json, and the paths that the Routes* classes register.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class Server {
    /** An encrypted-transport path: returns the answer's data, or throws Fail for a business error. */
    public interface Handler { Object handle(Call c) throws Exception; }
    /** A path that reads and answers the HTTP exchange itself (uploads, files, test hooks). */
    public interface Raw { void handle(HttpExchange x, byte[] body) throws Exception; }

    public static class Fail extends RuntimeException {
        final String code;
        public Fail(String code, String message) { super(message); this.code = code; }
    }

    public static class Session {
        final String id; final byte[] key;
        public String account; // the logged-in account, null for a guest
        Session(String id, byte[] key) { this.id = id; this.key = key; }
    }

    /** One decoded request: head and body of the app's message, its session and the server state. */
    public static class Call {
        public final Server s; public final Session session; public final JsonObject head, body, state;
        public String message = "成功";
        Call(Server s, Session session, JsonObject head, JsonObject body) {
            this.s = s; this.session = session; this.head = head; this.body = body; this.state = s.state;
        }
        /** A body parameter as text, "" when absent. */
        public String p(String name) { return str(body.get(name)); }
        /** The logged-in account; a guest gets the app's "login expired" code (…919). */
        public String account() {
            if (session.account == null) throw new Fail("10000919", "登录已失效，请重新登录");
            return session.account;
        }
        public JsonObject customer() { return s.obj("customers").getAsJsonObject(account()); }
    }

    static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();
    final File dir;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Raw> raws = new HashMap<>();
    public Raw fallback;
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, byte[]> blobs = new HashMap<>();
    public JsonObject state;
    final KeyPair rsa;

    public void route(String path, Handler h) { routes.put(path, h); }
    public void raw(String path, Raw r) { raws.put(path, r); }

    Server(File dir) throws Exception {
        this.dir = dir;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        reseed();
        raw("/__stub/state", (x, in) -> {
            if ("POST".equals(x.getRequestMethod())) merge(state, JsonParser.parseString(utf8(in)).getAsJsonObject());
            JsonObject all = state.deepCopy(), ss = new JsonObject();
            sessions.values().forEach(s -> ss.addProperty(s.id, s.account));
            all.add("_sessions", ss);
            send(x, 200, "application/json; charset=utf-8", utf8(gson.toJson(all)), false);
        });
        raw("/__stub/reset", (x, in) -> { reseed(); plain(x, result("0", "成功", null)); });
        for (File f : new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).listFiles()) {
            String n = f.getName();
            if (n.matches("Routes\\w+\\.class")) ((Routes) Class.forName(n.substring(0, n.length() - 6)).getDeclaredConstructor().newInstance()).register(this);
        }
    }

    /** The state becomes the merge of data/*.json (in name order); uploaded files and logins are dropped (keys stay). */
    void reseed() throws IOException {
        state = new JsonObject();
        blobs.clear();
        sessions.values().forEach(s -> s.account = null);
        File[] files = new File(dir, "data").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) merge(state, JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Objects merge key by key, at every depth; any other value replaces the old one. */
    public static void merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = to.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else to.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    public JsonObject obj(String key) {
        if (!state.has(key) || !state.get(key).isJsonObject()) state.add(key, new JsonObject());
        return state.getAsJsonObject(key);
    }

    public JsonArray list(String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) state.add(key, new JsonArray());
        return state.getAsJsonArray(key);
    }

    /** A new id, counted in the state (so a reset starts again). */
    public String nextId() {
        int n = state.has("seq") ? state.get("seq").getAsInt() + 1 : 100001;
        state.addProperty("seq", n);
        return String.valueOf(n);
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of the named fields of src (absent ones stay out). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    public static JsonObject result(String code, String message, Object data) {
        JsonObject r = new JsonObject(), o = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        o.add("result", r);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
    static String utf8(byte[] b) { return new String(b, StandardCharsets.UTF_8); }

    static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }

    public static String header(HttpExchange x, String name) { return x.getRequestHeaders().getFirst(name); }

    /** Writes an answer; plain answers carry the header "need_decrypt: false", spelt in lower case as the app compares it. */
    @SuppressWarnings("unchecked")
    public static void send(HttpExchange x, int status, String type, byte[] body, boolean plain) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        if (plain) try {
            Field f = Headers.class.getDeclaredField("map"); // Headers would write "Need_decrypt"
            f.setAccessible(true);
            ((Map<String, List<String>>) f.get(x.getResponseHeaders())).put("need_decrypt", List.of("false"));
        } catch (ReflectiveOperationException e) { throw new IOException(e); }
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }

    public static void plain(HttpExchange x, JsonObject answer) throws IOException {
        System.out.println("  -> " + answer.get("result"));
        send(x, 200, "application/json; charset=utf-8", utf8(answer.toString()), true);
    }

    void sealed(HttpExchange x, Session s, JsonObject answer) throws Exception {
        System.out.println("  -> " + answer);
        send(x, 200, "text/plain; charset=utf-8", utf8(Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, s.key, utf8(answer.toString())))), false);
    }

    void handle(HttpExchange x) {
        try (x) {
            byte[] in = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath();
            System.out.println(now() + " " + x.getRequestMethod() + " " + header(x, "Host") + path + " (" + in.length + " bytes)");
            Raw r = raws.get(path);
            if (r != null) r.handle(x, in);
            else if (path.equals("/auth/getPublicKey.do")) plain(x, result("0", "成功", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
            else if (path.equals("/auth/setPrivateKey.do")) setKey(x, in);
            else if (routes.containsKey(path)) call(x, routes.get(path), in);
            else if (fallback != null) fallback.handle(x, in);
            else send(x, 404, "text/plain", utf8("not found"), false);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            try { send(x, 500, "text/plain", utf8(String.valueOf(e)), false); } catch (IOException ignored) { }
        }
    }

    /** The message is Base64 of RSA blocks of {head, body:{key}}; the key (Base64 AES) becomes the session's. */
    void setKey(HttpExchange x, byte[] in) throws Exception {
        JsonObject m;
        try {
            String t = header(x, "transformation");
            Cipher c = Cipher.getInstance(t == null || t.isEmpty() || t.equals("null") ? "RSA/ECB/PKCS1Padding" : t);
            byte[] enc = Base64.getMimeDecoder().decode(utf8(in).trim());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < enc.length; i += 256) {
                c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                out.write(c.doFinal(enc, i, Math.min(256, enc.length - i)));
            }
            m = JsonParser.parseString(utf8(out.toByteArray())).getAsJsonObject();
        } catch (Exception e) {
            plain(x, result("10000001", "密钥交换失败", null));
            return;
        }
        String id = str(m.getAsJsonObject("head").get("sessionId"));
        if (id.isEmpty()) id = header(x, "session_id");
        Session s = new Session(id, Base64.getMimeDecoder().decode(str(m.getAsJsonObject("body").get("key"))));
        sessions.put(id, s);
        sealed(x, s, result("0", "成功", null));
    }

    void call(HttpExchange x, Handler h, byte[] in) throws Exception {
        Session s = sessions.get(header(x, "session_id"));
        JsonObject m = null;
        if (s != null) try {
            m = JsonParser.parseString(utf8(aes(Cipher.DECRYPT_MODE, s.key, Base64.getMimeDecoder().decode(utf8(in).trim())))).getAsJsonObject();
        } catch (Exception ignored) { }
        if (m == null) { plain(x, result("10000914", "会话已失效，请重新获取密钥", null)); return; }
        JsonObject head = m.has("head") && m.get("head").isJsonObject() ? m.getAsJsonObject("head") : new JsonObject();
        JsonObject body = m.has("body") && m.get("body").isJsonObject() ? m.getAsJsonObject("body") : new JsonObject();
        System.out.println("  account=" + s.account + " body=" + body);
        Call c = new Call(this, s, head, body);
        JsonObject answer;
        try {
            Object data = h.handle(c);
            answer = result("0", c.message, data);
        } catch (Fail f) {
            answer = result(f.code, f.getMessage(), null);
        }
        sealed(x, s, answer);
    }

    /** args: the stubs/server directory, its work directory, the address to listen on. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        Server server = new Server(dir);
        var exec = Executors.newSingleThreadExecutor(); // one thread: the state needs no locks
        HttpServer http = HttpServer.create(new InetSocketAddress(args[2], 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(args[2], 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(args[1], "server.p12"))) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", server::handle);
            s.setExecutor(exec);
            s.start();
        }
        System.out.println("stub server up: routes " + new TreeSet<>(server.routes.keySet()) + " raw " + new TreeSet<>(server.raws.keySet()));
    }
}
