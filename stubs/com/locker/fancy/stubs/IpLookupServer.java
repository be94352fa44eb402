/* Stand-in for the IP look-up services the app calls for its location (not reachable here): a local server
 * on 127.0.0.1 that answers the caller's address (/ipJson.jsp) and the region and coordinates of an address
 * (/{ip}/json) from its own table of address ranges; loopback and private addresses are placed in its home city. */
package com.locker.fancy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class IpLookupServer {

    /** address prefix, region, "latitude,longitude" */
    private static final String[][] RANGES = {
            {"127.", "Shanghai", "31.2304,121.4737"},
            {"10.", "Shanghai", "31.2304,121.4737"},
            {"192.168.", "Shanghai", "31.2304,121.4737"},
            {"1.", "Beijing", "39.9042,116.4074"},
            {"81.", "England", "51.5074,-0.1278"},
            {"8.", "New York", "40.7128,-74.0060"},
    };

    private final HttpServer server;

    public IpLookupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ipJson.jsp", exchange -> ClinkOffersServer.send(exchange, 200,
                "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}"));
        server.createContext("/", this::lookUp);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void lookUp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ip = path.replaceAll("^/|/json$", "");
        for (String[] range : RANGES) {
            if (ip.startsWith(range[0])) {
                ClinkOffersServer.send(exchange, 200,
                        "{\"ip\":\"" + ip + "\",\"region\":\"" + range[1] + "\",\"loc\":\"" + range[2] + "\"}");
                return;
            }
        }
        ClinkOffersServer.send(exchange, 404, "{\"error\":\"unknown address\"}");
    }
}
