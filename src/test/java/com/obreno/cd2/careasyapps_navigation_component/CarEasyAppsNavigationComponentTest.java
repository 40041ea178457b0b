/*
 * Tests the destination suggestion and the input checks of CarEasyAppsNavigationComponent. trip
 * builds the map that getSuggestedDestination reads for each past trip: the end position in
 * degrees scaled by 100000, and the current UTC instant as the start time. The suggestion test
 * passes two such trips and the current location. It then pumps the main looper until the callback
 * fires and expects the far trip's end back in plain degrees. The second test checks that a text
 * with no link and a destination sent from a freshly built component each give their own error
 * type.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Destinations: a trip ended far from here at this time of the week is suggested; texts and devices are checked first. */
@RunWith(RobolectricTestRunner.class)
public class CarEasyAppsNavigationComponentTest {

    private Map<String, Object> trip(double latitude, double longitude) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> trip = new HashMap<>();
        // Stored multiplied by 100000, so latitude 45.7640 becomes about 4576400. The assertions
        // below expect the component to divide it back to degrees.
        trip.put("CEA.SmartApps.TripEnd.GPS.Current.latitude", latitude * 100000);
        trip.put("CEA.SmartApps.TripEnd.GPS.Current.longitude", longitude * 100000);
        // Formatted in UTC with milliseconds and a literal Z. Locale.ROOT keeps the digits
        // independent of the device locale.
        trip.put("CEA.SmartApps.TripStart.Time", format.format(new Date()));
        return trip;
    }

    @Test
    public void theTripEndingFarFromHereIsSuggested() throws Exception {
        ContextHelper.init(RuntimeEnvironment.getApplication());
        Location here = new Location("");
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        List<Map<String, Object>> trips = new ArrayList<>();
        trips.add(trip(48.8570, 2.3525));   // a few meters away
        trips.add(trip(45.7640, 4.8357));   // another city
        // A one-element array lets the lambda store the result, because a lambda can only capture
        // effectively final locals.
        CeaNavigationLocation[] suggestion = new CeaNavigationLocation[1];

        CarEasyAppsNavigationComponent.getSuggestedDestination(trips, here, location -> suggestion[0] = location);
        // Each round sleeps 20 ms and idles the main looper so that posted callbacks run. After
        // 1500 rounds (about 30 seconds), assertNotNull fails.
        for (int i = 0; i < 1500 && suggestion[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(suggestion[0]);
        // The trip that ends a few meters away is not chosen; the other city's end must come back
        // within 1e-6 degrees.
        assertEquals(45.7640, suggestion[0].getLatitude(), 1e-6);
        assertEquals(4.8357, suggestion[0].getLongitude(), 1e-6);
    }

    @Test
    public void aTextWithoutLinkOrADestinationWithoutDeviceIsRefused() {
        CarEasyAppsNavigationComponent component = new CarEasyAppsNavigationComponent();
        List<CeaNavigationError> errors = new ArrayList<>();

        component.getCoordinatesFromText("no link here", new GetCoordinatesCallback() {
            @Override public void result(CeaNavigationLocation location) { }
            @Override public void error(CeaNavigationError error) { errors.add(error); }
        });
        component.sendDestination(new CeaNavigationLocation(2.35, 48.85, null), new NavigationSimpleStatusCallback() {
            @Override public void result(CeaNavigationStatus status) { }
            @Override public void error(CeaNavigationError error) { errors.add(error); }
        });

        // Errors arrive in call order, so the first comes from getCoordinatesFromText and the
        // second from sendDestination. Reading them at once assumes both callbacks ran before
        // their calls returned.
        assertEquals(CeaNavigationErrors.BAD_FORMAT, errors.get(0).getType());
        assertEquals(CeaNavigationErrors.DEVICE_UNAVAILABLE, errors.get(1).getType());
    }
}
