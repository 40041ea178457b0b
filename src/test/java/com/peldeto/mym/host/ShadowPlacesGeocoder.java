/*
 * Answers Geocoder lookups from PlaceDirectory. Reverse lookups return the single nearest entry,
 * and name lookups return the search matches in order, up to a limit. The bounded variant filters
 * those matches to a latitude and longitude box. Each entry becomes an Address in the
 * constructor's locale, and the listener variants call their listener synchronously with the same
 * list.
 */
package com.peldeto.mym.host;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.libraries.places.api.PlaceDirectory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's Geocoder, as this host stands in for Google's geocoding server behind it: names and
 * positions are looked up in the place list of the Places stand-in ({@link PlaceDirectory},
 * stubs/places.json); a name that matches nothing gives no address, as the server gives none.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    /**
     * Stays the default locale unless the constructor with a locale is intercepted.
     */
    private Locale locale = Locale.getDefault();

    @Implementation
    protected void __constructor__(android.content.Context context, Locale locale) {
        this.locale = locale;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reporting present lets code that checks geocoder availability go on to its lookups.
        return true;
    }

    private Address address(PlaceDirectory.Entry entry) {
        Address address = new Address(locale);
        address.setFeatureName(entry.name);
        // The street number and street are set only for entries that have a street. The check
        // assumes street is never null.
        if (!entry.street.isEmpty()) {
            address.setSubThoroughfare(entry.number);
            address.setThoroughfare(entry.street);
        }
        address.setLocality(entry.city);
        address.setPostalCode(entry.zip);
        address.setCountryCode(entry.country);
        address.setCountryName(entry.countryName);
        address.setLatitude(entry.latitude);
        address.setLongitude(entry.longitude);
        address.setAddressLine(0, entry.address().isEmpty() ? entry.name : entry.address());
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        PlaceDirectory.Entry nearest = PlaceDirectory.nearest(latitude, longitude);
        // The result is an empty mutable list when no entry is nearest or maxResults is below 1.
        // Otherwise it holds exactly one address, so a maxResults of 5 still gives one.
        return nearest == null || maxResults < 1 ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(address(nearest)));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (PlaceDirectory.Entry entry : PlaceDirectory.search(name)) {
            // Matches past the limit are skipped, search order is kept, and a maxResults of 0
            // gives an empty list.
            if (found.size() < maxResults) found.add(address(entry));
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        List<Address> found = new ArrayList<>();
        // All matches are fetched first, so the limit counts only addresses inside the box.
        // Example: with maxResults 2 and three matches of which only the third is inside, the
        // result is that third address. The bounds are inclusive, and a box whose lower-left
        // longitude exceeds its upper-right longitude matches nothing.
        for (Address address : getFromLocationName(name, Integer.MAX_VALUE)) {
            if (found.size() < maxResults && address.getLatitude() >= lowerLeftLatitude && address.getLatitude() <= upperRightLatitude
                    && address.getLongitude() >= lowerLeftLongitude && address.getLongitude() <= upperRightLongitude) {
                found.add(address);
            }
        }
        return found;
    }
}
