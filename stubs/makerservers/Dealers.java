// Part of the stand-in for the car maker's servers (see MakerServers): dealers near a position, the favourite dealer, agendas, appointments and their baskets.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Dealers {

    /** How far from the position asked a dealer is still near (km). */
    private static final double NEAR_KM = 100;
    /** The dealer's own data, which its public record leaves out. */
    private static final String[] INTERNAL = {"operations", "agenda", "appointments", "reviews"};

    private Dealers() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;
        // The locator: the dealers near the position asked, nearest first, each with its distance.
        servers.on("GET", "/api/v1/dealers", exchange -> {
            double latitude = Double.parseDouble(exchange.query("latitude"));
            double longitude = Double.parseDouble(exchange.query("longitude"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement element : store.array("dealers")) {
                JsonObject dealer = view(element.getAsJsonObject());
                JsonObject position = dealer.getAsJsonObject("coordinates");
                double km = distance(latitude, longitude, position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble());
                dealer.addProperty("distance", Math.round(km * 10) / 10.0);
                if (km <= NEAR_KM) near.add(dealer);
            }
            near.sort(Comparator.comparingDouble(dealer -> dealer.get("distance").getAsDouble()));
            JsonArray found = new JsonArray();
            near.forEach(found::add);
            return Reply.success(found);
        });
        // The geocoding of a country: the bounds of its dealers.
        servers.on("GET", "/maps/api/geocode/json", exchange -> {
            JsonArray results = new JsonArray();
            JsonArray dealers = new JsonArray();
            for (JsonElement element : store.array("dealers")) {
                JsonObject address = element.getAsJsonObject().getAsJsonObject("address");
                // Unlike Google's Geocoding API, which resolves free-text addresses, this stub
                // answers only when the address query equals, ignoring case, the country of at
                // least one stored dealer; any other address gives status ZERO_RESULTS with no
                // results.
                if (address.get("country").getAsString().equalsIgnoreCase(exchange.query("address"))) dealers.add(element);
            }
            if (dealers.size() > 0) results.add(bounds(exchange.query("address"), dealers));
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
            return Reply.ok(answer);
        });
        // The user's favourite dealers, by type (APV: after sales, VN: new cars).
        servers.on("POST", "/user/dealers", exchange -> {
            JsonObject user = store.user(exchange.user());
            if (user == null) return Services.tokenError();
            JsonObject answer = new JsonObject();
            JsonObject favourites = favourites(user);
            for (String type : favourites.keySet()) {
                JsonObject dealer = store.find("dealers", "site_geo", favourites.get(type).getAsString());
                if (dealer != null) answer.add(type.toLowerCase(), view(dealer));
            }
            return Reply.success(answer);
        });
        servers.on("POST", "/user/dealers/{change}", exchange -> {
            JsonObject user = store.user(exchange.user());
            if (user == null) return Services.tokenError();
            JsonObject body = exchange.json().getAsJsonObject();
            String siteGeo = body.get("site_geo").getAsString();
            String type = body.has("type") && !body.get("type").isJsonNull() ? body.get("type").getAsString() : "APV";
            if (store.find("dealers", "site_geo", siteGeo) == null) return Services.notFound("dealer " + siteGeo);
            if (exchange.param("change").equals("add")) {
                favourites(user).addProperty(type, siteGeo);
            } else {
                favourites(user).remove(type);
            }
            return Reply.success(new JsonObject());
        });
        servers.on("POST", "/me/v1/user_data/favorite_dealer", exchange -> {
            JsonObject user = store.user(exchange.user());
            if (user == null) return Reply.unauthorized();
            String siteGeo = exchange.json().getAsJsonObject().get("site_geo").getAsString();
            if (store.find("dealers", "site_geo", siteGeo) == null) return Services.notFound("dealer " + siteGeo);
            favourites(user).addProperty("APV", siteGeo);
            return Reply.success(true);
        });
        servers.on("DELETE", "/me/v1/user_data/favorite_dealer", exchange -> {
            JsonObject user = store.user(exchange.user());
            if (user == null) return Reply.unauthorized();
            favourites(user).remove("APV");
            return Reply.success(true);
        });
        // The operations a dealer offers on a car (the app sends the dealer as the commercial version).
        MakerServers.Handler operations = exchange -> {
            if (store.user(exchange.user()) == null) return Services.tokenError();
            if (store.car(exchange.param("vin")) == null) return Services.notFound("vehicle " + exchange.param("vin"));
            JsonObject dealer = store.find("dealers", "site_geo", exchange.query("commercialVersion"));
            JsonObject answer = new JsonObject();
            answer.add("operations", dealer != null && dealer.has("operations") ? dealer.get("operations") : new JsonArray());
            return Reply.success(answer);
        };
        servers.on("POST", "/vehicles/{vin}/operations", operations);
        servers.on("POST", "/vehicles/{vin}/operations/maintenance", operations);
        // The agenda: each open day's hours from..to that no appointment has taken.
        servers.on("POST", "/dealers/agenda", exchange -> {
            if (store.user(exchange.user()) == null) return Services.tokenError();
            JsonObject dealer = store.find("dealers", "site_geo", exchange.query("dealers"));
            if (dealer == null) return Services.notFound("dealer " + exchange.query("dealers"));
            JsonObject agenda = dealer.getAsJsonObject("agenda");
            LocalDate from = LocalDate.parse(exchange.query("from"));
            LocalDate to = LocalDate.parse(exchange.query("to"));
            JsonObject days = new JsonObject();
            LocalDateTime now = LocalDateTime.now();
            for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
                if (!contains(agenda.getAsJsonArray("weekdays"), String.valueOf(day.getDayOfWeek().getValue()))) continue;
                JsonArray slots = new JsonArray();
                for (JsonElement hour : agenda.getAsJsonArray("hours")) {
                    if (taken(dealer, day.toString(), hour.getAsString()) || LocalDateTime.of(day, LocalTime.parse(hour.getAsString())).isBefore(now)) continue;
                    JsonObject slot = new JsonObject();
                    slot.addProperty("day", day.toString());
                    slot.addProperty("startTime", hour.getAsString());
                    slot.addProperty("endTime", String.format("%02d:00", Integer.parseInt(hour.getAsString().substring(0, 2)) + 1));
                    slots.add(slot);
                }
                if (slots.size() > 0) days.add(day.toString(), slots);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("startDay", from.toString());
            answer.addProperty("endDay", to.toString());
            answer.add("mapAvailability", days);
            return Reply.success(answer);
        });
        // An appointment: a free slot of the dealer taken for the user's car.
        servers.on("POST", "/dealers/{sitegeo}/appointment", exchange -> {
            String email = exchange.user();
            if (store.user(email) == null) return Services.tokenError();
            JsonObject dealer = store.find("dealers", "site_geo", exchange.param("sitegeo"));
            if (dealer == null) return Services.notFound("dealer " + exchange.param("sitegeo"));
            JsonObject car = store.car(exchange.query("vin"), email);
            if (car == null) return Services.notFound("vehicle " + exchange.query("vin"));
            JsonObject rdv = exchange.json().getAsJsonObject().getAsJsonObject("rdv");
            String day = rdv.get("day").getAsString();
            String hour = rdv.get("hour").getAsString();
            if (taken(dealer, day, hour)) return Reply.errors(409, "slot " + day + " " + hour + " is taken");
            JsonObject appointment = rdv.deepCopy();
            appointment.addProperty("rid", "RDV" + store.newId());
            appointment.addProperty("created", System.currentTimeMillis() / 1000);
            appointment.addProperty("vin", car.get("vin").getAsString());
            appointment.addProperty("email", email);
            // A new appointment gets its basket (a changed one keeps its own).
            if (!appointment.has("basketId") || appointment.get("basketId").getAsInt() == 0) appointment.addProperty("basketId", Integer.parseInt(store.newId()));
            if (!dealer.has("appointments")) dealer.add("appointments", new JsonArray());
            dealer.getAsJsonArray("appointments").add(appointment);
            JsonObject answer = new JsonObject();
            for (String field : new String[] {"rid", "comment", "created", "day", "hour", "discount", "mobility", "contact", "basketId"}) {
                if (appointment.has(field)) answer.add(field, appointment.get(field));
            }
            if (appointment.has("phones")) answer.add("phone", appointment.getAsJsonArray("phones").get(0).getAsJsonObject().get("phone"));
            if (appointment.has("valet_service")) answer.add("valetService", appointment.get("valet_service"));
            return Reply.success(answer);
        });
        // The basket of the user's appointment (its details' edit): its operations, editable until the end of its day.
        servers.on("POST", "/user/baskets/{id}", exchange -> {
            String email = exchange.user();
            if (store.user(email) == null) return Services.tokenError();
            for (JsonElement dealer : store.array("dealers")) {
                if (!dealer.getAsJsonObject().has("appointments")) continue;
                for (JsonElement element : dealer.getAsJsonObject().getAsJsonArray("appointments")) {
                    JsonObject appointment = element.getAsJsonObject();
                    if (!exchange.param("id").equals(String.valueOf(appointment.get("basketId"))) || !email.equalsIgnoreCase(appointment.get("email").getAsString())) continue;
                    JsonArray lines = new JsonArray();
                    for (JsonElement operation : appointment.getAsJsonArray("operations")) lines.add(operation.getAsJsonObject().get("title"));
                    JsonObject basket = new JsonObject();
                    basket.addProperty("dateLimite", LocalDate.parse(appointment.get("day").getAsString()).format(DateTimeFormatter.BASIC_ISO_DATE) + "2359");
                    basket.add("listeLigneBaskets", lines);
                    return Reply.success(basket);
                }
            }
            return Services.notFound("basket " + exchange.param("id"));
        });
        // Reviews: of a dealer, as the settings allow; of the dealer that serviced a car, once it had an appointment.
        servers.on("POST", "/advisor/dealer/review/configuration", exchange -> {
            if (store.user(exchange.user()) == null) return Services.tokenError();
            return Reply.success(store.object("settings").get("advisorReview"));
        });
        servers.on("POST", "/advisor/vehicles/{vin}/review/configuration", exchange -> {
            if (store.user(exchange.user()) == null) return Services.tokenError();
            if (store.car(exchange.param("vin")) == null) return Services.notFound("vehicle " + exchange.param("vin"));
            JsonObject configuration = store.object("settings").getAsJsonObject("advisorReview").deepCopy();
            configuration.addProperty("allowed", appointmentOf(store, exchange.param("vin")) != null);
            return Reply.success(configuration);
        });
        // A review names its dealer and car in the app's own fields: the dealer's (query email: the VIN, body
        // appointment_id: the dealer), the car's (path: the VIN, body category: the dealer).
        servers.on("POST", "/advisor/dealer/review", exchange -> review(store, exchange, exchange.query("email"), "appointment_id"));
        servers.on("POST", "/advisor/vehicle/review/{vin}", exchange -> review(store, exchange, exchange.param("vin"), "category"));
    }

    /** A review of a dealer by the user of one of their cars, kept with the dealer. */
    private static Reply review(Store store, Exchange exchange, String vin, String dealerField) {
        String email = exchange.user();
        if (store.user(email) == null) return Services.tokenError();
        JsonObject car = store.car(vin, email);
        if (car == null) return Services.notFound("vehicle " + vin);
        JsonObject review = exchange.json().getAsJsonObject().deepCopy();
        JsonObject dealer = review.has(dealerField) ? store.find("dealers", "site_geo", review.get(dealerField).getAsString()) : null;
        if (dealer == null) return Services.notFound("dealer");
        review.remove("token");
        review.addProperty("vin", car.get("vin").getAsString());
        if (!dealer.has("reviews")) dealer.add("reviews", new JsonArray());
        dealer.getAsJsonArray("reviews").add(review);
        return Reply.success(new JsonObject());
    }

    /** The dealer where that car had an appointment, or null. */
    private static JsonObject appointmentOf(Store store, String vin) {
        for (JsonElement element : store.array("dealers")) {
            JsonObject dealer = element.getAsJsonObject();
            if (!dealer.has("appointments")) continue;
            for (JsonElement appointment : dealer.getAsJsonArray("appointments")) {
                JsonObject taken = appointment.getAsJsonObject();
                if (vin.equalsIgnoreCase(taken.get("vin").getAsString())) return dealer;
            }
        }
        return null;
    }

    private static boolean taken(JsonObject dealer, String day, String hour) {
        if (!dealer.has("appointments")) return false;
        for (JsonElement appointment : dealer.getAsJsonArray("appointments")) {
            JsonObject taken = appointment.getAsJsonObject();
            if (day.equals(taken.get("day").getAsString()) && hour.equals(taken.get("hour").getAsString())) return true;
        }
        return false;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) return true;
        }
        return false;
    }

    private static JsonObject favourites(JsonObject user) {
        if (!user.has("dealers")) user.add("dealers", new JsonObject());
        return user.getAsJsonObject("dealers");
    }

    /** The dealer as the back office shows it. */
    static JsonObject view(JsonObject dealer) {
        JsonObject view = dealer.deepCopy();
        for (String field : INTERNAL) view.remove(field);
        return view;
    }

    private static JsonObject bounds(String country, JsonArray dealers) {
        double south = 90, west = 180, north = -90, east = -180;
        for (JsonElement element : dealers) {
            JsonObject position = element.getAsJsonObject().getAsJsonObject("coordinates");
            double latitude = position.get("latitude").getAsDouble();
            double longitude = position.get("longitude").getAsDouble();
            south = Math.min(south, latitude);
            north = Math.max(north, latitude);
            west = Math.min(west, longitude);
            east = Math.max(east, longitude);
        }
        JsonObject box = new JsonObject();
        box.add("northeast", point(north, east));
        box.add("southwest", point(south, west));
        JsonObject geometry = new JsonObject();
        geometry.add("bounds", box);
        geometry.add("viewport", box);
        // Google gives the geocoded point of the place, but here location is the midpoint of the
        // dealers' box. For example, dealers at latitudes 43 and 51 give a latitude of 47. The
        // location_type is always APPROXIMATE.
        geometry.add("location", point((north + south) / 2, (east + west) / 2));
        geometry.addProperty("location_type", "APPROXIMATE");
        JsonObject result = new JsonObject();
        // Where Google fills address_components, types and a real place_id, this stub leaves both
        // arrays empty and reuses the queried country text as both place_id and formatted_address.
        result.add("address_components", new JsonArray());
        result.addProperty("formatted_address", country);
        result.addProperty("place_id", country);
        result.add("types", new JsonArray());
        result.add("geometry", geometry);
        return result;
    }

    private static JsonObject point(double latitude, double longitude) {
        JsonObject point = new JsonObject();
        point.addProperty("lat", latitude);
        point.addProperty("lng", longitude);
        return point;
    }

    /** The dealer nearest to a position, or null when there is none. */
    static JsonObject nearest(Store store, double latitude, double longitude) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : store.array("dealers")) {
            JsonObject position = element.getAsJsonObject().getAsJsonObject("coordinates");
            double km = distance(latitude, longitude, position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble());
            if (km < best) {
                best = km;
                nearest = element.getAsJsonObject();
            }
        }
        return nearest;
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
