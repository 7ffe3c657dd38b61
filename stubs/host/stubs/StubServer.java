/*
 * Serves fixed JSON over HTTP on the loopback address: /stations returns stations.json whole,
 * /notices returns a page of up to ten items from notices.json with a hasNext flag, and any other
 * path gets a 404 with no body.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the station and notice server (the real one is not rebuilt): serves
 * dataDir/stations.json at /stations and pages of dataDir/notices.json at /notices?page=N.
 */
public final class StubServer {
    private static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final File dataDir;

    private StubServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts serving on 127.0.0.1:port. */
    public static StubServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(http, dataDir);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("/stations")) {
            body = Files.readAllBytes(new File(dataDir, "stations.json").toPath());
        } else if (path.equals("/notices")) {
            int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 0;
            body = notices(page).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String notices(int page) throws IOException {
        try {
            JSONArray all = new JSONArray(Files.readString(new File(dataDir, "notices.json").toPath()));
            JSONArray slice = new JSONArray();
            for (int i = page * PAGE_SIZE; i < Math.min(all.length(), (page + 1) * PAGE_SIZE); i++) {
                slice.put(all.get(i));
            }
            return new JSONObject().put("notices", slice)
                    .put("hasNext", (page + 1) * PAGE_SIZE < all.length()).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
