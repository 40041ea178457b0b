// Part of the stand-in for the car maker's servers (see MakerServers): one request, as its routes read it.
package makerservers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class Exchange {

    public final String method;
    public final String path;
    /** The query's parameters, then a form body's (application/x-www-form-urlencoded). */
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange http;
    private final Store store;
    Matcher matcher;

    Exchange(HttpExchange http, Store store) throws IOException {
        this.http = http;
        this.store = store;
        this.method = http.getRequestMethod();
        // One leading slash: a client whose base URL ends with one and whose path starts with another sends two
        // (which the URI reads as an authority: "//cms/terms" is authority "cms", path "/terms").
        URI uri = http.getRequestURI();
        this.path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getRawPath()).replaceAll("^/+", "/");
        try (InputStream in = http.getRequestBody()) {
            body = in.readAllBytes();
        }
        parse(http.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(text());
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A segment that the route's path names {name}, decoded. */
    public String param(String name) {
        return URLDecoder.decode(matcher.group(name), StandardCharsets.UTF_8);
    }

    /** A query or form parameter, or null. */
    public String query(String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    /** Every value of a query parameter that the query repeats (as vin[]). */
    public List<String> queries(String name) {
        return params.getOrDefault(name, List.of());
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (JsonNull when empty). */
    public JsonElement json() {
        return body.length == 0 ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text());
    }

    /**
     * The email of the user whose token the request carries: a Bearer token, or any header or parameter
     * whose value is a token the store issued, or the back office's body token; null when none.
     */
    public String user() {
        String authorization = header("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            String email = store.emailOfToken(authorization.substring(7).trim());
            if (email != null) return email;
        }
        for (Map.Entry<String, List<String>> header : http.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                String email = store.emailOfToken(value);
                if (email != null) return email;
            }
        }
        for (List<String> values : params.values()) {
            String email = store.emailOfToken(values.get(0));
            if (email != null) return email;
        }
        return bodyToken();
    }

    /** The user of the back office's body token ({@code {"token": ...}}), when the body is such a JSON object. */
    private String bodyToken() {
        JsonElement body;
        try {
            body = json();
        } catch (JsonParseException e) {
            return null;
        }
        JsonElement token = body.isJsonObject() ? body.getAsJsonObject().get("token") : null;
        return token == null || !token.isJsonPrimitive() ? null : store.emailOfToken(token.getAsString());
    }

    void send(Reply reply) throws IOException {
        reply.headers.forEach((name, value) -> http.getResponseHeaders().add(name, value));
        if (reply.body == null) {
            http.sendResponseHeaders(reply.status, -1);
            http.close();
            return;
        }
        http.getResponseHeaders().add("Content-Type", reply.contentType);
        http.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
