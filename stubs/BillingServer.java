package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the operator's billing server, which is not rebuilt here. It listens on this
 * machine at the port of the config's usr-buy-url. A charge request needs Pi (else 400); it is
 * recorded and answered 402 unpaid, unless that Pi was approved first through /approve?Pi=…,
 * a test's or a try's own call, which it then answers 200 once.
 * Runs alone with: java stubs/BillingServer.java [port]
 */
public class BillingServer implements HttpHandler {

    public static final int PORT = 18089;
    /** The query of each charge request, in order. */
    public static final List<String> sRecorded = new ArrayList<String>();
    private static final Set<String> sApproved = new HashSet<String>();
    private static HttpServer sServer;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("billing server stand-in on 127.0.0.1:" + sServer.getAddress().getPort());
    }

    /** Starts the server once per JVM. */
    public static synchronized void start(int port) throws IOException {
        if (sServer != null)
            return;
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/", new BillingServer());
        sServer.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String pi = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("Pi="))
                pi = URLDecoder.decode(pair.substring(3), "UTF-8");
        }
        int status;
        synchronized (BillingServer.class) {
            if (pi == null)
                status = 400;
            else if (exchange.getRequestURI().getPath().equals("/approve")) {
                sApproved.add(pi);
                status = 200;
            } else {
                sRecorded.add(query);
                status = sApproved.remove(pi) ? 200 : 402;
            }
        }
        byte[] body = (status == 200 ? "OK" : status == 402 ? "unpaid" : "Pi required").getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
