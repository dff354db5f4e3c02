// Stands in for the statistics servers (dh/dr/dc.statsapi.example and 203.0.113.10:8092) that
// com.telmerex.statistics.HttpSender posts to: a local HTTP server taking POST on the four paths,
// answering 200 "ok", and keeping each request so that a run can read back what was sent.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatsServer {
    public static final String[] PATHS = {
            "/l/api/log/operate/write", "/l/api/log/timely/write", "/l/api/log/err/write",
            "/l/api/eventCollectRule/rule" };

    /** One request as received. */
    public static final class Request {
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String path, String query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    exchange.close();
                    return;
                }
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                received.add(new Request(exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body.toByteArray()));
                byte[] answer = "ok".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        };
        for (String path : PATHS) {
            server.createContext(path, handler);
        }
        server.start();
    }

    /** http://127.0.0.1:port, to put in place of the statistics addresses. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> getReceived() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
