package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend: a local HTTP server that checks SignUtil's signature, answers
 * launch info from launch.json ({base} becomes its own base URL), serves the other files of its
 * data folder and stores uploads under its storage folder.
 */
public class BackendServer {

    private final File dataDir;
    private final File storageDir;
    private final String salt;
    private HttpServer server;
    private String baseUrl;

    public BackendServer(File dataDir, File storageDir) {
        this(dataDir, storageDir, "SIGN_SALT_PLACEHOLDER");
    }

    /** A server keyed with another salt refuses every signature the app makes. */
    public BackendServer(File dataDir, File storageDir, String salt) {
        this.dataDir = dataDir;
        this.storageDir = storageDir;
        this.salt = salt;
    }

    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (name.equals("launch")) {
            if (!signed(query, "appid", "type", "time")) {
                send(exchange, 403, "text/plain", "bad sign");
                return;
            }
            String json = new String(Files.readAllBytes(new File(dataDir, "launch.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", json.replace("{base}", baseUrl));
        } else if (name.equals("upload") && exchange.getRequestMethod().equals("POST")) {
            if (!signed(query, "appid", "time", "fileType", "fileName", "fileSize", "folderName")) {
                send(exchange, 403, "text/plain", "bad sign");
                return;
            }
            if (!String.valueOf(body.length).equals(query.get("fileSize"))) {
                send(exchange, 400, "text/plain", "size mismatch");
                return;
            }
            // the app sends the name URL-encoded (and signs it so)
            String path = query.get("folderName") + "/" + URLDecoder.decode(query.get("fileName"), "UTF-8");
            File file = new File(storageDir, path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
            send(exchange, 200, "application/json", "{\"code\":0,\"path\":\""
                    + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"size\":" + body.length + "}");
        } else if (!name.contains("/") && new File(dataDir, name).isFile()) {
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(new File(dataDir, name).toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** SignUtil's rule: the values in ascending key order, the fixed suffix, MD5 hex. */
    private boolean signed(Map<String, String> query, String... keys) {
        TreeMap<String, String> values = new TreeMap<>();
        for (String key : keys)
            values.put(key, query.get(key));
        StringBuilder text = new StringBuilder();
        for (String value : values.values())
            text.append(value);
        text.append(salt).append("Android");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString().equals(query.get("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        exchange.getResponseBody().write(data);
        exchange.close();
    }

    /** Manual runs from the project root: java backend.BackendServer [port] [storageDir]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File storage = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("backend-storage").toFile();
        String base = new BackendServer(new File("stubs/backend"), storage).start(port);
        System.out.println(base + " (storage " + storage.getAbsolutePath() + ")");
    }
}
