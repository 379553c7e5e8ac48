// Stand-in for Yeba's REST server (see stubs/server): the real server cannot be had, so this small in-memory server
// on the JDK's HttpServer answers ApiService's paths (and the UCPaaS SMS path) on 127.0.0.1 for tests and local runs.
// Start alone: java -cp <classpath with gson and stubs/server> com.telvinia.yeba.server.Server [port]
package com.telvinia.yeba.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {

    /** who may call a route: anyone, any valid token (client or user), or a user token */
    enum Auth { NONE, CLIENT, USER }

    interface Handler {
        JsonElement handle(Request r);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Auth auth;
        final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder("/");
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    /** System property naming a data file to use instead of data.json on the classpath */
    public static final String DATA_PROPERTY = "yeba.server.data";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    final Store store;
    MediaApi media;
    boolean verbose;

    private Server(int port, String dataJson) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // "{base}" in the data file stands for this server's own address (images, the apk)
        store = new Store(new JsonParser().parse(dataJson.replace("{base}", baseUrl)).getAsJsonObject());
        UserApi.register(this);
        AccountApi.register(this);
        BarApi.register(this);
        NighttalkApi.register(this);
        MoneyApi.register(this);
        ChatroomApi.register(this);
        RecruitApi.register(this);
        GiftApi.register(this);
        GoddessApi.register(this);
        CounterApi.register(this);
        TableApi.register(this);
        MediaApi.register(this);
        OccupyApi.register(this);
        InbarApi.register(this);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "yeba-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** starts the stand-in on 127.0.0.1 (port 0: a free one) with data.json from the classpath or -Dyeba.server.data */
    public static Server start(int port) throws IOException {
        String file = System.getProperty(DATA_PROPERTY);
        InputStream in = file != null ? new FileInputStream(file) : Server.class.getResourceAsStream("/data.json");
        if (in == null) {
            throw new IOException("data.json not on the classpath (or set -D" + DATA_PROPERTY + "=<file>)");
        }
        Server server;
        try {
            server = start(port, new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        // the apk that the version names on the storage domain: a file of that name beside data.json
        String apk = Store.str(server.store.dataObject("version"), "url");
        String name = apk.substring(apk.lastIndexOf('/') + 1);
        InputStream apkIn = file != null ? new FileInputStream(new File(new File(file).getAbsoluteFile().getParentFile(), name))
                : Server.class.getResourceAsStream("/" + name);
        if (apkIn == null) {
            throw new IOException(name + " not beside data.json");
        }
        try {
            server.store.files.put(apk.substring(Store.str(server.store.dataObject("qiniu"), "domain").length()), readAll(apkIn));
        } finally {
            apkIn.close();
        }
        return server;
    }

    /** starts the stand-in with the given data (the JSON text of a data file) */
    public static Server start(int port, String dataJson) throws IOException {
        return new Server(port, dataJson);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/": the app's AppGlobals.apiBaseUrl and AppGlobals.smsBaseUrl */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- what tests may look at or change

    /** the last SMS code sent to a mobile (without area code) and not yet used, or null */
    public synchronized String smsCode(String mobile) {
        Store.SmsCode c = store.smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    /** every SMS "sent", as "<to>: <text>" */
    public synchronized List<String> sentSms() {
        return new ArrayList<>(store.smsOutbox);
    }

    /** lets every access token issued so far expire (refresh tokens stay valid) */
    public synchronized void expireAccessTokens() {
        for (Store.Token t : store.accessTokens.values()) {
            t.expiresAt = 0;
        }
    }

    /** the user's wallet deposit orders (Ping++ charges), oldest first */
    public synchronized List<JsonObject> deposits(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : store.deposits.values()) {
            if (userId.equals(Store.str(d, "user_id"))) {
                list.add(Store.copy(d).getAsJsonObject());
            }
        }
        return list;
    }

    /** a user as the server keeps it (without password), or null */
    public synchronized JsonObject user(String id) {
        JsonObject u = store.users.get(id);
        return u == null ? null : store.userView(id, id);
    }

    /** as the operator would: sets a user's wallet balance (yuan) and Y-coins */
    public synchronized void fund(String userId, double walletYuan, int ybCoins) {
        JsonObject u = store.user(userId);
        u.addProperty("wallet_balance", walletYuan);
        u.addProperty("yb_count", ybCoins);
    }

    /** the feedback users sent (advise/store), oldest first */
    public synchronized List<JsonObject> advices() {
        return new ArrayList<>(media.advices);
    }

    /** the reports users sent (report/infos), each with its photos, oldest first */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(media.reports.values());
    }

    // ---- routing

    void route(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        String body = "";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            body = new String(raw, StandardCharsets.UTF_8);
            if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().startsWith("/files/")) {
                serveFile(ex);
                return;
            }
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body);
            r.raw = raw;
            synchronized (this) {
                answer = dispatch(r);
            }
        } catch (ApiException e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("message", e.getMessage());
            error.addProperty("status_code", e.status);
            answer = error;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("message", String.valueOf(e));
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body)
                    + " -> " + status + " " + new String(bytes, StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET files/{key}: the bytes stored under the key (uploads, the apk); the storage domain of data.json names it */
    private void serveFile(HttpExchange ex) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = store.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (bytes == null) {
            throw ApiException.notFound(404, "Not Found");
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(Request r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                r.params.put(route.names.get(i), m.group(i + 1));
            }
            if (route.auth != Auth.NONE) {
                r.token = store.check(r.headers.getFirst("Authorization"));
                if (route.auth == Auth.USER) {
                    r.me();
                }
                if (r.token.userId != null) {
                    store.user(r.token.userId).addProperty("last_actively_at", Store.now());
                }
            }
            return route.handler.handle(r);
        }
        throw pathKnown ? new ApiException(405, 405, "Method Not Allowed") : ApiException.notFound(404, "Not Found");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** java ... com.telvinia.yeba.server.Server [port]: runs until killed, printing its base URL and each request */
    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.verbose = true;
        System.out.println("Yeba REST server stand-in listening on " + server.getBaseUrl());
    }
}
