// Part of the stand-in for the car maker's servers (see MakerServers): one answer.
package makerservers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** A back-office answer: the payload under "success". */
    public static Reply success(Object payload) {
        JsonObject answer = new JsonObject();
        answer.add("success", payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload));
        return ok(answer);
    }

    /** A back-office error: its code and label under "errors" (the back office answers errors with 200). */
    public static Reply errors(int code, String label) {
        JsonObject errors = new JsonObject();
        errors.addProperty(String.valueOf(code), label);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return ok(answer);
    }

    /** The middleware's error that the app's failure handlers read: an HTTP error with its code and message. */
    public static Reply error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return json(code, answer);
    }

    /** The answer to a token that the store did not issue: the app then refreshes its tokens. */
    public static Reply unauthorized() {
        return json(401, "{\"errors\":{\"401\":\"invalid token\"}}");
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
