package com.pelrolor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the remote HTTP(S) hosts that the app calls (see stubs/hosts): one local server on
 * ports 80 and 443 that answers each registered host and path through a {@link Route} (see {@link Routes}).
 * The JVM is pointed at it by surefire's argLine: jdk.net.hosts.file (the build's copy of stubs/hosts),
 * javax.net.ssl.trustStore (the build's certificate for those hosts) and stubserver.keystore.
 */
public final class StubServer {
    /** Set once a server of this JVM listens, so that test classes in other class loaders skip the start. */
    private static final String STARTED = "stubserver.started";
    private static final String PASSWORD = "stubserver";
    private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();

    private StubServer() {
    }

    /**
     * Starts the server once per JVM; later calls (from any test class, in any class loader) do nothing.
     * Returns the address that it serves.
     */
    public static synchronized String start() {
        if (System.getProperty(STARTED) != null) {
            return System.getProperty(STARTED);
        }
        Routes.addAll();
        final InetAddress address = bindAddress();
        final Exception[] failure = new Exception[1];
        // Started from a daemon thread so that the servers' threads do not keep the JVM alive.
        Thread starter = daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    listen(address);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "stubserver-start");
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stub server did not start on " + address, failure[0]);
        }
        System.setProperty(STARTED, address.getHostAddress() + " (ports 80 and 443)");
        return System.getProperty(STARTED);
    }

    /** Registers a route; a path ending in "*" matches every path that starts with the part before it. */
    static void add(String host, String path, Route route) {
        ROUTES.put(host.toLowerCase() + path, route);
    }

    /** A file under stubs/data (or the directory named by -Dstubserver.data). */
    public static File dataFile(String name) {
        return new File(System.getProperty("stubserver.data", "stubs/data"), name);
    }

    /** The text of a file under stubs/data. */
    public static String readData(String name) throws IOException {
        return new String(readBytes(dataFile(name)), StandardCharsets.UTF_8);
    }

    /** The bytes of a file. */
    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    /** The address that the hosts file gives the stood-in hosts: the build's own loopback address. */
    private static InetAddress bindAddress() {
        try {
            String first = ROUTES.keySet().iterator().next();
            return InetAddress.getByName(first.substring(0, first.indexOf('/')));
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static void listen(InetAddress address) throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return daemon(r, "stubserver");
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            http.createContext("/", handler);
            http.setExecutor(executor);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", handler);
            https.setExecutor(executor);
            http.start();
            https.start();
        } catch (BindException e) {
            // Another class loader or JVM of this build already serves this address.
            System.err.println("stubserver: " + address + " is already served (" + e.getMessage() + ")");
        }
    }

    /**
     * The server's side of TLS from the build's key store. It runs on Conscrypt when the JVM has it (as under
     * Robolectric): once Robolectric puts Conscrypt first among the providers, the JDK's own TLS fails to
     * start (its EC groups are then made by Conscrypt), while Conscrypt works whatever the order.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore");
        if (path == null) {
            throw new IllegalStateException("-Dstubserver.keystore is not set (see surefire's argLine in pom.xml)");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context;
        Provider conscrypt = Security.getProvider("Conscrypt");
        try {
            if (conscrypt == null) {
                conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
            }
            context = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            context = SSLContext.getInstance("TLS", "SunJSSE");
        }
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        StubReply reply;
        StubRequest request = null;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            request = new StubRequest(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Route route = find(host + request.path);
            if (route == null) {
                System.err.println("stubserver: no route for " + request);
                reply = StubReply.text(404, "text/plain", "no route for " + host + request.path);
            } else {
                reply = route.answer(request);
            }
        } catch (Exception e) {
            System.err.println("stubserver: " + request + " failed: " + e);
            reply = StubReply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Route find(String key) {
        Route exact = ROUTES.get(key);
        if (exact != null) {
            return exact;
        }
        Route route = null;
        int longest = -1;
        for (Map.Entry<String, Route> entry : ROUTES.entrySet()) {
            String prefix = entry.getKey().substring(0, entry.getKey().length() - 1);
            if (entry.getKey().endsWith("*") && key.startsWith(prefix) && prefix.length() > longest) {
                longest = prefix.length();
                route = entry.getValue();
            }
        }
        return route;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
