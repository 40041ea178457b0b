// Part of the stand-in for the car maker's servers (see MakerServers): the user's cars, their status, contracts, maintenance, alerts and videos, remote and LEV state, head-unit tokens, user vehicle steps and the car key, BTA trips, mobility pass, recalls and updates.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static makerservers.Reply.error;
import static makerservers.Reply.errors;
import static makerservers.Reply.success;

/**
 * Registers handlers on the given MakerServers for car paths, each reading or changing car records
 * kept as JSON objects in the "cars" collection of the shared Store. Most of them find the car by
 * VIN or id and pass it through owned, which keeps the car only when it has an email and that
 * email matches the request's user, or when the request names no user. The handlers answer through
 * Reply's ok, success, error or errors. Changes such as mileage edits, ownership, alert states,
 * performed maintenance and car keys are made in place on the stored objects, so later requests
 * see them. register sets up its own handlers, then calls registerConnected and registerBackOffice
 * for the rest.
 */
final class Vehicles {

    private Vehicles() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;

        // The Big Data service (PIMS): the user's vehicles and the last state of one.
        servers.on("GET", "/user/vehicles", e -> {
            String user = e.user();
            if (user == null) return error(401, "No valid token");
            JsonArray vehicles = new JsonArray();
            for (JsonElement car : store.filter("cars", "email", user)) {
                JsonObject item = new JsonObject();
                item.add("vin", car.getAsJsonObject().get("vin"));
                item.add("id", car.getAsJsonObject().get("id"));
                vehicles.add(item);
            }
            JsonObject embedded = new JsonObject();
            embedded.add("vehicles", vehicles);
            JsonObject answer = new JsonObject();
            answer.add("_embedded", embedded);
            return Reply.ok(answer);
        });
        servers.on("GET", "/user/vehicles/{id}/status", e -> {
            JsonObject car = owned(store, e, store.find("cars", "id", e.param("id")));
            if (car == null || !car.has("remote")) return error(404, "Unknown vehicle");
            return Reply.ok(status(car.getAsJsonObject("remote")));
        });

        // The remote LEV state, as the back office gives it (v2, and v1's LEV vehicle).
        servers.on("GET", "/car/v1/remotelev/{vin}", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("remote")) return error(404, "Unknown vehicle");
            return success(remoteLev(car));
        });
        servers.on("POST", "/user/vehicles/{vin}/lev", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("remote")) return error(404, "Unknown vehicle");
            JsonObject lev = remoteLev(car);
            lev.getAsJsonObject("electricEnergyInformation").getAsJsonObject("chargingInfo").addProperty("remainingTime", 0);
            return success(lev);
        });

        // The user's cars (v2): their details, add, mileage edit, delete, contracts.
        servers.on("GET", "/car/v1/vehicle/{vin}", e -> {
            JsonObject car = store.car(e.param("vin"));
            if (car == null) return error(404, "Unknown vehicle");
            JsonObject details = new JsonObject();
            for (String field : new String[]{"vin", "lcdv", "short_label", "visual", "eligibility", "attributes", "types"}) {
                details.add(field, car.get(field));
            }
            details.addProperty("type_vehicle", car.get("type_vehicle").getAsString());
            return success(details);
        });
        servers.on("POST", "/me/v1/user/vehicles/add", e -> {
            String user = e.user();
            JsonObject body = e.json().getAsJsonObject();
            JsonObject car = store.car(body.get("vin").getAsString());
            if (user == null) return error(401, "No valid token");
            if (car == null || car.has("email") && !user.equalsIgnoreCase(car.get("email").getAsString())) return error(404, "Unknown vehicle");
            car.addProperty("email", user);
            car.add("mileage", body.get("mileage"));
            return success(true);
        });
        servers.on("PUT", "/me/v1/user/vehicles/{vin}/edit", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return error(404, "Unknown vehicle");
            car.add("mileage", e.json().getAsJsonObject().get("mileage"));
            return success(userVehicle(car));
        });
        servers.on("DELETE", "/me/v1/vehicle/{vin}", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return error(404, "Unknown vehicle");
            car.remove("email");
            return success(true);
        });
        servers.on("GET", "/shop/v1/contracts/{vin}", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return error(404, "Unknown vehicle");
            return success(car.has("contracts") ? car.get("contracts") : new JsonObject());
        });

        // The back office's (v1) cars of the user and the car of a VIN.
        servers.on("POST", "/user/vehicles", e -> {
            String user = e.user();
            if (user == null) return Services.tokenError();
            JsonArray cars = new JsonArray();
            for (JsonElement car : store.filter("cars", "email", user)) cars.add(userVehicle(car.getAsJsonObject()));
            return success(cars);
        });
        servers.on("GET", "/vehicles/vin/{vin}", e -> {
            JsonObject car = store.car(e.param("vin"));
            return car == null ? error(404, "Unknown vehicle") : success(userVehicle(car));
        });
        servers.on("POST", "/user/vehicles/{vin}/update", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return error(404, "Unknown vehicle");
            JsonObject body = e.json().getAsJsonObject();
            if (body.has("mileage")) car.add("mileage", body.get("mileage"));
            return success(userVehicle(car));
        });
        // The car found speaking the CEA protocol (a head unit's connection): the back office makes it CEA eligible.
        servers.on("POST", "/user/vehicles/{vin}/cea", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return errors(404, "Unknown vehicle");
            JsonArray eligibility = array(car, "eligibility");
            if (!eligibility.contains(new JsonPrimitive("cea"))) eligibility.add("cea");
            return success(userVehicle(car));
        });
        servers.on("GET", "/vehicles/videos", e -> {
            JsonObject car = store.car(e.query("id"));
            return success(car != null && car.has("videos") ? car.get("videos") : new JsonArray());
        });

        // Maintenance: the car's plan, a performed step declared or removed.
        servers.on("POST", "/car/v1/user/vehicles/{vin}/maintenance", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return error(404, "Unknown vehicle");
            JsonObject body = e.json().getAsJsonObject();
            if (body.has("mileage") && !body.get("mileage").isJsonNull()) car.add("mileage", body.get("mileage"));
            return success(plan(car));
        });
        servers.on("POST", "/car/v1/user/vehicles/{vin}/maintenance_performed", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return error(404, "Unknown vehicle");
            return success(perform(store, car.getAsJsonObject("maintenance"), e.json().getAsJsonObject()));
        });
        servers.on("POST", "/car/v1/user/vehicles/{vin}/maintenance_performed/{mid}/remove", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return error(404, "Unknown vehicle");
            return unperform(car.getAsJsonObject("maintenance"), e.param("mid")) ? removed() : error(404, "Unknown maintenance");
        });

        // The alerts of the user's cars, and one marked (read, skipped, ...).
        servers.on("GET", "/shop/v1/alerts", e -> {
            JsonArray alerts = new JsonArray();
            int fresh = 0;
            for (JsonElement car : store.filter("cars", "email", e.user())) {
                for (JsonElement alert : array(car.getAsJsonObject(), "alerts")) {
                    JsonObject item = alert.getAsJsonObject().deepCopy();
                    item.add("vin", car.getAsJsonObject().get("vin"));
                    alerts.add(item);
                    if ("1".equals(item.get("status").getAsString())) fresh++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("alerts", alerts);
            answer.addProperty("new_alerts_count", fresh);
            answer.add("updated_mileages", new JsonArray());
            return success(answer);
        });
        servers.on("PUT", "/shop/v1/alerts/{id}", e -> {
            for (JsonElement car : store.filter("cars", "email", e.user())) {
                for (JsonElement alert : array(car.getAsJsonObject(), "alerts")) {
                    if (!alert.getAsJsonObject().get("id").getAsString().equals(e.param("id"))) continue;
                    JsonObject body = e.json().getAsJsonObject();
                    for (String field : new String[]{"status", "sub_status", "comment"}) {
                        if (body.has(field)) alert.getAsJsonObject().add(field, body.get(field));
                    }
                    // An alert handled (no longer status 1) leaves the new ones.
                    if (body.has("status") && !"1".equals(body.get("status").getAsString())) alert.getAsJsonObject().addProperty("type", "OLD");
                    JsonObject done = new JsonObject();
                    done.addProperty("message", "UPDATED");
                    return success(done);
                }
            }
            return error(404, "Unknown alert");
        });
        registerConnected(servers);
        registerBackOffice(servers);
    }

    /**
     * The back office's paths of one car: (v1) its maintenance plan and steps performed, its BTA contract (secure code,
     * trips and their positions, last position, alerts), mobility pass, recall campaigns, (v1 and v2) its units' map and
     * software updates, (v2) the VIN read off a photo or decrypted from a navigation link; and the CVS's services (FDS) of the car.
     */
    private static void registerBackOffice(MakerServers servers) {
        Store store = servers.store;
        servers.on("POST", "/vehicles/{vin}/maintenance", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return errors(404, "Unknown vehicle");
            JsonObject body = e.json().getAsJsonObject();
            if (body.has("mileage") && body.get("mileage").getAsLong() > 0) car.add("mileage", body.get("mileage"));
            return success(plan(car));
        });
        // A step (by its age id) or a technical control (by its id) declared performed, or that record removed.
        servers.on("POST", "/user/vehicles/{vin}/maintenance/performed", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return errors(404, "Unknown vehicle");
            JsonObject plan = car.getAsJsonObject("maintenance");
            JsonObject body = e.json().getAsJsonObject();
            JsonObject declared = new JsonObject();
            for (String field : new String[]{"cost", "comments", "mileage"}) {
                if (body.has(field)) declared.add(field, body.get(field));
            }
            if (body.has("registration_date") && !body.get("registration_date").isJsonNull()) declared.add("timestamp", body.get("registration_date"));
            if ("control".equals(e.query("type"))) {
                declared.add("control", body.get("id"));
            } else {
                for (JsonElement step : array(plan, "pas")) {
                    JsonObject theo = step.getAsJsonObject().getAsJsonObject("theo");
                    if (theo.has("age_id") && theo.get("age_id").getAsString().equals(body.get("id").getAsString())) {
                        declared.add("age", theo.get("age"));
                        declared.add("distance", theo.get("mileage"));
                    }
                }
            }
            return success(perform(store, plan, declared));
        });
        servers.on("POST", "/user/vehicles/{vin}/maintenance/performed/{pid}/delete", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("maintenance")) return errors(404, "Unknown vehicle");
            return unperform(car.getAsJsonObject("maintenance"), e.param("pid")) ? removed() : errors(404, "Unknown maintenance");
        });

        // The BTA contract (a reload when no code is sent): the secure code sent checked (132 when wrong, 404 for a car without the contract).
        servers.on("POST", "/user/vehicles/{vin}/contracts/bta", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("bta")) return errors(404, "No BTA contract");
            JsonObject contract = car.getAsJsonObject("bta").getAsJsonObject("contract");
            JsonElement code = e.json().getAsJsonObject().get("code");
            if (code != null && !code.getAsString().equals(contract.get("code_secure").getAsString())) return errors(132, "Wrong secure code");
            return success(contract);
        });
        // Its trips between two dates (milliseconds; the trips' dates are in seconds), one trip's positions, the last one.
        servers.on("POST", "/api/v1/user/vehicles/{vin}/contracts/bta/trips", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("bta")) return errors(404, "No BTA contract");
            long from = e.query("from") == null ? 0 : Long.parseLong(e.query("from"));
            long to = e.query("to") == null ? Long.MAX_VALUE : Long.parseLong(e.query("to"));
            JsonArray trips = new JsonArray();
            for (JsonElement element : array(car.getAsJsonObject("bta"), "trips")) {
                long start = element.getAsJsonObject().get("startDate").getAsLong() * 1000;
                if (start < from || start > to) continue;
                JsonObject trip = element.getAsJsonObject().deepCopy();
                trip.remove("positions");
                trips.add(trip);
            }
            JsonObject answer = new JsonObject();
            answer.add("trips", trips);
            return success(answer);
        });
        servers.on("POST", "/api/v1/user/vehicles/{vin}/contracts/bta/trips/{id}", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("bta")) return errors(404, "No BTA contract");
            for (JsonElement element : array(car.getAsJsonObject("bta"), "trips")) {
                JsonObject trip = element.getAsJsonObject();
                if (!trip.get("id").getAsString().equals(e.param("id"))) continue;
                JsonObject answer = new JsonObject();
                answer.add("vin", car.get("vin"));
                answer.add("id", trip.get("id"));
                answer.add("timestamp", trip.get("startDate"));
                answer.add("positions", array(trip, "positions"));
                return success(answer);
            }
            return errors(404, "Unknown trip");
        });
        servers.on("POST", "/api/v1/user/vehicles/{vin}/contracts/bta/lastposition", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("bta")) return errors(404, "No BTA contract");
            JsonObject last = null;
            for (JsonElement trip : array(car.getAsJsonObject("bta"), "trips")) {
                for (JsonElement position : array(trip.getAsJsonObject(), "positions")) {
                    if (last == null || position.getAsJsonObject().get("timestamp").getAsLong() > last.get("timestamp").getAsLong()) {
                        last = position.getAsJsonObject();
                    }
                }
            }
            return last == null ? errors(404, "No position") : success(last);
        });
        servers.on("POST", "/api/v1/user/vehicles/{vin}/contracts/bta/alerts", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("bta")) return errors(404, "No BTA contract");
            JsonObject answer = new JsonObject();
            answer.add("alerts", array(car.getAsJsonObject("bta"), "alerts"));
            return success(answer);
        });

        servers.on("POST", "/user/vehicles/{vin}/mobilitypass", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            return car == null || !car.has("mobility_pass") ? errors(404, "No mobility pass") : success(car.get("mobility_pass"));
        });
        // The recall campaigns of the car: 1 with those to do, 2 when none (217: a VIN the back office does not know).
        servers.on("POST", "/user/vehicles/{vin}/recall", e -> {
            JsonObject car = store.car(e.param("vin"));
            if (car == null) return errors(217, "Unknown VIN");
            JsonObject answer = new JsonObject();
            JsonArray campaigns = array(car, "recalls");
            answer.addProperty("messageType", campaigns.isEmpty() ? 2 : 1);
            if (campaigns.isEmpty()) answer.addProperty("messageContent", "No campaign for this vehicle");
            answer.add("campaigns", campaigns);
            return success(answer);
        });
        // The map (v1's MapCare: a list) and software updates of the car's units; 701: none for the car (RCC's answer has no wrapper).
        servers.on("POST", "/user/vehicles/{vin}/mapcare", e -> update(store, e, "MAPCARE"));
        servers.on("POST", "/user/vehicles/{vin}/nacsoft", e -> update(store, e, "NAC_SOFT"));
        servers.on("GET", "/car/v1/vehicles/{vin}/nac/carto", e -> update(store, e, "NAC_MAPS"));
        servers.on("GET", "/car/v1/vehicles/{vin}/aio/soft", e -> update(store, e, "AIO"));
        servers.on("GET", "/car/v1/vehicles/{vin}/rcc/soft", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            JsonObject updates = car == null ? null : car.getAsJsonObject("updates");
            return updates != null && updates.has("RCC") ? Reply.ok(updates.get("RCC")) : update(store, e, "RCC");
        });
        // The VIN read off the photo of the car being added: the car of the store that no user owns yet.
        servers.on("POST", "/me/v1/scan-vin", e -> {
            for (JsonElement car : store.array("cars")) {
                if (car.getAsJsonObject().has("email")) continue;
                JsonObject vin = new JsonObject();
                vin.add("VIN", car.getAsJsonObject().get("vin"));
                return success(vin);
            }
            return errors(404, "No VIN read");
        });
        // The VIN of a navigation link, which carries it encrypted: the car of the store whose "mynav_vin" it is.
        servers.on("POST", "/me/v1/mynav_decrypt_vin", e -> {
            JsonObject car = store.find("cars", "mynav_vin", e.query("xcsrf"));
            return car == null ? error(404, "Unknown vehicle") : success(car.get("vin"));
        });
        // The services (FDS) of a car: its contracts'.
        servers.on("GET", "/cvs/v4/mobile/vehicles/{vin}/fds", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null) return error(404, "Unknown vehicle");
            JsonArray services = new JsonArray();
            for (JsonObject held : contracts(car)) {
                JsonObject service = new JsonObject();
                service.add("name", held.get("title"));
                service.add("code", held.get("code"));
                services.add(service);
            }
            JsonObject answer = new JsonObject();
            answer.add("services", services);
            return Reply.ok(answer);
        });
    }

    /** The CVS's user vehicle steps (a car association, the steps its services need) and the head-unit tokens. */
    private static void registerConnected(MakerServers servers) {
        Store store = servers.store;
        servers.on("GET", "/cvs/v4/mobile/car_associations/{id}", e -> {
            for (JsonElement element : store.filter("cars", "email", e.user())) {
                JsonObject car = element.getAsJsonObject();
                JsonArray services = new JsonArray();
                for (JsonObject contract : contracts(car)) {
                    if (contract.has("association_id") && contract.get("association_id").getAsString().equals(e.param("id"))) services.add(contract.get("code"));
                }
                if (services.isEmpty()) continue;
                JsonObject association = new JsonObject();
                association.addProperty("id", e.param("id"));
                association.add("vin", car.get("vin"));
                association.add("services", services);
                return Reply.ok(association);
            }
            return error(404, "Unknown car association");
        });
        servers.on("GET", "/cvs/v4/mobile/services/configuration", e -> {
            String user = e.user();
            if (user == null) return error(401, "No valid token");
            // The steps that the user's cars' services need, and where the user stands on each.
            JsonArray steps = new JsonArray();
            for (String service : String.valueOf(e.query("services")).split(",")) {
                for (JsonElement car : store.filter("cars", "email", user)) {
                    JsonObject needed = car.getAsJsonObject().getAsJsonObject("steps");
                    if (needed != null && needed.has(service)) needed.getAsJsonArray(service).forEach(step -> {
                        if (!steps.contains(step)) steps.add(step);
                    });
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("steps", steps);
            return Reply.ok(answer);
        });
        // The car's connected units, and its car key: the titles of the user's car, a key given for the car data read from it.
        servers.on("GET", "/vehicles/{vin}/tcu", e -> {
            JsonObject car = owned(store, e, store.car(e.param("vin")));
            if (car == null || !car.has("tcus")) return error(404, "Unknown vehicle");
            JsonObject embedded = new JsonObject();
            embedded.add("tcus", car.get("tcus"));
            JsonObject answer = new JsonObject();
            answer.add("_embedded", embedded);
            return Reply.ok(answer);
        });
        servers.on("GET", "/cvs/v4/mobile/cartitles", e -> {
            JsonObject car = owned(store, e, store.car(e.query("vin")));
            JsonArray titles = new JsonArray();
            if (car != null && car.has("car_key")) titles.add(car.get("car_key"));
            JsonObject answer = new JsonObject();
            answer.add("cartitles", titles);
            return Reply.ok(answer);
        });
        servers.on("POST", "/cvs/v4/mobile/carkeys", e -> {
            String data = new String(java.util.Base64.getDecoder().decode(e.json().getAsJsonObject().get("CarData").getAsString()),
                    java.nio.charset.StandardCharsets.UTF_8);
            String uin = com.google.gson.JsonParser.parseString(data).getAsJsonObject().get("uin").getAsString();
            JsonObject answer = new JsonObject();
            for (JsonElement element : store.filter("cars", "email", e.user())) {
                JsonObject car = element.getAsJsonObject();
                for (JsonElement tcu : array(car, "tcus")) {
                    if (!tcu.getAsJsonObject().get("uin").getAsString().equals(uin)) continue;
                    String now = Instant.now().toString();
                    JsonObject key = car.has("car_key") ? car.getAsJsonObject("car_key") : new JsonObject();
                    key.addProperty("cvs_status", "ACTIVE");
                    key.addProperty("car_keys_verified", true);
                    key.addProperty("car_keys_last_update", now);
                    key.addProperty("max_reactivation_date", now);
                    car.add("car_key", key);
                    // The car key step of the car's services is done.
                    if (car.has("steps")) car.getAsJsonObject("steps").entrySet().forEach(service -> service.getValue().getAsJsonArray().forEach(step -> {
                        if (step.getAsJsonObject().get("name").getAsString().equals("MEDIUM_CAR_KEY")) step.getAsJsonObject().addProperty("status", "ALREADY_DONE");
                    }));
                    answer.addProperty("result", "validated");
                    answer.add("vin", car.get("vin"));
                    answer.addProperty("security_code", String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
                    answer.addProperty("security_code_expiration_date", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                            .withZone(java.time.ZoneOffset.UTC).format(Instant.now().plusSeconds(86400)));
                    return Reply.ok(answer);
                }
            }
            answer.addProperty("reason", "The user owns no car of this unit");
            return Reply.ok(answer);
        });
        servers.on("POST", "/connectedcar/v2/rcz/token", e -> {
            String user = e.user();
            if (user == null) return error(401, "No valid token");
            JsonObject token = new JsonObject();
            token.addProperty("access_token", store.issueToken("rcz", user));
            token.addProperty("refresh_token", store.issueToken("rcz-r", user));
            token.addProperty("expires_in", 3600);
            return Reply.ok(token);
        });
        servers.on("POST", "/connectedcar/v2/cea/infotainment/token", e -> {
            String user = e.user();
            if (user == null) return error(401, "No valid token");
            // The head unit's token: its access token and lifetime, as JSON in base64.
            JsonObject yes = new JsonObject();
            yes.addProperty("expires_in", 3600);
            yes.addProperty("access_token", store.issueToken("cea", user));
            JsonObject token = new JsonObject();
            token.addProperty("token", java.util.Base64.getEncoder().encodeToString(yes.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return Reply.ok(token);
        });
    }

    /** The contracts that the car holds, of every kind. */
    private static List<JsonObject> contracts(JsonObject car) {
        List<JsonObject> held = new ArrayList<>();
        if (car.has("contracts")) {
            for (Map.Entry<String, JsonElement> kind : car.getAsJsonObject("contracts").entrySet()) {
                for (JsonElement contract : kind.getValue().getAsJsonArray()) held.add(contract.getAsJsonObject());
            }
        }
        return held;
    }

    /** The car, where it has an owner and the request's user (when it names one) is that owner; else null. */
    private static JsonObject owned(Store store, Exchange e, JsonObject car) {
        if (car == null || !car.has("email")) return null;
        String user = e.user();
        return user == null || user.equalsIgnoreCase(car.get("email").getAsString()) ? car : null;
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name)) object.add(name, new JsonArray());
        return object.getAsJsonArray(name);
    }

    /** The update of that kind of the request's car, or the back office's error (701: no update for the car). */
    private static Reply update(Store store, Exchange e, String kind) {
        JsonObject car = owned(store, e, store.car(e.param("vin")));
        if (car == null) return errors(404, "Unknown vehicle");
        JsonObject updates = car.getAsJsonObject("updates");
        return updates == null || !updates.has(kind) ? errors(701, "No update available") : success(updates.get(kind));
    }

    /** The car's maintenance plan as the mapping reads it: with its VIN, mileage and the time of the answer. */
    private static JsonObject plan(JsonObject car) {
        JsonObject plan = car.getAsJsonObject("maintenance").deepCopy();
        plan.add("vin", car.get("vin"));
        plan.add("mileage", car.get("mileage"));
        plan.addProperty("last_update", Instant.now().getEpochSecond());
        return plan;
    }

    /** The record of a performed step taken off the plan; false when the plan has none of that id. */
    private static boolean unperform(JsonObject plan, String id) {
        for (JsonElement element : array(plan, "pas")) {
            JsonObject step = element.getAsJsonObject();
            if (step.has("performed") && step.getAsJsonObject("performed").get("id").getAsString().equals(id)) {
                step.remove("performed");
                step.addProperty("is_performed", 0);
                JsonObject theo = step.getAsJsonObject("theo");
                JsonObject calc = new JsonObject();
                calc.add("mileage", theo.get("mileage"));
                calc.add("date", theo.get("date"));
                step.add("calc", calc);
                return true;
            }
        }
        return false;
    }

    private static Reply removed() {
        JsonObject done = new JsonObject();
        done.addProperty("message", "removed");
        return success(done);
    }

    /** A step of the plan declared performed (by its age and mileage, or a technical control by its id): the record kept. */
    private static JsonObject perform(Store store, JsonObject plan, JsonObject body) {
        long now = Instant.now().getEpochSecond();
        JsonObject performed = new JsonObject();
        performed.addProperty("id", Integer.parseInt(store.newId()));
        performed.addProperty("created", body.has("timestamp") ? body.get("timestamp").getAsLong() : now);
        performed.addProperty("updated", now);
        performed.addProperty("mileage", body.has("mileage") ? body.get("mileage").getAsLong() : 0);
        performed.addProperty("cost", body.has("cost") ? body.get("cost").getAsFloat() : 0);
        performed.addProperty("comments", body.has("comments") ? body.get("comments").getAsString() : "");
        if (body.has("control") && plan.has("controls")) {
            for (JsonElement control : array(plan.getAsJsonObject("controls"), "list")) {
                if (control.getAsJsonObject().get("id").getAsString().equals(body.get("control").getAsString())) {
                    control.getAsJsonObject().addProperty("is_performed", 1);
                }
            }
            return performed;
        }
        JsonObject step = null;
        for (JsonElement element : array(plan, "pas")) {
            JsonObject theo = element.getAsJsonObject().getAsJsonObject("theo");
            JsonObject earlier = element.getAsJsonObject().getAsJsonObject("performed");
            if (body.has("mid") ? earlier != null && earlier.get("id").getAsLong() == body.get("mid").getAsLong()
                    : body.has("age") && body.has("distance") && theo.get("age").getAsFloat() == body.get("age").getAsFloat()
                    && theo.get("mileage").getAsLong() == body.get("distance").getAsLong()) {
                step = element.getAsJsonObject();
                if (earlier != null) performed.add("id", earlier.get("id"));
            }
        }
        if (step == null) {
            step = new JsonObject();
            JsonObject theo = new JsonObject();
            theo.addProperty("age", body.has("age") ? body.get("age").getAsFloat() : 0);
            theo.addProperty("mileage", body.has("distance") ? body.get("distance").getAsLong() : performed.get("mileage").getAsLong());
            theo.addProperty("date", performed.get("created").getAsLong());
            step.add("theo", theo);
            step.add("labels", new JsonArray());
            array(plan, "pas").add(step);
        }
        step.addProperty("is_performed", 1);
        step.addProperty("source", "USER");
        step.add("performed", performed);
        // A step done is dated by the date and mileage entered, no longer by the plan's.
        JsonObject calc = new JsonObject();
        calc.add("mileage", performed.get("mileage"));
        calc.add("date", performed.get("created"));
        step.add("calc", calc);
        return performed;
    }

    /** The car as the back office's (v1) vehicle mapping reads it. */
    private static JsonObject userVehicle(JsonObject car) {
        JsonObject vehicle = new JsonObject();
        for (String field : new String[]{"vin", "lcdv", "short_label", "visual", "eligibility", "attributes", "type_vehicle"}) {
            if (car.has(field)) vehicle.add(field, car.get(field));
        }
        JsonObject mileage = new JsonObject();
        mileage.add("value", car.get("mileage"));
        mileage.addProperty("source", 0);
        mileage.addProperty("timestamp", Instant.now().getEpochSecond());
        vehicle.add("mileage", mileage);
        return vehicle;
    }

    /** The remote state as the Big Data service's vehicle status gives it. */
    private static JsonObject status(JsonObject remote) {
        String at = Instant.ofEpochSecond(remote.get("updated_at").getAsLong()).toString();
        JsonObject charging = new JsonObject();
        charging.add("plugged", remote.get("plugged"));
        charging.add("status", remote.get("charging"));
        charging.add("chargingRate", remote.get("charging_rate"));
        charging.add("chargingMode", remote.get("charging_mode"));
        charging.addProperty("nextDelayedTime", Duration.parse(remote.get("next_delayed_time").getAsString()).toString());
        JsonObject energy = new JsonObject();
        energy.addProperty("type", "ELECTRIC");
        energy.add("level", remote.get("level"));
        energy.add("autonomy", remote.get("autonomy"));
        energy.addProperty("updatedAt", at);
        energy.add("charging", charging);
        JsonArray energies = new JsonArray();
        energies.add(energy);
        JsonObject airConditioning = new JsonObject();
        airConditioning.addProperty("updatedAt", at);
        airConditioning.add("status", remote.get("precond"));
        airConditioning.add("programs", programs(remote));
        JsonObject preconditionning = new JsonObject();
        preconditionning.add("airConditioning", airConditioning);
        JsonArray lockedStates = new JsonArray();
        lockedStates.add(remote.get("locked").getAsBoolean() ? "LOCKED" : "UNLOCKED");
        JsonObject doors = new JsonObject();
        doors.add("lockedStates", lockedStates);
        JsonObject status = new JsonObject();
        status.addProperty("createdAt", at);
        status.add("autonomy", remote.get("autonomy"));
        status.add("energy", energies);
        status.add("preconditionning", preconditionning);
        status.add("doorsState", doors);
        return status;
    }

    /**
     * The preconditioning programmes that the car took (RCZ's program1 to program4: on, hour, minute, seven days from
     * Monday), as the vehicle status lists them; a slot past 23 h is an empty one.
     */
    private static JsonArray programs(JsonObject remote) {
        String[] days = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
        JsonArray list = new JsonArray();
        for (int slot = 1; remote.has("programs") && slot <= 4; slot++) {
            JsonObject sent = remote.getAsJsonObject("programs").getAsJsonObject("program" + slot);
            if (sent == null || sent.get("hour").getAsInt() > 23) continue;
            JsonObject occurence = new JsonObject();
            occurence.add("day", new JsonArray());
            for (int d = 0; d < 7; d++) if (sent.getAsJsonArray("day").get(d).getAsInt() == 1) occurence.getAsJsonArray("day").add(days[d]);
            JsonObject program = new JsonObject();
            program.addProperty("enabled", sent.get("on").getAsInt() == 1);
            program.addProperty("slot", slot);
            program.addProperty("recurrence", "DAILY");
            program.addProperty("start", Duration.ofHours(sent.get("hour").getAsInt()).plusMinutes(sent.get("minute").getAsInt()).toString());
            program.add("occurence", occurence);
            list.add(program);
        }
        return list;
    }

    /** The remote state as the back office's remote LEV information gives it (dates in epoch seconds). */
    private static JsonObject remoteLev(JsonObject car) {
        JsonObject remote = car.getAsJsonObject("remote");
        JsonObject charging = new JsonObject();
        charging.add("isPlugged", remote.get("plugged"));
        charging.addProperty("chargingState", remote.get("charging").getAsString().toUpperCase());
        charging.add("chargingRate", remote.get("charging_rate"));
        charging.addProperty("remainingTime", "PT0S");
        charging.add("chargingMode", remote.get("charging_mode"));
        Matcher delayed = Pattern.compile("PT(\\d+)H(\\d+)M").matcher(remote.get("next_delayed_time").getAsString());
        if (delayed.matches()) {
            JsonObject time = new JsonObject();
            time.addProperty("hours", Integer.parseInt(delayed.group(1)));
            time.addProperty("minutes", Integer.parseInt(delayed.group(2)));
            charging.add("nextDeferedChargingDate", time);
        }
        JsonObject energy = new JsonObject();
        energy.add("updatedAt", remote.get("updated_at"));
        energy.addProperty("type", "ELECTRIC");
        energy.add("chargingLevel", remote.get("level"));
        energy.addProperty("consumption", 0);
        energy.add("autonomy", remote.get("autonomy"));
        energy.add("chargingInfo", charging);
        JsonObject precond = new JsonObject();
        precond.add("updatedAt", remote.get("updated_at"));
        precond.addProperty("preconditionState", remote.get("precond").getAsString().toUpperCase());
        precond.add("precondScheduling", new JsonArray());
        JsonObject lev = new JsonObject();
        lev.add("vin", car.get("vin"));
        lev.add("lastUpdate", remote.get("updated_at"));
        lev.add("autonomy", remote.get("autonomy"));
        lev.add("electricEnergyInformation", energy);
        lev.add("precondInformation", precond);
        return lev;
    }
}
