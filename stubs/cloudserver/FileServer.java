/*
 * Stand-in for the file storage of the app's LeanCloud server: serves the seeded placeholder
 * pictures over http so that Glide and Fresco load real urls. See README.
 */
package cloudserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * An http server on the configured host (server.properties, or -Dcloudserver.host) and a port
 * chosen at start; GET /files/NAME answers the picture NAME from cloudserver/files.
 */
final class FileServer {
    private static String baseUrl;

    private FileServer() {
    }

    /**
     * Starts the server once per process and answers its base url, e.g. http://127.0.0.1:41234.
     */
    static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            String host = System.getProperty("cloudserver.host", CloudServer.settings().getProperty("host"));
            HttpServer server = HttpServer.create(new InetSocketAddress(host, 0), 0);
            server.createContext("/files/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                byte[] body = name.contains("/") ? null : read("/cloudserver/files/" + name);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "cloudserver-files");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            baseUrl = "http://" + host + ":" + server.getAddress().getPort();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("file server did not start", e);
        }
    }

    static byte[] read(String resource) throws IOException {
        try (InputStream in = FileServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
