// Part of the stand-in for the car maker's servers (see MakerServers): the AMI module's services (labels CMS, weather, radio and its streams) and the pages and pictures that the settings name (Kuantic, Care's secure code, offers, brand universe, VIN help, FAQ, valet, rent, club, O2X, e-shops, dashboard lights); the feedback forms' service.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;
        JsonObject ami = store.object("ami");
        // The labels CMS: the versions of its documents, then each document.
        servers.on("GET", "/prod/app/{document}", exchange -> {
            String name = exchange.param("document").replace(".json", "");
            JsonElement document = ami.getAsJsonObject("cms").get(name);
            return document == null ? Reply.json(404, "{}") : Reply.ok(document);
        });
        // The weather at the position asked: that of the nearest place the store knows.
        servers.on("GET", "/weather", exchange -> {
            double latitude = Double.parseDouble(exchange.query("lat"));
            double longitude = Double.parseDouble(exchange.query("lon"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement element : ami.getAsJsonArray("weather")) {
                JsonObject place = element.getAsJsonObject();
                double km = Dealers.distance(latitude, longitude, place.getAsJsonObject("coord").get("lat").getAsDouble(),
                        place.getAsJsonObject("coord").get("lon").getAsDouble());
                if (km < best) {
                    best = km;
                    nearest = place;
                }
            }
            JsonObject answer = nearest.deepCopy();
            answer.addProperty("cod", 200);
            answer.addProperty("dt", System.currentTimeMillis() / 1000);
            return Reply.ok(answer);
        });
        // The radio stations (and those recommended): the store's, of the country asked.
        servers.on("GET", "/radio/stations", exchange -> stations(ami, exchange.query("country")));
        servers.on("POST", "/radio/recommendations", exchange -> {
            JsonObject asked = exchange.json().getAsJsonObject();
            return stations(ami, asked.has("country") ? asked.get("country").getAsString() : "");
        });
        servers.on("GET", "/radio/stations/{id}/onair", exchange -> {
            JsonObject station = station(ami, exchange.param("id"));
            if (station == null) return Reply.json(404, "{}");
            JsonObject meta = new JsonObject();
            meta.addProperty("dataType", "onair");
            JsonArray data = new JsonArray();
            // One on-air answer, whose own data lists what is on air.
            JsonObject onAir = new JsonObject();
            onAir.add("data", new JsonArray());
            if (station.has("onAir")) onAir.getAsJsonArray("data").add(station.get("onAir"));
            data.add(onAir);
            JsonObject answer = new JsonObject();
            answer.add("meta", meta);
            answer.add("data", data);
            return Reply.ok(answer);
        });
        // A station's live stream (the file its liveStreams name): ten seconds of silence, as MPEG audio frames.
        servers.on("GET", "/radio/{id}.mp3", exchange -> station(ami, exchange.param("id")) == null ? Reply.json(404, "{}")
                : Reply.bytes(200, "audio/mpeg", silence()));
        // The Kuantic page of a car (B9E card), in the language asked.
        servers.on("GET", "/kuantic", exchange -> {
            JsonObject car = store.car(exchange.query("vin"));
            if (car == null) return page(404, "Unknown vehicle");
            return page(200, "Kuantic (" + exchange.query("lang") + ") - " + text(car, "short_label") + " " + text(car, "vin"));
        });
        // Care's page for a car's secure code (parameters.json's urlSecureCode under the middleware host, with the user's and
        // the car's values): the Connect pack's code of that car, when the user named owns it.
        servers.on("GET", "/securecode", exchange -> {
            JsonObject car = store.car(exchange.query("vin"), exchange.query("email"));
            if (car == null || !car.has("bta")) return page(404, "Unknown vehicle");
            return page(200, "Secure code of " + text(car, "short_label") + " " + text(car, "vin") + ": "
                    + text(car.getAsJsonObject("bta").getAsJsonObject("contract"), "code_secure"));
        });
        // The offers page of the user's cars (the VINs the app names as vin[]), with the selected car's mileage (vin, km).
        servers.on("GET", "/offers", exchange -> {
            StringBuilder cars = new StringBuilder();
            for (String vin : exchange.queries("vin[]")) {
                JsonObject car = store.car(vin);
                if (car != null) cars.append("<li>").append(text(car, "short_label")).append(" ").append(text(car, "vin")).append("</li>");
            }
            return page(200, "Offers for " + exchange.query("email") + "<ul>" + cars + "</ul>"
                    + exchange.query("vin") + ": " + exchange.query("km") + " km");
        });
        // The back office's CMS pages (the terms of use: the settings' cguWebView; parameters.json's urlCGU names the same
        // page under the middleware host, with no culture), in the culture asked.
        servers.on("GET", "/cms/**", exchange -> {
            JsonElement terms = store.object("settings").get("cguWebView");
            if (terms == null || !("/cms" + terms.getAsString()).equals(exchange.path)) return null;
            String culture = exchange.query("culture") == null ? "" : " (" + exchange.query("culture") + ", " + exchange.query("brand") + ")";
            return page(200, "Terms of use" + culture);
        });
        // The e-shop's subscription page of a connected service that the store's cars offer (its urlSso; its urlCvs adds
        // the encrypted VIN and the token): the offer's title and price.
        servers.on("GET", "/eboutique/{service}", exchange -> {
            for (JsonElement car : store.array("cars")) {
                JsonArray services = car.getAsJsonObject().getAsJsonArray("services_connected");
                for (JsonElement service : services == null ? new JsonArray() : services) {
                    JsonObject offer = service.getAsJsonObject();
                    if (text(offer, "id").equals(exchange.param("service"))) {
                        return page(200, "Subscribe to " + text(offer, "title") + " - " + text(offer, "price") + " " + text(offer, "currency"));
                    }
                }
            }
            return null;
        });
        // The brand universe page (the home's universe bar), for the user's cars (the app names each as vin[]).
        servers.on("GET", "/univers", exchange -> page(200, "Brand universe - " + exchange.query("vin[]")));
        // Where a car's VIN is written: a plain picture of a windscreen corner with the plate marked.
        servers.on("GET", "/vin-help.png", exchange -> Reply.bytes(200, "image/png", vinHelp()));
        // A car's picture (its "visual"): the same plain picture for every model.
        servers.on("GET", "/visuals/{name}", exchange -> Reply.bytes(200, "image/png", vinHelp()));
        // The feedback forms' service (Lorrovia's SDK downloads a form, and sends the answers given to it).
        servers.on("GET", "/v1/forms/{form}", exchange -> {
            JsonObject form = store.find("forms", "id", exchange.param("form"));
            return form == null ? Reply.json(404, "{}") : Reply.ok(form);
        });
        servers.on("POST", "/v1/forms/{form}/feedback", exchange -> {
            if (store.find("forms", "id", exchange.param("form")) == null) return Reply.json(404, "{}");
            JsonObject feedback = exchange.json().getAsJsonObject();
            feedback.addProperty("form", exchange.param("form"));
            store.array("feedback").add(feedback);
            return Reply.ok(new JsonObject());
        });
        // The pages that the settings name (FAQ, valet, rent, club and its terms, O2X services, e-shops and the e-shop's
        // account; the dashboard's lights under the middleware host): a page that names the setting, matched by its path.
        servers.on("GET", "/**", exchange -> {
            for (Map.Entry<String, JsonElement> setting : store.object("settings").entrySet()) {
                JsonElement value = setting.getValue();
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) continue;
                String path = "/" + value.getAsString().replaceFirst("^http://localhost:8080/", "").replaceFirst("\\?.*", "");
                if (path.length() > 1 && path.equals(exchange.path)) return page(200, setting.getKey());
            }
            return null;
        });
    }

    private static Reply stations(JsonObject ami, String country) {
        JsonArray data = new JsonArray();
        for (JsonElement element : ami.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject().deepCopy();
            station.remove("onAir");
            if (country == null || country.isEmpty() || country.equalsIgnoreCase(station.get("country").getAsString())) data.add(station);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("dataType", "station");
        meta.addProperty("count", data.size());
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        answer.add("data", data);
        return Reply.ok(answer);
    }

    private static JsonObject station(JsonObject ami, String rpuid) {
        for (JsonElement element : ami.getAsJsonArray("stations")) {
            if (element.getAsJsonObject().get("rpuid").getAsString().equals(rpuid)) return element.getAsJsonObject();
        }
        return null;
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) whose side information is all zero: silence. */
    private static byte[] silence() {
        int frame = 144 * 128000 / 44100;
        byte[] stream = new byte[frame * 383];
        for (int at = 0; at < stream.length; at += frame) {
            stream[at] = (byte) 0xFF;
            stream[at + 1] = (byte) 0xFB;
            stream[at + 2] = (byte) 0x90;
            stream[at + 3] = (byte) 0xC0;
        }
        return stream;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static Reply page(int status, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return Reply.bytes(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] vinHelp() throws IOException {
        BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x9fb8c8));
        graphics.fillRect(0, 0, 240, 120);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(150, 80, 80, 30);
        graphics.setColor(Color.RED);
        graphics.drawRect(146, 76, 88, 38);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
