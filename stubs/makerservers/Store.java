// Part of the stand-in for the car maker's servers (see MakerServers): the one store that every answer is
// computed from, seeded from the data file and kept in memory; the tokens it issued and whose they are.
// The server answers one request at a time under this object's lock; another thread that changes the
// store (the remote car) takes the same lock.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    /** The data file's object: its arrays (users, cars, dealers, ...) as the app's calls change them. */
    public final JsonObject root;
    private final Map<String, String> emailOfToken = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load(Path data) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The top-level array of that name (an empty one is added where the data file has none). */
    public synchronized JsonArray array(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The top-level object of that name (an empty one is added where the data file has none). */
    public synchronized JsonObject object(String name) {
        if (!root.has(name)) root.add(name, new JsonObject());
        return root.getAsJsonObject(name);
    }

    /** The first object of the array whose field holds that value (compared as text, case ignored); null if none. */
    public synchronized JsonObject find(String array, String field, String value) {
        if (value == null) return null;
        for (JsonElement element : array(array)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && value.equalsIgnoreCase(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    /** The objects of the array whose field holds that value. */
    public synchronized JsonArray filter(String array, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : array(array)) {
            JsonObject item = element.getAsJsonObject();
            if (value != null && item.has(field) && !item.get(field).isJsonNull() && value.equalsIgnoreCase(item.get(field).getAsString())) {
                found.add(item);
            }
        }
        return found;
    }

    /** The user of that email, or null. */
    public JsonObject user(String email) {
        return find("users", "email", email);
    }

    /** The car of that VIN, or null. */
    public JsonObject car(String vin) {
        return find("cars", "vin", vin);
    }

    /** The car of that VIN when the user of that email owns it, or null. */
    public JsonObject car(String vin, String email) {
        JsonObject car = car(vin);
        return car == null || email == null || !car.has("email") || !email.equalsIgnoreCase(car.get("email").getAsString()) ? null : car;
    }

    /** A new id, unique in this run. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A new token of that kind ("at", "rt", "code", "mym", ...) for the user. */
    public String issueToken(String kind, String email) {
        String token = kind + "-" + UUID.randomUUID();
        emailOfToken.put(token, email);
        return token;
    }

    /** The user a token was issued to, or null. */
    public String emailOfToken(String token) {
        return token == null ? null : emailOfToken.get(token);
    }

    /** Accepts a token that was issued elsewhere (a session that a test seeds) as the user's. */
    public void grant(String token, String email) {
        emailOfToken.put(token, email);
    }

    /** Takes a token back (a sign-out, a used code). */
    public void revoke(String token) {
        if (token != null) emailOfToken.remove(token);
    }
}
