/*
 * Stand-in for the app's backend server (not available): a small HTTP server on 127.0.0.1 that
 * answers every endpoint the app calls (POST api/<code>, see /work/shared/api-contract.md) and the
 * geocoding GET geocode/json?latlng=..., serves the banner images of the seed (images/<name>) and
 * the uploaded files (files/<name>). State starts from a seed file and lives only in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Form fields (repeated keys keep every value in order) and uploaded files of one request. */
    static class Request {
        final Map<String, List<String>> fields = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        /** First value of the field, "" when absent. */
        String get(String key) {
            List<String> values = fields.get(key);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        boolean has(String key) {
            return fields.containsKey(key);
        }

        /** Every value of a repeated field such as "assignment_receiver[]" (none → empty list). */
        List<String> list(String key) {
            return fields.containsKey(key) ? new ArrayList<>(fields.get(key)) : new ArrayList<String>();
        }

        void add(String key, String value) {
            if (!fields.containsKey(key)) {
                fields.put(key, new ArrayList<String>());
            }
            fields.get(key).add(value);
        }

        /** Adds the pairs of an application/x-www-form-urlencoded body or query string. */
        void addEncoded(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File imagesDir;
    private final File filesDir;
    private final Endpoints endpoints;

    private ReplacementServer(int port, File seed) throws IOException {
        Store store = Store.load(seed);
        imagesDir = new File(seed.getAbsoluteFile().getParentFile(), "images");
        filesDir = Files.createTempDirectory("replacement-server-files").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        endpoints = new Endpoints(store, baseUrl, filesDir);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Binds 127.0.0.1:port, loads the seed and starts answering. */
    public static ReplacementServer start(int port, File seed) {
        try {
            ReplacementServer server = new ReplacementServer(port, seed);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stops answering and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = filesDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        filesDir.delete();
    }

    /** Arguments: [port, default 18080] [seed file, default stubs/server/seed.json]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        ReplacementServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Replacement server running at http://127.0.0.1:" + port + "/ (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                sendFile(exchange, imagesDir, path.substring("/images/".length()));
                return;
            }
            if (path.startsWith("/files/")) {
                sendFile(exchange, filesDir, path.substring("/files/".length()));
                return;
            }
            Request request = new Request();
            request.addEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, headerParam(type, "boundary"), request);
            } else {
                request.addEncoded(new String(body, StandardCharsets.UTF_8));
            }
            Object answer;
            synchronized (endpoints) {
                if (path.equals("/geocode/json")) {
                    answer = endpoints.geocode(request.get("latlng"));
                } else if (path.startsWith("/api/")) {
                    String[] segments = path.substring("/api/".length()).split("/", 2);
                    answer = endpoints.call(segments[0], segments.length > 1 ? segments[1] : "", request);
                } else {
                    answer = Endpoints.fail("未知的網址：" + path);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8",
                    GSON.toJson(Endpoints.fail("伺服器錯誤：" + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange exchange, File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Value of key="value" or key=value in a header such as Content-Type or Content-Disposition. */
    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE)
                .matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** multipart/form-data: parts with a filename become Uploads, the others text fields. */
    static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int headersEnd = indexOf(body, headerEnd, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename == null) {
                request.add(name, new String(data, StandardCharsets.UTF_8));
            } else {
                request.files.add(new Upload(filename, data));
            }
            pos = next;
        }
    }
}
