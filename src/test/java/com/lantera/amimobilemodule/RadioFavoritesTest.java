/*
 * Checks that the radio favourites kept by the preferences class hold each station once, in order
 * of first insertion, and ignore null. A second preferences instance over the same application
 * reads back the shortened list after a removal.
 */
package com.lantera.amimobilemodule;

import static org.junit.Assert.assertEquals;

import com.lantera.amimobilemodule.feature_radioplayerweb.persistence.RadioPreferences;
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Radio favourites: stored once each, in order, and removed one by one. */
@RunWith(RobolectricTestRunner.class)
public class RadioFavoritesTest {

    private static Station station(long rpuid, String name) {
        // Only the name and the rpuid vary, "GB" is fixed, and every other field is null.
        return new Station(name, null, null, null, null, null, rpuid, "GB", null, null, null);
    }

    @Test
    public void favouritesAreStoredOnceAndRemoved() {
        RadioPreferences preferences = new RadioPreferences(RuntimeEnvironment.getApplication());
        Station one = station(1, "One");
        Station two = station(2, "Two");

        preferences.setFavoriteRadioStations(one);
        preferences.setFavoriteRadioStations(two);
        // Adding the first station again leaves the list as it was, and adding null adds nothing.
        preferences.setFavoriteRadioStations(one);
        preferences.setFavoriteRadioStations((Station) null);
        assertEquals(List.of(one, two), preferences.getFavoriteRadioStations());

        preferences.removeFavoriteRadioStations(one);
        // A new instance reads from storage, so this shows that the removal was saved and not only
        // held in memory.
        assertEquals(List.of(two), new RadioPreferences(RuntimeEnvironment.getApplication()).getFavoriteRadioStations());
    }
}
