/*
 * Small working replacement of the app server that push registrations are posted to (the real
 * one cannot be had here). Run: java stubs/PushServer.java <port>
 * POST /register and POST /unregister take a form with regId (and name, email); GET / lists the
 * registered ids, one a line.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class PushServer {
    static final Set<String> registered = new ConcurrentSkipListSet<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PushServer::handle);
        server.start();
        System.out.println("PushServer listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String regId = null;
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("regId")) {
                    regId = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            if (regId == null) {
                status = 400;
            } else if (path.endsWith("/register")) {
                registered.add(regId);
            } else if (path.endsWith("/unregister")) {
                registered.remove(regId);
            } else {
                status = 404;
            }
        }
        byte[] body = (status == 200 ? String.join("\n", registered) : "").getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
