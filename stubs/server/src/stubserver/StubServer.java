// Stand-in for the app's backend (/service/, see Api), plus small stand-ins for the WeChat OAuth
// service (/sns/) and Qiniu's form upload (POST /) with the uploaded files served back (GET /<key>).
package stubserver;

import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.model.WxInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    static final String JSON = "application/json; charset=utf-8";

    public final Api api;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api = new Api("http://127.0.0.1:" + port() + "/");
        server.createContext("/service/", this::service);
        server.createContext("/sns/", this::wechat);
        server.createContext("/", this::files);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/service/");
    }

    private void service(HttpExchange x) throws IOException {
        Map<String, String> f = form(x.getRequestURI().getRawQuery());
        f.putAll(form(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8)));
        String path = x.getRequestURI().getPath().substring("/service/".length());
        String json = Api.GSON.toJson(api.call(path, f, x.getRequestHeaders().getFirst("Token")));
        send(x, 200, JSON, encrypt(json).getBytes(StandardCharsets.UTF_8));
    }

    // the protocol's DES: DES/CBC/PKCS5Padding, key and IV from DES_KEY, standard Base64
    static String encrypt(String json) {
        try {
            byte[] k = CommonValue.DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // WeChat: the code gives the access token, openid and unionid, once; userinfo answers for that openid
    private void wechat(HttpExchange x) throws IOException {
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        String path = x.getRequestURI().getPath(), code = q.get("code"), openid = q.get("openid");
        Object out;
        // WeChat's access_token endpoint also requires appid, secret and grant_type; this stub
        // ignores them and checks only that the code is non-empty and not used before. The
        // expires_in it reports is never enforced, so the derived access token stays valid for
        // userinfo indefinitely.
        if (path.equals("/sns/oauth2/access_token") && code != null && !code.isEmpty() && usedCodes.add(code)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("access_token", "wxat_" + code);
            m.put("expires_in", 7200);
            m.put("refresh_token", "wxrt_" + code);
            m.put("openid", "wxo_" + code);
            m.put("scope", "snsapi_userinfo");
            m.put("unionid", "wxu_" + code);
            out = m;
        } else if (path.equals("/sns/userinfo") && openid != null && openid.startsWith("wxo_")
                && ("wxat_" + openid.substring(4)).equals(q.get("access_token"))) {
            WxInfo w = new WxInfo();
            w.openid = openid;
            w.unionid = "wxu_" + openid.substring(4);
            w.nickname = "微信用户" + openid.substring(4);
            w.headimgurl = api.base + "wx/head.png";
            w.sex = 1;
            w.province = "广东";
            w.city = "深圳";
            w.country = "中国";
            out = w;
        } else {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errcode", 40029);
            m.put("errmsg", "invalid code");
            out = m;
        }
        send(x, 200, JSON, Api.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // Qiniu: POST / is the form upload (token, key, file); GET /<key> returns the stored file
    private void files(HttpExchange x) throws IOException {
        if (!"POST".equals(x.getRequestMethod())) {
            String key = x.getRequestURI().getPath().substring(1);
            byte[] b;
            synchronized (api) {
                b = api.files.get(key);
            }
            if (b == null) {
                send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(key);
            if (type == null) type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
            send(x, 200, type == null ? "application/octet-stream" : type, b);
            return;
        }
        Map<String, byte[]> parts = multipart(x);
        byte[] file = parts.get("file");
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        Map<String, Object> m = new LinkedHashMap<>();
        int status = 200;
        synchronized (api) {
            // Qiniu upload tokens are signed policies checked against a bucket and a deadline;
            // this stub only looks the raw string up in api.qnTokens and reads no policy from it.
            if (!api.qnTokens.contains(token)) {
                status = 401;
                m.put("error", "bad token");
            } else if (file == null) {
                status = 400;
                m.put("error", "file is empty");
            } else {
                // Qiniu's returned hash is its SHA-1-based etag of the file, while this stub
                // returns the CRC32 in hex, so hashes, and keys defaulted from them, differ from
                // the real service's.
                CRC32 crc = new CRC32();
                crc.update(file);
                String hash = Long.toHexString(crc.getValue());
                if (key == null) key = hash;
                api.files.put(key, file);
                m.put("key", key);
                m.put("hash", hash);
            }
        }
        x.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        send(x, status, JSON, Api.GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, byte[]> multipart(HttpExchange x) throws IOException {
        Map<String, byte[]> m = new HashMap<>();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        byte[] body = readAll(x.getRequestBody());
        if (!bm.find()) return m;
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int p = indexOf(body, sep, 0), next; p >= 0; p = next) {
            next = indexOf(body, sep, p + sep.length);
            int h = indexOf(body, crlf2, p);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(body, p, h - p, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (n.find()) m.put(n.group(1), Arrays.copyOfRange(body, h + 4, next - 2));
        }
        return m;
    }

    static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        in.close();
        return o.toByteArray();
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
