// Part of the stand-in for the car maker's servers (see MakerServers): the signed-in user's profile, terms, orders, trusted phone and strong authentication, push registration and incidents (kept under "incidents").
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;

import static makerservers.Reply.success;
import static makerservers.Reply.unauthorized;

final class Users {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long an SMS code certifies a number (ms). */
    private static final long SMS_VALIDITY = 5 * 60_000;

    private Users() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;

        // The back office (BOUserService's RestAPI): the profile's edit, the LEV trusted phone, the account's closing.
        servers.on("POST", "/user/profile", e -> withUser(store, e, user -> {
            JsonObject sent = e.json().getAsJsonObject().getAsJsonObject("profile");
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                if (!field.getValue().isJsonNull()) user.getAsJsonObject("profile").add(field.getKey(), field.getValue());
            }
            return success(user.get("profile"));
        }));
        servers.on("POST", "/user/trustedphone/delete", e -> withUser(store, e, user -> {
            user.add("trusted_phone", JsonNull.INSTANCE);
            return success(new JsonPrimitive(true));
        }));
        servers.on("POST", "/user/unsubscribe", e -> withUser(store, e, user -> {
            store.array("users").remove(user);
            return success(new JsonObject());
        }));
        // A car on order (the refresh of a car whose order id is set): the user's order and the steps it reached.
        servers.on("POST", "/user/orders/{id}", e -> {
            String email = e.user();
            if (store.user(email) == null) return Services.tokenError();
            JsonObject order = order(store, email, e.param("id"));
            if (order == null) return Services.notFound("order " + e.param("id"));
            JsonObject answer = order.deepCopy();
            answer.remove("email");
            return success(answer);
        });

        // The middleware (BaseRestAPIv2): the user with their cars, and the terms accepted.
        servers.on("GET", "/me/v1/user", e -> withUser(store, e, user -> {
            if (e.query("cgu") != null) user.addProperty("cgu", Long.parseLong(e.query("cgu")));
            String email = user.get("email").getAsString();
            JsonObject info = new JsonObject();
            info.addProperty("success", true);
            JsonObject profile = profile(user).deepCopy();
            profile.add("civility_code", profile.get("civility"));
            profile.add("address1", profile.get("address"));
            info.add("profile", profile);
            JsonArray vehicles = new JsonArray();
            for (JsonElement car : store.filter("cars", "email", email)) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"vin", "short_label", "lcdv", "warranty_start_date", "oid_en_command", "command"}) {
                    if (car.getAsJsonObject().has(field)) item.add(field, car.getAsJsonObject().get(field));
                }
                vehicles.add(item);
            }
            info.add("vehicles", vehicles);
            // The car asked for, or (a device that has none selected yet) the user's first.
            JsonObject car = e.query("vin") != null ? store.car(e.query("vin"), email)
                    : vehicles.size() == 0 ? null : store.car(vehicles.get(0).getAsJsonObject().get("vin").getAsString(), email);
            if (car != null) {
                JsonObject selected = new JsonObject();
                for (String field : new String[] {"vin", "short_label", "lcdv", "visual", "eligibility", "attributes", "type_vehicle",
                        "warranty_start_date", "oid_en_command", "command", "review_max_date", "services_connected"}) {
                    if (car.has(field)) selected.add(field, car.get(field));
                }
                if (car.has("mileage")) {
                    JsonObject mileage = new JsonObject();
                    mileage.add("value", car.get("mileage"));
                    selected.add("mileage", car.get("mileage").isJsonObject() ? car.get("mileage") : mileage);
                }
                info.add("selected_vehicle", selected);
            }
            info.add("oly_member", profile.get("only_you_member"));
            info.add("service_state", profile.get("active_services"));
            return success(info);
        }));
        // A car on order deleted (the car info's delete): its order and the car that stands for it go (no content).
        servers.on("DELETE", "/me/v1/user/vehicles/{oid}/oiddelete", e -> withUser(store, e, user -> {
            JsonObject order = order(store, user.get("email").getAsString(), e.param("oid"));
            if (order == null) return Reply.error(404, "Unknown order");
            store.array("orders").remove(order);
            for (JsonElement car : store.filter("cars", "oid_en_command", e.param("oid"))) store.array("cars").remove(car);
            return Reply.bytes(204, "application/json", new byte[0]);
        }));
        servers.on("POST", "/me/v1/user/cgu/confirm", e -> withUser(store, e, user -> {
            long now = System.currentTimeMillis();
            user.addProperty("cgu", now);
            JsonObject gtc = new JsonObject();
            gtc.addProperty("account_id", user.get("customer_id").getAsString());
            gtc.addProperty("language", e.query("language"));
            gtc.addProperty("country", e.query("site_code"));
            gtc.addProperty("created", String.valueOf(now));
            JsonObject result = new JsonObject();
            result.add("gtc", gtc);
            JsonObject answer = new JsonObject();
            answer.add("success", result);
            return success(answer);
        }));

        // Strong authentication (PIMS's services at cvsUrl): the trusted phone, certified by an SMS code.
        // A user without one gets "none yet": a null mobile_phone.
        servers.on("GET", "/trustedPhoneNumber", e -> withUser(store, e, user -> {
            JsonObject answer = new JsonObject();
            answer.add("mobile_phone", user.get("trusted_phone"));
            return Reply.ok(answer);
        }));
        servers.on("POST", "/trustedPhoneNumber/smsCode", e -> withUser(store, e, user -> {
            user.add("pending_phone", e.json().getAsJsonObject().get("mobile_phone"));
            return sms(user);
        }));
        servers.on("POST", "/trustedPhoneNumber", e -> withUser(store, e, user -> {
            if (!user.has("sms_code") || !user.get("sms_code").getAsString().equals(e.header("2fa-otp"))) return Reply.json(403, "{}");
            user.remove("sms_code");
            // A code past its validity is gone: the number needs a new one.
            if (System.currentTimeMillis() - user.get("sms_sent").getAsLong() > SMS_VALIDITY) return Reply.json(410, "{}");
            user.add("trusted_phone", user.remove("pending_phone"));
            return Reply.ok(new JsonObject());
        }));
        // A number changed with the OTP of the strong authentication's tool (which has no server here).
        servers.on("PUT", "/trustedPhoneNumber", e -> withUser(store, e, user -> {
            if (e.header("2fa-otp") == null || e.header("2fa-otp").isEmpty()) return Reply.json(403, "{}");
            user.add("trusted_phone", e.json().getAsJsonObject().get("mobile_phone"));
            return Reply.ok(new JsonObject());
        }));
        servers.on("POST", "/trustedPhoneNumber/delete", e -> withUser(store, e, user -> {
            user.add("trusted_phone", JsonNull.INSTANCE);
            return Reply.ok(new JsonObject());
        }));
        // An SMS code to the trusted phone: the device's enrolment, the PIN's reset.
        servers.on("POST", "/smsCode", e -> withUser(store, e, Users::sms));
        servers.on("POST", "/resetPin", e -> withUser(store, e, Users::sms));
        // The inWebo tool's activation and unlock (its server is this one): only with an SMS code sent, which it takes back.
        servers.on("POST", "/iw/unlock", e -> {
            JsonObject user = store.find("users", "sms_code", e.json().getAsJsonObject().get("code").getAsString());
            if (user == null) return Reply.json(403, "{}");
            user.remove("sms_code");
            return Reply.ok(new JsonObject());
        });
        servers.on("POST", "/account/delete", e -> withUser(store, e, user -> Reply.ok(new JsonObject())));

        // The identity server's account pages, as the browser reaches them: back to return_to.
        servers.on("GET", "/account/create-account", e -> {
            if (e.query("email") == null || store.user(e.query("email")) != null) return null;
            JsonObject user = new JsonObject();
            user.addProperty("email", e.query("email"));
            user.addProperty("password", String.valueOf(e.query("password")));
            user.addProperty("customer_id", "customer-" + store.newId());
            JsonObject profile = new JsonObject();
            profile.add("id", user.get("customer_id"));
            profile.addProperty("email", e.query("email"));
            user.add("profile", profile);
            user.add("cgu", JsonNull.INSTANCE);
            user.add("trusted_phone", JsonNull.INSTANCE);
            store.array("users").add(user);
            return Reply.redirect(e.query("return_to") + "?status=success");
        });
        servers.on("GET", "/account/change-password", e -> {
            JsonObject user = store.user(e.query("email"));
            if (user == null || e.query("password") == null) return null;
            user.addProperty("password", e.query("password"));
            return Reply.redirect(e.query("return_to") + "?status=success");
        });

        // Push registration (BrandID's data service at pnm_brandid_url): the device's fields, kept by object id.
        servers.on("GET", "/mobile-services/getobjectid", e -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("id", store.object("push").has("objectId") ? store.object("push").get("objectId").getAsString() : store.newId());
            store.object("push").add("objectId", answer.get("id"));
            return Reply.ok(answer);
        });
        servers.on("POST", "/mobile-services/updatedata", e -> {
            for (JsonElement field : e.json().getAsJsonArray()) {
                store.object("push").add(field.getAsJsonObject().get("name").getAsString(), field.getAsJsonObject().get("value"));
            }
            return Reply.ok(new JsonObject());
        });

        // Incidents with their attachments (the contact form's log incident URL): customer service's
        // files, which name the customer in their fields.
        servers.on("POST", "/incidents", e -> {
            JsonObject incident = e.json().getAsJsonObject();
            incident.addProperty("incidentid", "INC-" + store.newId());
            incident.add("attachments", new JsonArray());
            store.array("incidents").add(incident);
            JsonObject answer = new JsonObject();
            answer.add("incidentid", incident.get("incidentid"));
            return success(answer);
        });
        servers.on("POST", "/incidents/{id}/attachments", e -> {
            JsonObject incident = store.find("incidents", "incidentid", e.param("id"));
            if (incident == null) return Reply.json(404, "{\"errors\":{\"404\":\"No such incident\"}}");
            incident.getAsJsonArray("attachments").add(e.json());
            return success(new JsonObject());
        });
    }

    /** The user's profile as the back office gives it (with the email it signs in with). */
    static JsonObject profile(JsonObject user) {
        JsonObject profile = user.getAsJsonObject("profile");
        profile.add("email", user.get("email"));
        return profile;
    }

    /** The user's order of that id, or null. */
    private static JsonObject order(Store store, String email, String id) {
        JsonObject order = store.find("orders", "id", id);
        return order != null && order.get("email").getAsString().equalsIgnoreCase(email) ? order : null;
    }

    private interface UserAnswer {
        Reply answer(JsonObject user);
    }

    /** The answer for the user of the request's token, or the refusal of a token that the store did not issue. */
    private static Reply withUser(Store store, Exchange e, UserAnswer answer) {
        JsonObject user = store.user(e.user());
        return user == null ? unauthorized() : answer.answer(user);
    }

    /** A new SMS code, kept for the certification that follows (the phone's SMS, which a test reads off the store). */
    private static Reply sms(JsonObject user) {
        user.addProperty("sms_code", String.format("%06d", RANDOM.nextInt(1_000_000)));
        user.addProperty("sms_sent", System.currentTimeMillis());
        return Reply.ok(new JsonObject());
    }
}
