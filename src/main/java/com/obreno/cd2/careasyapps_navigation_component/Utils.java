/*
 * Static helpers for the navigation component. They convert an ETA between "HH:mm:ss" text and
 * seconds, and turn a coordinate into a text payload and back. They also pick the multiguidance
 * JSON shape from a version string and choose a past destination from history by weekday and time
 * of day. The payload writer and parser rely on the same text layout.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Converts a 24-hour "HH:mm:ss" string to total seconds, so "01:02:03" gives 3600 + 2*60 + 3 =
     * 3723. Any string the pattern rejects, such as "1:02:03" or "24:00:00", yields 0, so 0 also
     * stands for unparseable input.
     */
    static int etaValueUpdateInString(String inputString) {
        int etaValue = 0;
        Matcher matcher = patternHhMmSs.matcher(inputString);
        if (matcher.matches()) {
            // The full match above guarantees exactly three two-digit numeric parts, so the
            // indexing and parseInt below cannot fail here.
            String[] etaParts = inputString.split(":");
            int hours = Integer.parseInt(etaParts[0]);
            int minutes = Integer.parseInt(etaParts[1]);
            int seconds = Integer.parseInt(etaParts[2]);
            etaValue = (hours * 3600) + (minutes * 60) + seconds;
        }
        return etaValue;
    }

    /**
     * Inverse of etaValueUpdateInString: 3723 gives "01:02:03". Each part is zero-padded to at
     * least two digits. Hours are not wrapped at 24, so 90000 gives "25:00:00", which the parser
     * above maps back to 0.
     */
    static String getFormattedEtaTime(int timeInSeconds) {
        String formattedTime;
        int hours = timeInSeconds / 3600;
        int minutes = (timeInSeconds - (hours * 3600)) / 60;
        int seconds = timeInSeconds - ((hours * 3600) + (minutes * 60));

        formattedTime = (hours < 10) ? "0" + hours + ":" : "" + hours + ":";
        formattedTime += (minutes < 10) ? "0" + minutes + ":" : "" + minutes + ":";
        formattedTime += (seconds < 10) ? "0" + seconds : "" + seconds;
        return formattedTime;
    }

    static String getPayloadFromLatLong(CeaNavigationLatLong latlong) {
        // Builds text such as "latitude_position:48.8 ,longitude_position:2.3" by string
        // concatenation of the doubles. extractCoordinatesFromPayload depends on this exact
        // layout.
        return "latitude_position:"+latlong.getLatitude()+" ,longitude_position:"+latlong.getLongitude();
    }

    static boolean supportsMultiguidance(String version) {
        return supportsMultiguidanceSimple(version) || supportsMultiguidanceFull(version);
    }

    static boolean supportsMultiguidanceSimple(String version) {
        return version.equals("1.0.3");
    }

    static boolean supportsMultiguidanceFull(String version) {
        // startsWith accepts any version text beginning with 1.7, such as "1.7.2", while the other
        // versions must match exactly.
        return version.equals("1.0.5") || version.equals("1.0.6") || version.startsWith("1.7");
    }

    /**
     * Produces one payload string per location, in list order.
     */
    static JSONArray parseMultiguidanceSimple(List<CeaNavigationLatLong> locations) {
        List<String> payloads = new ArrayList<>();
        for (CeaNavigationLatLong location : locations) {
            payloads.add(getPayloadFromLatLong(location));
        }
        return new JSONArray(payloads);
    }

    /**
     * Produces {"displaypopup": true, "stages": [payload, ...]}. If a JSONException occurs, it is
     * printed and the wrapper is returned holding whatever was put before it.
     */
    static JSONObject parseMultiguidanceFull(List<CeaNavigationLatLong> locations) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("displaypopup", true);
            wrapper.put("stages", parseMultiguidanceSimple(locations));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wrapper;
    }

    // HH:mm:ss format
    private static final Pattern patternHhMmSs = Pattern.compile("^(?:[01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d$");

    static CeaNavigationLatLong extractCoordinatesFromPayload(String payload) {

        // Spaces are stripped before splitting, so the " ," separator leaves parts like
        // "latitude_position:48.8" and "longitude_position:2.3". The text after each first colon
        // is parsed as a double. Input without a comma or colon throws
        // ArrayIndexOutOfBoundsException, and non-numeric values throw NumberFormatException.
        String[] coordinateStrings = payload.replace(" ", "").split(",");
        String previousLatitudeAsString = coordinateStrings[0].split(":")[1];
        String previousLongitudeAsString = coordinateStrings[1].split(":")[1];
        return new CeaNavigationLatLong(Double.parseDouble(previousLatitudeAsString), Double.parseDouble(previousLongitudeAsString));
    }

    /**
     * Returns the history entry recorded on the current weekday whose time of day is closest to
     * now, using the default time zone. It returns null when nothing matches, which includes an
     * empty list.
     */
    public static CeaNavigationLocation suggestDestination(List<HistoryLocation> history) {
        Calendar now = Calendar.getInstance();
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        int secondOfDay = now.get(Calendar.HOUR_OF_DAY)*60*60+now.get(Calendar.MINUTE)*60+now.get(Calendar.SECOND);
        HistoryLocation foundLocation = null;
        int foundDelta = Integer.MAX_VALUE;
        for (HistoryLocation location : history) {
            // Reusing this Calendar is fine because the current weekday and second of day were
            // already read into locals.
            now.setTimeInMillis(location.getTimestamp());
            if (now.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
                int locationSecondOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
                // This is a plain difference with no wrap past midnight: 23:59:00 against 00:01:00
                // gives 86280 seconds, not 120.
                int delta = Math.abs(secondOfDay - locationSecondOfDay);
                // The strict comparison keeps the earlier list entry when two entries are equally
                // close.
                if (delta < foundDelta) {
                    foundLocation = location;
                    foundDelta = delta;
                }
            }
        }
        return foundLocation != null ? new CeaNavigationLocation(foundLocation.getLongitude(), foundLocation.getLatitude(), foundLocation.getAddress()) : null;
    }
}
