// Stand-in for the shop's servers on this machine: the app's REST API (/api/...), its image hosts
// (/Content/Image, /Upload/category, /Upload/Product) and the merchant's PayU hash page
// (/saloonhashkey.php). Built on the JDK's HttpServer and Gson; the data lives in Shop.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    private static final Logger LOG = Logger.getLogger("shopserver");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] IMAGE_PATHS = {"/Content/Image/", "/Upload/category/", "/Upload/Product/"};
    private static final String[] HASH_FIELDS = {"key", "txnid", "amount", "productinfo", "firstname", "email",
            "udf1", "udf2", "udf3", "udf4", "udf5"};

    private final HttpServer http;
    private final Shop shop;

    /** An answer: HTTP status, content type and body. */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement json) {
            return new Reply(code, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private ShopServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port) with fresh data from dataFile. */
    public static ShopServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ShopServer server = new ShopServer(http, new Shop(data, LOG));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println(record.getMessage());
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        });
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123,
                args.length > 1 ? args[1] : "stubs/shop-data.json");
        System.out.println("Shop server stand-in at " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            reply = route(method, path, ex);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                 | NumberFormatException | NullPointerException e) {
            reply = Reply.json(400, Shop.answer(false, "Bad request: " + e.getMessage()));
        }
        LOG.info(method + " " + ex.getRequestURI() + " -> " + reply.code);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, HttpExchange ex) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String call = method + " " + path;
        for (String prefix : IMAGE_PATHS) {
            if (method.equals("GET") && path.startsWith(prefix)) return image(path.substring(prefix.length()));
        }
        switch (call) {
            case "POST /api/Customer":
                return Reply.json(200, shop.register(jsonBody(ex)));
            case "PUT /api/Customer":
                return updateCustomer(ex);
            case "POST /api/Login":
                return Reply.json(200, shop.login(jsonBody(ex)));
            case "PUT /api/Login":
                return Reply.json(200, shop.setPassword(jsonBody(ex)));
            case "PUT /api/OTP":
                return Reply.json(200, shop.sendCode(jsonBody(ex), true));
            case "POST /api/OTP":
                return Reply.json(200, shop.sendCode(jsonBody(ex), false));
            case "GET /api/HomePage":
                return Reply.json(200, shop.homePage());
            case "GET /api/Category":
                return Reply.json(200, shop.categories());
            case "GET /api/Product":
                return Reply.json(200, shop.products(query.get("cateId"), query.get("subCatId")));
            case "POST /api/CustomerOrder":
                return Reply.json(200, shop.sendOrder(jsonBody(ex)));
            case "GET /api/CustomerOrder":
                return Reply.json(200, shop.orders(need(query, "regId"), need(query, "fDate"), need(query, "toDate")));
            case "GET /api/OrderHistory":
                return Reply.json(200, shop.orders(need(query, "regId"), need(query, "fDate"), need(query, "fDate")));
            case "GET /api/Wallet":
                return Reply.json(200, shop.payments(need(query, "regId"), need(query, "fDate"), need(query, "toDate")));
            case "POST /api/Feedback":
                return Reply.json(200, shop.addFeedback(jsonBody(ex)));
            case "POST /saloonhashkey.php":
                return paymentHash(form(new String(body(ex), StandardCharsets.UTF_8)));
            default:
                return Reply.json(404, Shop.answer(false, "Not found"));
        }
    }

    private static String need(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) throw new IllegalStateException("missing query parameter " + name);
        return value;
    }

    private Reply image(String name) {
        byte[] bytes = shop.upload(name);
        if (bytes == null) return Reply.json(404, Shop.answer(false, "No such image"));
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("png") || ext.equals("gif") || ext.equals("webp") ? "image/" + ext : "application/octet-stream";
        return new Reply(200, type, bytes);
    }

    private Reply paymentHash(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (String field : HASH_FIELDS) {
            text.append(form.containsKey(field) ? form.get(field) : "").append('|');
        }
        text.append("|||||").append(shop.salt);
        JsonObject o = new JsonObject();
        o.addProperty("payment_hash", sha512(text.toString()));
        return Reply.json(200, o);
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply updateCustomer(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            throw new IllegalStateException("multipart/form-data with a boundary expected");
        }
        // Latin-1 keeps one char per byte, so file parts come back byte for byte.
        String body = "\r\n" + new String(body(ex), StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + m.group(1);
        Map<String, String> fields = new HashMap<>();
        String imageName = null;
        byte[] image = null;
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break;
            int next = body.indexOf(delimiter, start);
            int headersEnd = body.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) throw new IllegalStateException("malformed multipart body");
            String headers = body.substring(start, headersEnd);
            byte[] content = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (name.group(1).equals("profile_image")) {
                    imageName = file.find() ? file.group(1) : null;
                    image = content;
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
        return Reply.json(200, shop.updateCustomer(fields, imageName, image));
    }

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        JsonElement json = JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8));
        if (!json.isJsonObject()) throw new JsonParseException("a JSON object expected");
        return json.getAsJsonObject();
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses a query string or a form-urlencoded body; values that fail to decode stay as sent. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }
}
