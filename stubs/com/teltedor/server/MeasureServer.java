/*
 * Stand-in for the maker's server (3d.example, 3d.measure.example, 3d.quotation.example, www.pgyer.com, ...), which
 * can't be had. The app keeps its URLs; the JVM's jdk.net.hosts.file maps those names to this machine, where this
 * server answers on ports 80 (HTTP) and 443 (HTTPS, certificate made at build time by keytool, key store named by
 * the system properties measure.server.keystore / measure.server.keystorePassword).
 * One server per JVM: tests and the start command call start(). What is uploaded is kept in memory and what is
 * asked for is computed from it. Paths are routed without the /measure/open/ prefix; each area adds its handlers
 * with route(path, handler) in its own class (Accounts, AppInfo, ...); secureRoute() for paths refused over plain HTTP.
 */
package com.teltedor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MeasureServer {
    public static final String OK = "10000";
    private static final String APP_PREFIX = "/measure/open/";
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Set<String> httpsOnly = new HashSet<>();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer http;
    private static HttpsServer https;

    /** Answers one path; the returned object is sent as JSON. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    static {
        Accounts.addRoutes();
        AppInfo.addRoutes();
        Houses.addRoutes();
        Schedules.addRoutes();
        Cad.addRoutes();
        Quotation.addRoutes();
        Content.addRoutes();
        Coins.addRoutes();
        Design.addRoutes();
    }

    /** path: below /measure/open/ (e.g. "accountapi/new-login"), or absolute for other sites ("/apiv1/app/view"). */
    static void route(String path, Handler handler) {
        routes.put(trimSlashes(path.startsWith("/") ? path : APP_PREFIX + path), handler);
    }

    /** As route(), for what carries passwords or contact data: refused over plain HTTP. */
    static void secureRoute(String path, Handler handler) {
        route(path, handler);
        httpsOnly.add(trimSlashes(APP_PREFIX + path));
    }

    /** The ResultMsg envelope: {"code": "10000" for success, "msg", "data"}. */
    static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    /** JSON text, for the string fields the app parses again. */
    static String json(Object o) {
        return gson.toJson(o);
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            String keystore = System.getProperty("measure.server.keystore");
            if (keystore == null) {
                throw new IllegalStateException("measure.server.keystore is not set (see pom.xml)");
            }
            char[] password = System.getProperty("measure.server.keystorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);

            final HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            final HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            plain.createContext("/", MeasureServer::dispatch);
            secure.createContext("/", MeasureServer::dispatch);
            // the dispatcher threads inherit the daemon flag of the thread that starts them:
            // started from a daemon thread, the server never keeps the JVM alive on its own
            Thread starter = new Thread(() -> {
                plain.start();
                secure.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = plain;
            https = secure;
            log("listening on " + plain.getAddress() + " (http) and " + secure.getAddress() + " (https)");
        } catch (Exception e) {
            throw new IllegalStateException("measure server could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
        log("stopped");
    }

    /** The verification code last "sent" to this mobile number (or email), null if none is pending. */
    public static String lastCode(String mobile) {
        synchronized (routes) {
            return Accounts.pendingCode(mobile);
        }
    }

    /** Runs the server alone, until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        start();
        synchronized (MeasureServer.class) {
            MeasureServer.class.wait();
        }
    }

    static void log(String line) {
        System.out.println("[measure-server] " + line);
    }

    private static void dispatch(HttpExchange exchange) {
        String path = trimSlashes(exchange.getRequestURI().getRawPath());
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                log(exchange.getRequestMethod() + " " + path + " -> 404");
                send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such path\"}");
                return;
            }
            if (httpsOnly.contains(path) && !(exchange instanceof HttpsExchange)) {
                log(exchange.getRequestMethod() + " " + path + " -> 403 (plain HTTP)");
                send(exchange, 403, "{\"code\":\"403\",\"msg\":\"https only\"}");
                return;
            }
            Object answer;
            synchronized (routes) {
                answer = handler.handle(new Call(exchange));
            }
            if (answer instanceof byte[]) { // a stored file, sent as it is (e.g. an uploaded picture)
                byte[] bytes = (byte[]) answer;
                log(exchange.getRequestMethod() + " " + path + " -> " + bytes.length + " bytes");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            String body = json(answer);
            log(exchange.getRequestMethod() + " " + path + " -> " + body);
            send(exchange, 200, body);
        } catch (Exception e) {
            log(exchange.getRequestMethod() + " " + path + " failed: " + e);
            e.printStackTrace();
            try {
                send(exchange, 500, json(result("500", String.valueOf(e), null)));
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String trimSlashes(String path) {
        int end = path.length();
        while (end > 1 && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(0, end);
    }
}
