// Stand-in for Google's place and geocoding servers (not to be had) behind the Places SDK stand-in and,
// through the test host, the device's Geocoder: one small list of places (towns and streets, those of
// the maker's servers' dealers among them) read from stubs/places.json (another with -Dplaces.data=PATH).
// A typed text finds the places whose name or address holds each of its words; a position finds the
// nearest place.
package com.google.android.libraries.places.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PlaceDirectory {

    /** One place of the list: its name, its address's parts (empty where none) and its position. */
    public static final class Entry {
        public final String id;
        public final String name;
        public final String number;
        public final String street;
        public final String city;
        public final String zip;
        public final String country;
        public final String countryName;
        public final double latitude;
        public final double longitude;

        Entry(int index, JSONObject json) {
            id = "place-" + index;
            name = json.optString("name");
            number = json.optString("number");
            street = json.optString("street");
            city = json.optString("city");
            zip = json.optString("zip");
            country = json.optString("country");
            countryName = json.optString("countryName");
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");
        }

        /** The address as one line: "12 quai Perrache, 69002 Lyon, France". */
        public String address() {
            List<String> parts = new ArrayList<>();
            if (!street.isEmpty()) parts.add((number + " " + street).trim());
            if (!city.isEmpty()) parts.add((zip + " " + city).trim());
            if (!countryName.isEmpty()) parts.add(countryName);
            return String.join(", ", parts);
        }
    }

    private static List<Entry> entries;

    private PlaceDirectory() {
    }

    private static synchronized List<Entry> entries() {
        if (entries == null) {
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(
                        Paths.get(System.getProperty("places.data", "stubs/places.json"))), StandardCharsets.UTF_8));
                List<Entry> read = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) read.add(new Entry(i, list.getJSONObject(i)));
                entries = read;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("places data: " + e.getMessage(), e);
            }
        }
        return entries;
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The places that the text names, best first (the name itself, then towns before streets); none for no match. */
    public static List<Entry> search(String text) {
        String[] words = plain(text).split("[\\s,]+");
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries()) {
            String haystack = plain(entry.name + ", " + entry.address());
            boolean all = words.length > 0;
            for (String word : words) all &= !word.isEmpty() && haystack.contains(word);
            if (all) found.add(entry);
        }
        String wanted = plain(text.trim());
        found.sort(Comparator.comparingInt((Entry e) -> plain(e.name).equals(wanted) ? 0 : 1)
                .thenComparingInt(e -> e.street.isEmpty() ? 0 : 1));
        return found;
    }

    /** The town or street nearest that position, or none when the list holds none. */
    public static Entry nearest(double latitude, double longitude) {
        Entry best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entry entry : entries()) {
            if (entry.city.isEmpty()) continue;
            double dLat = entry.latitude - latitude;
            double dLng = (entry.longitude - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = entry;
            }
        }
        return best;
    }
}
