// Part of the stand-in for the car maker's servers (see MakerServers): the back office's settings and news, the club's events and benefits, valet offers and missions, assistance cases.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static makerservers.Reply.errors;
import static makerservers.Reply.success;
import static makerservers.Reply.unauthorized;

final class Services {

    /** What the settings' record holds besides the settings the app reads (answered by other calls). */
    private static final String[] NOT_SETTINGS = {"advisorReview", "managementUpdateValues", "maintenance", "chargingFaq"};

    private Services() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;
        JsonObject settings = store.object("settings");
        servers.on("GET", "/settings/v1/settings", exchange -> {
            JsonObject answer = settings.deepCopy();
            for (String field : NOT_SETTINGS) answer.remove(field);
            return success(answer);
        });
        // The back office's own maintenance windows and the update rules of the app's versions (the start checks them;
        // it reads the rules only where no window is listed).
        servers.on("GET", "/maintenance/details", exchange -> {
            JsonObject answer = new JsonObject();
            if (settings.getAsJsonArray("maintenance").size() > 0) answer.add("maintenance", settings.get("maintenance"));
            answer.add("managementUpdateValues", settings.get("managementUpdateValues"));
            return success(answer);
        });
        servers.on("POST", "/api/v1/user/charging/faq/{type}", exchange -> {
            if (store.user(exchange.user()) == null) return unauthorized();
            JsonArray tips = new JsonArray();
            for (JsonElement tip : settings.getAsJsonArray("chargingFaq")) {
                if (exchange.param("type").equalsIgnoreCase(tip.getAsJsonObject().get("vehicle_type").getAsString())) tips.add(tip);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", tips);
            return success(answer);
        });
        // The news published after the time asked.
        servers.on("GET", "/brand/news/count", exchange -> {
            long since = Long.parseLong(exchange.query("timestamp"));
            int count = 0;
            for (JsonElement news : store.array("news")) {
                if (news.getAsJsonObject().get("date").getAsLong() > since) count++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count);
            return success(answer);
        });
        registerClub(servers, store);
        registerValet(servers, store);
        registerAssistance(servers, store);
    }

    /** The club of a car: its events and benefits (booked ones marked), bookings, and the code that activates its contract. */
    private static void registerClub(MakerServers servers, Store store) {
        JsonObject club = store.object("club");
        servers.on("POST", "/user/vehicles/{vin}/club/{kind}", exchange -> {
            String kind = exchange.param("kind");
            if (!kind.equals("events") && !kind.equals("benefits")) return null;
            JsonObject car = carOf(store, exchange);
            if (car == null) return carError(store, exchange);
            JsonArray offers = new JsonArray();
            for (JsonElement element : club.getAsJsonArray(kind)) {
                JsonObject offer = element.getAsJsonObject().deepCopy();
                int booked = booked(club, kind, offer.get("id").getAsInt(), null);
                offer.addProperty("bookingStatus", booked(club, kind, offer.get("id").getAsInt(), car.get("vin").getAsString()) > 0 ? 1 : 0);
                if (offer.has("places") && offer.has("validity")) {
                    offer.getAsJsonObject("validity").addProperty("full", booked >= offer.get("places").getAsInt());
                }
                offers.add(offer);
            }
            JsonObject answer = new JsonObject();
            answer.add("filters1", club.get("filters1"));
            answer.add("filters2", club.get("filters2"));
            answer.add("offers", offers);
            return success(answer);
        });
        servers.on("POST", "/user/vehicles/{vin}/club/{kind}/{id}/book", exchange -> {
            JsonObject car = carOf(store, exchange);
            if (car == null) return carError(store, exchange);
            String kind = exchange.param("kind");
            int id = Integer.parseInt(exchange.param("id"));
            JsonObject offer = null;
            if (club.has(kind)) {
                for (JsonElement element : club.getAsJsonArray(kind)) {
                    if (element.getAsJsonObject().get("id").getAsInt() == id) offer = element.getAsJsonObject();
                }
            }
            if (offer == null) return notFound("club offer " + id);
            JsonObject booking = exchange.json().getAsJsonObject().deepCopy();
            booking.remove("token");
            int quantity = booking.has("quantity") ? booking.get("quantity").getAsInt() : 1;
            if (offer.has("places") && booked(club, kind, id, null) + quantity > offer.get("places").getAsInt()) return errors(409, "full");
            booking.addProperty("kind", kind);
            booking.addProperty("id", id);
            booking.addProperty("vin", car.get("vin").getAsString());
            club.getAsJsonArray("bookings").add(booking);
            return success(new JsonObject());
        });
        // The Only You programme's services, the rental one with the user's loyalty id.
        servers.on("GET", "/shop/v1/oly_data", exchange -> {
            String email = exchange.user();
            if (store.user(email) == null) return unauthorized();
            JsonObject answer = club.getAsJsonObject("onlyYou").deepCopy();
            JsonObject member = find(club.getAsJsonArray("loyalty"), "email", email);
            if (member != null) answer.getAsJsonObject("ds_rent").add("loyalty_id", member.get("loyalty_id"));
            return success(answer);
        });
        servers.on("POST", "/user/vehicles/{vin}/club/contract", exchange -> {
            JsonObject car = carOf(store, exchange);
            if (car == null) return carError(store, exchange);
            JsonElement code = exchange.json().getAsJsonObject().get("code");
            boolean known = false;
            for (JsonElement valid : club.getAsJsonArray("codes")) known |= valid.getAsString().equalsIgnoreCase(code.getAsString());
            if (!known) return errors(400, "unknown club code " + code.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("vin", car.get("vin").getAsString());
            member.add("code", code);
            club.getAsJsonArray("members").add(member);
            JsonObject contract = new JsonObject();
            contract.addProperty("code", "CLUB");
            contract.addProperty("type", "CLUB");
            contract.addProperty("title", "Club");
            contract.addProperty("status", 1);
            return success(contract);
        });
    }

    /** How many places of an offer are booked (by that car, or by all when vin is null). */
    private static int booked(JsonObject club, String kind, int id, String vin) {
        int count = 0;
        for (JsonElement element : club.getAsJsonArray("bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (booking.get("kind").getAsString().equals(kind) && booking.get("id").getAsInt() == id
                    && (vin == null || vin.equalsIgnoreCase(booking.get("vin").getAsString()))) {
                count += booking.has("quantity") ? booking.get("quantity").getAsInt() : 1;
            }
        }
        return count;
    }

    /** The parking valet: the price of an offer for the hours asked, then the user's mission and its return. */
    private static void registerValet(MakerServers servers, Store store) {
        JsonObject valet = store.object("valet");
        servers.on("GET", "/valet/offer", exchange -> {
            JsonObject offer = find(valet.getAsJsonArray("offers"), "code", exchange.query("location"));
            if (offer == null) return notFound("valet offer " + exchange.query("location"));
            long start = Long.parseLong(exchange.query("start"));
            long end = Long.parseLong(exchange.query("end"));
            if (end <= start) return errors(400, "the return comes before the drop");
            JsonObject answer = new JsonObject();
            answer.addProperty("id", store.newId());
            answer.addProperty("price", Math.ceil((end - start) / 3600.0) * offer.get("pricePerHour").getAsDouble());
            answer.add("currency", offer.get("currency"));
            return success(answer);
        });
        servers.on("POST", "/valet/mission", exchange -> {
            if (store.user(exchange.query("email")) == null) return notFound("user " + exchange.query("email"));
            JsonArray missions = valet.getAsJsonArray("missions");
            JsonObject mission = find(missions, "public_id", exchange.query("email"));
            if (mission != null) missions.remove(mission);
            mission = new JsonObject();
            mission.addProperty("public_id", exchange.query("email"));
            mission.addProperty("ts_start", Long.parseLong(exchange.query("start")));
            mission.addProperty("ts_end", Long.parseLong(exchange.query("end")));
            JsonObject drop = new JsonObject();
            drop.addProperty("address", exchange.query("meetingPoint"));
            mission.add("drop_location", drop);
            mission.add("back_location", drop);
            mission.addProperty("vin", exchange.query("vin"));
            missions.add(mission);
            JsonObject answer = new JsonObject();
            answer.addProperty("redirect", "");
            return success(answer);
        });
        servers.on("GET", "/valet/mission/{id}", exchange -> {
            JsonObject mission = find(valet.getAsJsonArray("missions"), "public_id", exchange.param("id"));
            if (mission == null) return notFound("mission " + exchange.param("id"));
            JsonObject answer = mission.deepCopy();
            long now = System.currentTimeMillis() / 1000;
            answer.addProperty("status", mission.has("back") ? "back" : now >= mission.get("ts_start").getAsLong() ? "parked" : "ordered");
            JsonArray missions = new JsonArray();
            missions.add(answer);
            return success(missions);
        });
        servers.on("POST", "/valet/mission/{id}/back", exchange -> {
            JsonObject mission = find(valet.getAsJsonArray("missions"), "public_id", exchange.param("id"));
            if (mission == null) return notFound("mission " + exchange.param("id"));
            mission.addProperty("back", Long.parseLong(exchange.query("time")));
            return success(new JsonObject());
        });
    }

    /** Roadside assistance: a case opened for the user's car where it stands, then followed by its id. */
    private static void registerAssistance(MakerServers servers, Store store) {
        servers.on("POST", "/car/v1/rsa/assistance", exchange -> {
            String email = exchange.user();
            JsonObject user = store.user(email);
            if (user == null) return unauthorized();
            JsonObject asked = exchange.json().getAsJsonObject();
            JsonObject car = store.car(asked.get("vin").getAsString(), email);
            if (car == null) return notFound("vehicle " + asked.get("vin").getAsString());
            double latitude = asked.get("latitude").getAsDouble();
            double longitude = asked.get("longitude").getAsDouble();
            JsonObject nearest = Dealers.nearest(store, latitude, longitude);
            String id = "A-" + store.newId();
            JsonObject assistance = new JsonObject();
            assistance.addProperty("id", id);
            assistance.addProperty("caseNumber", "C" + id.substring(2));
            assistance.addProperty("status", store.object("settings").getAsJsonArray("assistanceRsaStatuses").get(0).getAsJsonObject().get("id").getAsString());
            assistance.addProperty("email", email);
            assistance.addProperty("vin", car.get("vin").getAsString());
            assistance.add("driverFirstname", user.getAsJsonObject("profile").get("first_name"));
            assistance.add("driverLastname", user.getAsJsonObject("profile").get("last_name"));
            assistance.add("driverPhoneNumber", asked.get("phoneNumber"));
            assistance.add("vehicleLicensePlate", car.get("immat"));
            assistance.addProperty("vehicleLocationCoordinatesLatitude", latitude);
            assistance.addProperty("vehicleLocationCoordinatesLongitude", longitude);
            assistance.add("breakdownCategory", asked.get("category"));
            // The patrol leaves from the nearest dealer.
            if (nearest != null) {
                assistance.add("patrolCompanyName", nearest.get("name"));
                assistance.add("patrolCallCenterPhoneNumber", nearest.getAsJsonObject("phones").get("PhoneNumber"));
                assistance.add("patrolLatitude", nearest.getAsJsonObject("coordinates").get("latitude"));
                assistance.add("patrolLongitude", nearest.getAsJsonObject("coordinates").get("longitude"));
            }
            assistance.addProperty("lastUpdate", System.currentTimeMillis() / 1000);
            store.array("assistance").add(assistance);
            return success(assistance);
        });
        servers.on("GET", "/car/v1/rsa/assistance/{id}", exchange -> {
            JsonObject assistance = store.find("assistance", "id", exchange.param("id"));
            if (store.user(exchange.user()) == null) return unauthorized();
            if (assistance == null || !assistance.get("email").getAsString().equalsIgnoreCase(exchange.user())) return notFound("assistance " + exchange.param("id"));
            return success(assistance);
        });
    }

    /** The car of the path's VIN when it is the signed-in user's, or null. */
    private static JsonObject carOf(Store store, Exchange exchange) {
        return store.car(exchange.param("vin"), exchange.user());
    }

    private static Reply carError(Store store, Exchange exchange) {
        return store.user(exchange.user()) == null ? tokenError() : notFound("vehicle " + exchange.param("vin"));
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            if (value != null && item.has(field) && value.equalsIgnoreCase(item.get(field).getAsString())) return item;
        }
        return null;
    }

    /** The back office's answer to a token it did not issue (the app's token errors). */
    static Reply tokenError() {
        return errors(110, "invalid token");
    }

    static Reply notFound(String what) {
        return errors(404, what + " not found");
    }
}
