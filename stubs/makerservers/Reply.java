// Part of the stand-in for the car maker's servers (see MakerServers): one answer.
package makerservers;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, String json) {
        return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON answer of a Gson tree or of any object that Gson writes. */
    public static Reply json(int status, Object value) {
        return json(status, GSON.toJson(value));
    }

    public static Reply ok(Object value) {
        return json(200, value);
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** A redirect to {@code location} (the browser's part of a sign-in follows it). */
    public static Reply redirect(String location) {
        Reply reply = new Reply(302, null, null);
        reply.headers.put("Location", location);
        return reply;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
