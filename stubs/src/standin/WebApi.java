/* Stand-in for the event web API (not available here): on 127.0.0.1 it answers POST /results (port 3001) and
   POST /register (port 3002) with 200 and prints each body as "[web] /path body". */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

public class WebApi {
    public static void main(String[] args) throws IOException {
        start(body -> {
            System.out.println(body);
            System.out.flush();
        });
        System.out.println("[web] listening on 127.0.0.1:3001 (/results) and 127.0.0.1:3002 (/register)");
    }

    /** Starts both servers; each body received goes to the sink. */
    public static List<HttpServer> start(Consumer<String> sink) throws IOException {
        return List.of(serve(3001, "/results", sink), serve(3002, "/register", sink));
    }

    private static HttpServer serve(int port, String path, Consumer<String> sink) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) sink.accept("[web] " + path + " " + body);
            exchange.sendResponseHeaders(post ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
