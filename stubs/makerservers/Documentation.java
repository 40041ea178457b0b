// Part of the stand-in for the car maker's servers (see MakerServers): ScanMyCar's data server (its default URL's "/prod"),
// which the consultation asks for its manifest, the country's manifest and the LCDV rules at each start, then for the
// documentation of a car: the manifest lists each car of the store that has "documentation", the rules give a car's
// model from its LCDV, and the archives that the manifest names are built from the car's pages when asked.
package makerservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Documentation {

    private Documentation() {
    }

    static void register(MakerServers servers) {
        Store store = servers.store;
        servers.on("GET", "/prod/manifest.json", e -> Reply.ok(manifest(store)));
        // The documentation is the same in every country.
        servers.on("GET", "/prod/manifest_{country}.json", e -> Reply.ok(manifest(store)));
        // The model of a car (its documented model's id) from the family of its LCDV (its first three characters), and one edition.
        servers.on("GET", "/prod/lcdv_rules.json", e -> {
            JsonArray groups = new JsonArray();
            for (JsonObject car : documented(store)) {
                JsonObject rule = new JsonObject();
                rule.addProperty("attribut", "B0A_B0B_B0C_famille");
                rule.addProperty("test", "egal");
                rule.addProperty("value", car.get("lcdv").getAsString().substring(0, 3));
                JsonArray rules = new JsonArray();
                rules.add(rule);
                JsonObject group = new JsonObject();
                group.add("value", car.get("lcdv"));
                group.add("rules", rules);
                groups.add(group);
            }
            JsonObject model = new JsonObject();
            model.addProperty("type", "modele");
            model.add("groupRules", groups);
            JsonObject edition = new JsonObject();
            edition.addProperty("type", "edition");
            edition.addProperty("defaultValue", "e1");
            JsonArray families = new JsonArray();
            families.add(model);
            families.add(edition);
            JsonObject answer = new JsonObject();
            answer.add("familyRules", families);
            return Reply.ok(answer);
        });
        servers.on("GET", "/prod/lcdv_rules_personalize.json", e -> Reply.json(200, "{\"familyRules\":[]}"));
        // A car's documentation's configuration and its pages, as zip archives.
        servers.on("GET", "/prod/docs/{lcdv}-conf.zip", e -> {
            JsonObject car = carOfModel(store, e.param("lcdv"));
            if (car == null) return Reply.json(404, "{}");
            JsonObject configuration = new JsonObject();
            configuration.add("model", car.get("lcdv"));
            configuration.add("name", car.get("short_label"));
            configuration.add("date", car.getAsJsonObject("documentation").get("date"));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                add(out, "conf.json", configuration.toString());
            }
            return Reply.bytes(200, "application/zip", zip.toByteArray());
        });
        servers.on("GET", "/prod/docs/{lcdv}.zip", e -> {
            JsonObject car = carOfModel(store, e.param("lcdv"));
            if (car == null) return Reply.json(404, "{}");
            JsonObject documentation = car.getAsJsonObject("documentation");
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (Map.Entry<String, JsonElement> page : documentation.getAsJsonObject("pages").entrySet()) {
                    add(out, page.getKey(), "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>"
                            + car.get("short_label").getAsString() + "</h1>" + page.getValue().getAsString() + "</body></html>");
                }
            }
            return Reply.bytes(200, "application/zip", zip.toByteArray());
        });
    }

    /** The manifest: one model (its id and the back office's model id are the car's LCDV) per documented car. */
    private static JsonObject manifest(Store store) {
        JsonArray vehicles = new JsonArray();
        for (JsonObject car : documented(store)) {
            String lcdv = car.get("lcdv").getAsString();
            JsonObject documentation = car.getAsJsonObject("documentation");
            JsonObject configuration = new JsonObject();
            configuration.addProperty("zipFile", "docs/" + lcdv + "-conf.zip");
            JsonObject sizes = new JsonObject();
            sizes.addProperty("core", "0.1");
            sizes.addProperty("language", "0.1");
            sizes.addProperty("imagesx1", "0");
            sizes.addProperty("imagesx2", "0");
            JsonObject data = new JsonObject();
            data.addProperty("src", "docs/" + lcdv + ".zip");
            data.add("date", documentation.get("date"));
            data.add("configuration", configuration);
            data.add("sizeOfFiles", sizes);
            data.add("languages", documentation.get("languages"));
            JsonObject dataEdition = new JsonObject();
            dataEdition.add("defaultData", data);
            JsonObject edition = new JsonObject();
            edition.addProperty("id", "e1");
            edition.add("name", car.get("short_label"));
            edition.add("dataEdition", dataEdition);
            JsonArray editions = new JsonArray();
            editions.add(edition);
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("id", lcdv);
            vehicle.addProperty("idModelBO", lcdv);
            vehicle.add("editions", editions);
            vehicles.add(vehicle);
        }
        JsonObject manifest = new JsonObject();
        manifest.add("vehicles", vehicles);
        return manifest;
    }

    private static List<JsonObject> documented(Store store) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonElement car : store.array("cars")) {
            if (car.getAsJsonObject().has("documentation")) cars.add(car.getAsJsonObject());
        }
        return cars;
    }

    private static JsonObject carOfModel(Store store, String lcdv) {
        for (JsonObject car : documented(store)) {
            if (car.get("lcdv").getAsString().equalsIgnoreCase(lcdv)) return car;
        }
        return null;
    }

    private static void add(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
