// Stand-in for the app's backend (stubs/server): file storage. xUtils multipart uploads (/common/picUpload.do,
// /common/picUploadToOrder.do, field "img"), the OSS token, the OSS object PUT with its callback, and GET of stored
// objects, of data/files/* (under /files/; the order notice also under /common/) and of plain placeholder images for
// any other image path.
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoutesFiles implements Routes {
    static final String HOST = "https://upload.example";

    public void register(Server s) {
        s.raw("/common/picUpload.do", (x, in) -> multipart(s, x, in));
        s.raw("/common/picUploadToOrder.do", (x, in) -> multipart(s, x, in));
        // The order notice that the order forms open when the server gives no address of their own.
        s.raw("/common/create_order_notice.html", (x, in) -> serve(s, x, "/files/create_order_notice.html"));
        // The OSS token for AppContext.upDateAliYunToken: type 0 = order files, otherwise user files.
        s.route("/common/getOssToken.do", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("accessKeyId", "stub-key-id");
            t.addProperty("accessKeySecret", "stub-key-secret");
            t.addProperty("securityToken", "stub-token-" + c.s.nextId());
            t.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            t.addProperty("endpoint", "http://upload.example"); // the OSS SDK refuses https for a host that resolves locally
            t.addProperty("bucket", "0".equals(c.p("type")) ? "order-files" : "user-files");
            t.addProperty("callbackUrl", HOST + "/oss/callback.do");
            t.addProperty("imgDomainUrl", HOST + "/");
            return t;
        });
        s.fallback = (x, in) -> {
            String path = x.getRequestURI().getPath();
            if ("PUT".equals(x.getRequestMethod())) ossPut(s, x, path, in);
            else serve(s, x, path);
        };
    }

    /** Records a stored file in state.files and returns its id. */
    static String file(Server s, String url, String type, int size, JsonObject extra) {
        String id = s.nextId();
        JsonObject f = extra.deepCopy();
        f.addProperty("fileId", id);
        f.addProperty("url", url);
        f.addProperty("fileType", type);
        f.addProperty("size", size);
        f.addProperty("time", Server.now());
        s.obj("files").add(id, f);
        return id;
    }

    /** xUtils multipart: answers plain {result, data{file_id, file_url}}; an unknown session gets …914. */
    static void multipart(Server s, HttpExchange x, byte[] in) throws Exception {
        Server.Session session = s.sessions.get(Server.header(x, "session_id"));
        if (session == null) { Server.plain(x, Server.result("10000914", "会话已失效，请重新获取密钥", null)); return; }
        String ct = String.valueOf(Server.header(x, "Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (b.find()) {
            String all = new String(in, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).contains("name=\"img\"")) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher n = Pattern.compile("filename=\"([^\"]*)\"").matcher(head), t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                String name = n.find() ? n.group(1) : "", type = t.find() ? t.group(1) : "application/octet-stream";
                String path = "/upload/" + s.nextId() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                s.blobs.put(path, bytes);
                JsonObject extra = new JsonObject();
                extra.addProperty("name", name);
                extra.addProperty("account", session.account);
                extra.addProperty("bus", x.getRequestURI().getPath());
                JsonObject d = new JsonObject();
                d.addProperty("file_id", file(s, HOST + path, type, bytes.length, extra));
                d.addProperty("file_url", HOST + path);
                Server.plain(x, Server.result("0", "上传成功", d));
                return;
            }
        }
        Server.plain(x, Server.result("10000400", "未收到上传文件", null));
    }

    /** OSS PutObject: stores the object; with an x-oss-callback header it answers the callback as OSS would relay it. */
    static void ossPut(Server s, HttpExchange x, String path, byte[] in) throws Exception {
        // Stores any PUT body under its path without checking the request's signature, unlike OSS,
        // which refuses a PUT whose Authorization header does not match the bucket's access keys.
        s.blobs.put(path, in);
        String type = String.valueOf(Server.header(x, "Content-Type"));
        String etag = "\"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(in)) + "\"";
        x.getResponseHeaders().set("ETag", etag);
        x.getResponseHeaders().set("x-oss-request-id", "stub-" + s.nextId());
        String cb = Server.header(x, "x-oss-callback");
        if (cb == null) { Server.send(x, 200, "text/plain", new byte[0], false); return; }
        JsonObject spec = JsonParser.parseString(Server.utf8(Base64.getMimeDecoder().decode(cb))).getAsJsonObject();
        String body = Server.str(spec.get("callbackBody"))
                .replace("${mimeType}", Server.gson.toJson(type)).replace("${size}", String.valueOf(in.length))
                .replace("${object}", Server.gson.toJson(path.substring(1))).replace("${etag}", Server.gson.toJson(etag));
        JsonObject params = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("by_params");
        String url = Server.str(params.get("file_url"));
        if (!url.isEmpty()) s.blobs.put(URI.create(url).getPath(), in); // served under the URL the app was given
        JsonObject d = new JsonObject();
        d.addProperty("fileId", file(s, url, type, in.length, params));
        d.addProperty("fileType", type);
        d.addProperty("originFileUrl", url);
        d.addProperty("smallPicUrl", url);
        Server.send(x, 200, "application/json; charset=utf-8", Server.utf8(Server.result("0", "成功", d).toString()), false);
    }

    static void serve(Server s, HttpExchange x, String path) throws Exception {
        byte[] b = s.blobs.get(path);
        File f = new File(s.dir, "data" + path);
        if (b == null && path.startsWith("/files/") && !path.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
        String type = URLConnection.guessContentTypeFromName(path);
        if (b == null && type != null && type.startsWith("image/")) {
            BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new java.awt.Color(0xDDDDDD));
            g.fillRect(0, 0, 360, 640);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            type = "image/png";
        }
        if (b == null) Server.send(x, 404, "text/plain", Server.utf8("not found"), false);
        else Server.send(x, 200, type == null ? "application/octet-stream" : type + (type.startsWith("text/") ? "; charset=utf-8" : ""), b, false);
    }
}
