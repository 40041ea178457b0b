/*
 * Keeps the history as one JSON list under a single key in a private SharedPreferences file. Every
 * change reads the whole list, changes it and writes all of it back. The read and write methods
 * are synchronized on the class so these read-modify-write steps do not interleave. Without a
 * ContextHelper instance, reads give an empty list and writes are dropped.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation;
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationStage;
import com.obreno.cd2.careasyapps_navigation_component.Utils;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * History of the destinations pushed to the car, kept as JSON in the component's preferences
 * (nothing is kept before ContextHelper.init).
 */
public final class NavigationHistoryHelper {

    private static final String PREFERENCES = "cea_navigation_history";
    private static final String KEY_HISTORY = "destinations_pushed";
    private static final Gson gson = new Gson();

    private NavigationHistoryHelper() {
    }

    /**
     * Each call returns a new mutable list. A missing key, no preferences, or stored JSON that
     * parses to null all give an empty ArrayList.
     */
    public static synchronized List<HistoryLocation> getAllDestinationsPushed() {
        SharedPreferences preferences = preferences();
        String json = preferences != null ? preferences.getString(KEY_HISTORY, null) : null;
        List<HistoryLocation> history = json != null
                ? gson.fromJson(json, new TypeToken<List<HistoryLocation>>() {}.getType()) : null;
        return history != null ? history : new ArrayList<>();
    }

    /**
     * Entries are only appended, never merged, so pushing the same place twice keeps two entries
     * with their own timestamps. The stage must have a location.
     */
    public static synchronized void appendDestinationPushedHistory(CeaNavigationStage stage) {
        HistoryLocation location = new HistoryLocation();
        location.setLatitude(stage.getLocation().getLatitude());
        location.setLongitude(stage.getLocation().getLongitude());
        location.setAddress(stage.getAddress());
        location.setTimestamp(System.currentTimeMillis());
        List<HistoryLocation> history = getAllDestinationsPushed();
        history.add(location);
        save(history);
    }

    /**
     * Adds rating to every entry at that coordinate.
     */
    public static synchronized void updateRatingLocation(int rating, double latitude, double longitude) {
        List<HistoryLocation> history = getAllDestinationsPushed();
        for (HistoryLocation location : history) {
            if (location.getLatitude() == latitude && location.getLongitude() == longitude) {
                location.setRating(location.getRating() + rating);
            }
        }
        save(history);
    }

    public static CeaNavigationLocation suggestDestination() {
        // Reads the full history, then leaves the choice to Utils.suggestDestination.
        return Utils.suggestDestination(getAllDestinationsPushed());
    }

    private static void save(List<HistoryLocation> history) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply() writes to disk in the background, but the in-memory value updates at once,
            // so the next read already sees this list.
            preferences.edit().putString(KEY_HISTORY, gson.toJson(history)).apply();
        }
    }

    private static SharedPreferences preferences() {
        ContextHelper helper = ContextHelper.getInstance();
        return helper != null ? helper.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) : null;
    }
}
