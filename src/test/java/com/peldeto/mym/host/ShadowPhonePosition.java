/*
 * Under Robolectric, LocationServices' static factories are replaced so that the fused location
 * client and the settings client work from the app's LocationManager rather than from Google Play
 * services. Last and current location both come from lastKnown, which picks the newest fix of the
 * GPS and network providers. An update request registers one Android listener per requester on
 * both providers and remembers it in a map keyed by the requester. It then posts the fix already
 * known, and removal finds the listener through that map. The settings check succeeds only while
 * location is on and at least one of the two providers is enabled.
 */
package com.peldeto.mym.host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Google Play services' fused location provider, as this host stands in for it: its last location and
 * its updates are the phone's position as Android's LocationManager has it (a run sets it through
 * Robolectric's ShadowLocationManager: {@code simulateLocation}); the location settings are met while
 * the LocationManager's location is on.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowPhonePosition {

    /**
     * The providers that lastKnown and request walk, in this order.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Each call builds a new client, so update registrations kept in one client's map are not seen
     * by a client from another call.
     */
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedPosition(context);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedPosition(activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return new Settings(context);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return new Settings(activity);
    }

    /**
     * Going through the application context means that clients built from an Activity and from a
     * Context reach the same LocationManager.
     */
    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest position that the phone's providers know. */
    static Location lastKnown(Context context) {
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager(context).getLastKnownLocation(provider);
            // The strict ">" keeps the GPS fix on equal times. Example: a GPS fix at time 1000 and
            // a network fix at 2000 give the network fix. With no fix from either provider the
            // result is null.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }

    static final class Settings implements SettingsClient {
        private final Context context;

        Settings(Context context) { this.context = context; }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager manager = locationManager(context);
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // If location is off, or both providers are disabled, the task fails with an
            // ApiException whose status is SETTINGS_CHANGE_UNAVAILABLE and has no resolution
            // attached.
            if (!manager.isLocationEnabled() || !(gps || network)) {
                return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
            }
            // The GPS and network usable flags mirror the providers' enabled states; both
            // providers are reported present and BLE is reported absent.
            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                    new LocationSettingsStates(gps, network, false, true, true, false))));
        }

        /**
         * No Play services connection exists, so there is no API key to give.
         */
        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return null; }
    }

    static final class FusedPosition implements FusedLocationProviderClient {
        private final Context context;
        /**
         * The key is the caller's LocationCallback or LocationListener, and the value is the
         * Android listener made for it. removeUpdates needs that exact wrapper instance, because
         * each request builds a new lambda.
         */
        private final Map<Object, android.location.LocationListener> requests = new HashMap<>();

        FusedPosition(Context context) { this.context = context; }

        @Override
        public Task<Location> getLastLocation() {
            // A SecurityException from the LocationManager, such as one for a missing location
            // permission, becomes a failed task instead of reaching the caller.
            try {
                return Tasks.forResult(lastKnown(context));
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Location> getLastLocation(LastLocationRequest request) { return getLastLocation(); }

        /**
         * The priority and the cancellation token are ignored: the answer is the last known fix
         * right away, or null if there is none.
         */
        @Override
        public Task<Location> getCurrentLocation(int priority, CancellationToken token) { return getLastLocation(); }

        @Override
        public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { return getLastLocation(); }

        @Override
        public Task<LocationAvailability> getLocationAvailability() {
            // Availability is never reported; the task always fails with API_NOT_CONNECTED.
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.API_NOT_CONNECTED)));
        }

        /** Each position the phone's providers report goes to the requester; the one known now comes first. */
        private Task<Void> request(Object requester, android.location.LocationListener listener, Looper looper) {
            // Removing first makes a second request from the same requester replace the first
            // rather than double its updates.
            removeLocationUpdates(requester);
            try {
                for (String provider : PROVIDERS) {
                    // A minimum time of zero and a minimum distance of zero deliver every fix that
                    // each provider reports, on the given looper. Both providers share one
                    // listener, so their fixes arrive interleaved.
                    locationManager(context).requestLocationUpdates(provider, 0L, 0f, listener, looper);
                }
                Location now = lastKnown(context);
                // The fix is posted rather than called directly, so it reaches the requester on
                // its looper after this method returns, as later updates do.
                if (now != null) new Handler(looper).post(() -> listener.onLocationChanged(now));
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
            // The requester is recorded only once every registration has succeeded.
            requests.put(requester, listener);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            // A null looper means the calling thread's looper. Each Android update is wrapped in a
            // LocationResult that holds that one location.
            return request(callback, location -> callback.onLocationResult(
                    LocationResult.create(Collections.singletonList(location))), looper == null ? Looper.myLooper() : looper);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
            // The map key is the caller's listener, not the new method reference, so
            // removeLocationUpdates(listener) finds it.
            return request(listener, listener::onLocationChanged, looper == null ? Looper.myLooper() : looper);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
            // The executor is ignored, and callbacks run on the main looper.
            return requestLocationUpdates(request, callback, Looper.getMainLooper());
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
            return requestLocationUpdates(request, listener, Looper.getMainLooper());
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
            // Updates by PendingIntent are not supported; their removal below succeeds without
            // doing anything.
            return Tasks.forException(new UnsupportedOperationException("position updates by PendingIntent"));
        }

        private Task<Void> removeLocationUpdates(Object requester) {
            // An unknown requester is a no-op that still reports success.
            android.location.LocationListener listener = requests.remove(requester);
            if (listener != null) locationManager(context).removeUpdates(listener);
            return Tasks.forResult(null);
        }

        /**
         * The cast to Object selects the private overload instead of calling this method again.
         */
        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) { return removeLocationUpdates((Object) callback); }

        @Override
        public Task<Void> removeLocationUpdates(LocationListener listener) { return removeLocationUpdates((Object) listener); }

        @Override
        public Task<Void> removeLocationUpdates(PendingIntent intent) { return Tasks.forResult(null); }

        /**
         * These succeed without doing anything; in particular setMockLocation does not change what
         * lastKnown reports.
         */
        @Override
        public Task<Void> flushLocations() { return Tasks.forResult(null); }

        @Override
        public Task<Void> setMockMode(boolean mockMode) { return Tasks.forResult(null); }

        @Override
        public Task<Void> setMockLocation(Location location) { return Tasks.forResult(null); }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return null; }
    }
}
