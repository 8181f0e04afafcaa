// Stand-in for the app's backend (its API hosts can't be had): a small HTTP server on this
// machine's loopback that answers the endpoints the app calls with the data it ships under
// localserver/data/ (class path). Runs and tests start it and point the app at it through the
// system property app.net.ApiServer.PROPERTY ("magicwidgets.api.server").
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Answers a request for PATH (the query left out) with the first of these data files that exists:
 * "PATH@name=value.json" for a query parameter of the request, "PATH.json", then the same with the
 * last segment of PATH, and then the last two, read as "_" (a path parameter). A file path with
 * an extension (an archive, an image) is served as it is. In JSON answers "{{server}}" stands for
 * this server's address, so the URLs in the data lead back here. The user endpoints are answered
 * by Users from what the app has sent, a home category's templates by TemplatesHandler from the
 * category asked, the free activity by ActivityHandler around the request's time. Everything else is 404.
 */
public final class LocalApiServer {

    /** The folder of the data on the class path. */
    public static final String DATA = "localserver/data";

    private final HttpServer server;

    /** The users, friends and their data the app has sent (the user endpoints). */
    private final Users users = new Users();

    /** Each request served, as "METHOD /path?query", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private LocalApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static LocalApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalApiServer local = new LocalApiServer(http);
        http.createContext("/", local::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "local-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return local;
    }

    /** The server's address, such as "http://127.0.0.1:8123/". */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        byte[] sent;
        try (InputStream in = exchange.getRequestBody()) {
            sent = readAll(in);
        }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parameters(query);
        // Handlers are tried in this order, each giving null for a path not its own; the first
        // non-null answer is sent, with {{server}} replaced.
        String answer = users.answer(path, params, new String(sent, StandardCharsets.UTF_8));
        if (answer == null) answer = HoroscopeHandler.answer(path, params);
        if (answer == null) answer = TemplatesHandler.answer(path, params);
        if (answer == null) answer = ActivityHandler.answer(path);
        if (answer != null) {
            body = withServer(answer).getBytes(StandardCharsets.UTF_8);
        } else if (name.contains(".")) {
            body = read(DATA + path);
            type = name.endsWith(".zip") ? "application/zip"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        } else {
            for (String candidate : candidates(path, query)) {
                body = read(DATA + candidate);
                if (body != null) {
                    body = withServer(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        if (body == null) {
            body = "{\"ret\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer with "{{server}}" read as this server's address. */
    private String withServer(String text) {
        String base = url();
        // The slash form is replaced first because url() already ends in "/", so "{{server}}/x"
        // becomes the address plus x with no doubled slash.
        return text.replace("{{server}}/", base).replace("{{server}}", base);
    }

    /** The data files that may answer PATH, in the order they are tried. */
    static List<String> candidates(String path, String query) {
        // For "/api/a/b" with query "x=1&b=2", the sorted parameters give /api/a/b@b=2.json,
        // /api/a/b@x=1.json and /api/a/b.json, then the same three for /api/a/_ and then for
        // /api/_/_.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        List<String> params = new ArrayList<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                params.add(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
            Collections.sort(params);
        }
        List<String> bases = new ArrayList<>();
        bases.add(path);
        int last = path.lastIndexOf('/');
        if (last > 0) {
            bases.add(path.substring(0, last) + "/_");
            int before = path.lastIndexOf('/', last - 1);
            if (before > 0) {
                bases.add(path.substring(0, before) + "/_/_");
            }
        }
        List<String> files = new ArrayList<>();
        for (String base : bases) {
            for (String param : params) {
                files.add(base + "@" + param + ".json");
            }
            files.add(base + ".json");
        }
        return files;
    }

    static byte[] read(String resource) throws IOException {
        // A name containing ".." gets null, as if it were missing, so the request answers 404.
        if (resource.contains("..")) {
            return null;
        }
        ClassLoader loader = LocalApiServer.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The query's parameters by name (the first value of each). */
    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Starts the server on the port given (default 8123) and keeps it running. */
    public static void main(String[] args) throws IOException {
        LocalApiServer local = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println(local.url());
    }
}
