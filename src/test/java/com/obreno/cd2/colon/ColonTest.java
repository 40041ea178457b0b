/*
 * Tests the Colon link resolvers, which turn a shared map link into Coordinates or a ColonError.
 * Every answer, success or error, goes into the one answers list. Each test therefore reads
 * results by position and relies on the resolvers calling back before resolve returns. A
 * GoogleMaps link with coordinates in its q parameter resolves directly, a place link fails with
 * CannotResolve when the page cannot be fetched, and text that is not a link or a HereMaps link
 * without coordinates is refused.
 */
package com.obreno.cd2.colon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.obreno.cd2.colon.models.ColonError;
import com.obreno.cd2.colon.models.Coordinates;
import com.obreno.cd2.colon.resolver.GoogleMaps;
import com.obreno.cd2.colon.resolver.HereMaps;
import com.obreno.cd2.colon.resolver.Resolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Map links shared to the app are turned into coordinates to send to the car. */
@RunWith(RobolectricTestRunner.class)
public class ColonTest {

    /**
     * Holds Coordinates and ColonError objects alike, in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();

    private final Resolver.ResolveListener listener = new Resolver.ResolveListener() {
        @Override public void onSuccess(Coordinates coordinates) { answers.add(coordinates); }
        @Override public void onError(ColonError error) { answers.add(error); }
    };

    @Test
    public void googleMapsLinkGivesItsCoordinates() {
        GoogleMaps resolver = new GoogleMaps("https://www.google.fr/maps?q=48.8566,2.3522");

        resolver.resolve(listener);

        // Compared with equals, so the resolver must build a value equal to latitude 48.8566 and
        // longitude 2.3522, taken from the q parameter.
        assertEquals(new Coordinates(48.8566, 2.3522), answers.get(0));
    }

    @Test
    public void googleMapsPlaceLinkGivesAnErrorWhenTheNetworkIsDown() {
        // Only loopback here: the page cannot be fetched.
        new GoogleMaps("https://www.google.fr/maps/place/Tour+Eiffel").resolve(listener);

        // Compared by identity with the CannotResolve singleton, so the resolver must report that
        // instance, not a new error.
        assertSame(ColonError.CannotResolve.INSTANCE, answers.get(0));
    }

    @Test
    public void linksWithoutCoordinatesAreRefused() {
        Colon.resolve("not a link", new Colon.ColonListener() {
            @Override public void onSuccess(Coordinates coordinates) { answers.add(coordinates); }
            @Override public void onError(ColonError error) { answers.add(error); }
        });
        new HereMaps("https://wego.here.com/directions/mix").resolve(listener);

        // Plain text is reported as MalformedUrl. The HereMaps directions link has no coordinates
        // to read and gives CannotResolve.
        assertSame(ColonError.MalformedUrl.INSTANCE, answers.get(0));
        assertSame(ColonError.CannotResolve.INSTANCE, answers.get(1));
        // A HereMaps resolver built with a link of another map service reports that it cannot
        // resolve it.
        assertFalse(new HereMaps("https://www.google.com/maps?q=1,2").isResolvable());
    }
}
