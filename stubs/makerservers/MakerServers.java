// Stand-in for the car maker's servers that the app calls (not to be had): the back office, the PIMS
// services, the identity server and the AMI module's services, in one JDK HTTP server on 127.0.0.1:8080,
// where the settings point. Its answers are computed from one store (Store), seeded from store.json beside
// this file; what the app sends is kept there. It is no part of the app: the start command and the tests
// run it beside the program.
package makerservers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MakerServers {

    /** The seed data, from the project's folder (the start and the tests run there). */
    public static final Path DATA = Paths.get(System.getProperty("makerservers.data", "stubs/makerservers/store.json"));

    /** Answers one request: a Reply, or null where the route does not apply (the next one is tried). */
    public interface Handler {
        Reply handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public final Store store;
    /** Each request taken, as "METHOD path?query", for a test to read. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private MakerServers(Store store, HttpServer server) {
        this.store = store;
        this.server = server;
    }

    /** Starts the servers on 127.0.0.1:8080 with the seed data; null when the port is taken. */
    public static MakerServers start() throws IOException {
        return start(DATA);
    }

    public static MakerServers start(Path data) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        } catch (BindException taken) {
            return null;
        }
        MakerServers servers = new MakerServers(Store.load(data), server);
        Identity.register(servers);
        Users.register(servers);
        Vehicles.register(servers);
        Dealers.register(servers);
        Services.register(servers);
        Media.register(servers);
        Documentation.register(servers);
        server.createContext("/", http -> {
            Exchange exchange = new Exchange(http, servers.store);
            servers.requests.add(exchange.method + " " + http.getRequestURI());
            Reply reply;
            try {
                synchronized (servers.store) {
                    reply = servers.answer(exchange);
                }
            } catch (RuntimeException | IOException e) {
                reply = Reply.json(500, "{\"error\":\"" + e.toString().replace('"', '\'') + "\"}");
            }
            exchange.send(reply);
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return servers;
    }

    /**
     * Adds a route: {@code path} is the request's path, where {name} stands for one segment (read back
     * with Exchange.param) and a trailing ** for the rest; the method "*" takes every method.
     */
    public void on(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replace("**", "\\E.*\\Q").replaceAll("\\{(\\w+)}", "\\\\E(?<$1>[^/]+)\\\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private Reply answer(Exchange exchange) throws IOException {
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equals(exchange.method)) continue;
            Matcher matcher = route.path.matcher(exchange.path);
            if (!matcher.matches()) continue;
            exchange.matcher = matcher;
            Reply reply = route.handler.handle(exchange);
            if (reply != null) return reply;
        }
        return Reply.json(404, "{\"error\":\"not found\"}");
    }

    public void stop() {
        server.stop(0);
    }
}
