/*
 * Turns a LocationBO's latitude and longitude into an address string on a background thread and
 * returns the result over the default EventBus. Callers use a static decodeAddress, which puts the
 * location, and optionally any Parcelable, into an Intent and starts the service. If a plain start
 * throws on Android O or later, the first overload retries as a foreground service with a flag,
 * and onStartCommand then posts a notification before normal handling. onHandleIntent asks
 * Geocoder for one match, flattens its address lines into a newline-separated string, stores it on
 * the location and posts a ReverseGeocodingEvent carrying the caller's Parcelable back.
 */
package com.peldeto.mym.utilities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class ReverseGeocodingIntentService extends IntentService {
    /**
     * Used only to namespace the location extra's key.
     */
    private static final String PACKAGE_NAME =
            "com.google.android.gms.location.sample.locationaddress";

    /**
     * The Location data extra.
     */
    private static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    /**
     * Holds the caller's Parcelable, which comes back unchanged in the event so a subscriber can
     * tell which request a reply belongs to.
     */
    private static final String EXTRA_OBJECT = "EXTRA_OBJECT";

    /**
     * Marks the foreground retry, whose service must call startForeground at once.
     */
    private static final String EXTRA_FOREGROUND = "EXTRA_FOREGROUND";


    /**
     * Instantiates a new Reverse geocoding intent service.
     */
    public ReverseGeocodingIntentService() {
        super("ReverseGeocodingIntentService");
    }

    /**
     * Instantiates a new Reverse geocoding intent service.
     *
     * @param name the name
     */
    public ReverseGeocodingIntentService(String name) {
        super(name);
    }

    /**
     * Does nothing when location is null, so no event is ever posted for such a call.
     */
    public static void decodeAddress(Context context, LocationBO location) {

        if (location != null) {
            Intent intent = new Intent(context, ReverseGeocodingIntentService.class);
            intent.putExtra(LOCATION_DATA_EXTRA, location);
            try {
                context.startService(intent);
            } catch (Exception e) {
                // On O and later, the retry carries EXTRA_FOREGROUND so onStartCommand calls
                // startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(EXTRA_FOREGROUND, true);
                    context.startForegroundService(intent);
                } else {
                    // Below O the same plain start is tried once more; an exception from this call
                    // goes to the caller.
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * Unlike the first overload this has no fallback start, so an exception from startService
     * reaches the caller; a null parcelable just makes the event's object null.
     */
    public static void decodeAddress(Context context, Parcelable parcelable, LocationBO location) {

        if (location != null) {
            Intent intent = new Intent(context, ReverseGeocodingIntentService.class);
            intent.putExtra(LOCATION_DATA_EXTRA, location);
            intent.putExtra(EXTRA_OBJECT, parcelable);
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service started with startForegroundService that does not call startForeground within
        // seconds gets the app stopped by the system.
        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false)) {
            // The notification id and channel id are fixed here; the notification has only a small
            // icon.
            startForeground(1043, new NotificationCompat.Builder(this, "default_channel")
                    .setSmallIcon(R.drawable.icon_notification_launcher).build());
        }
        // The superclass queues the intent, so onHandleIntent runs afterwards on the worker
        // thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent returns without posting, the one path where no event is sent.
        if (intent == null) {
            return;
        }
        // Uses the device's current default locale, so the returned lines follow the user's
        // language setting.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Get the location passed to this service through an extra.
        LocationBO location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        Parcelable object = intent.getParcelableExtra(EXTRA_OBJECT);

        // Stays null when the location extra is missing or the lookup throws, which sends control
        // to the no-address branch.
        List<Address> addresses = null;

        try {
            if (location != null) {
                // Asks for at most one result, so only the first match is ever used.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(),
                        1);
            }
        } catch (IOException e) {
            MyMLogger.INSTANCE.w("Could not geocode to address => " + e.getMessage());

        }

        if (addresses == null || addresses.isEmpty()) {
            MyMLogger.INSTANCE.w("No address found for coordinates");
            // Subscribers get an event on failure too; its location has no address set here and
            // may be null.
            EventBus.getDefault().post(new ReverseGeocodingEvent(object, location));

        } else {

            Address address = addresses.get(0);

            List<String> addressFragments = new ArrayList<>();


            if (address.getMaxAddressLineIndex() > 0) {
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
            }

            else if (address.getMaxAddressLineIndex() == 0) {

                // A single line is split on comma plus space, e.g. "1 Main St, Paris, France"
                // becomes three fragments; with no lines at all the maximum index is below 0 and
                // the list stays empty.
                try {
                    addressFragments.addAll(Arrays.asList(TextUtils.split(address.getAddressLine(0), ", ")));
                } catch (Exception e) {

                    MyMLogger.INSTANCE.e(
                            e,
                            "Could not get address lines at position 0 "
                    );
                }
            }


            // Joined with the platform line separator, so the example above yields three lines; an
            // empty list joins to an empty address.
            String addressLine = TextUtils.join(
                    System.getProperty("line.separator"),
                    addressFragments);

            // The location here came from the intent and is non-null, since a result list exists
            // only when a lookup ran.
            location.setAddress(addressLine);
            EventBus.getDefault().post(new ReverseGeocodingEvent(object, location));

        }
    }

    //<editor-fold desc="Definitions">

    /**
     * The type Reverse geocoding event.
     */
    public static class ReverseGeocodingEvent {

        /**
         * Not final: it stays null when the one-argument constructor is used.
         */
        private Object object;

        private final LocationBO locationBO;

        /**
         * Instantiates a new Reverse geocoding event.
         *
         * @param locationBO the location bo
         */
        public ReverseGeocodingEvent(LocationBO locationBO) {
            this.locationBO = locationBO;
        }

        /**
         * Instantiates a new Reverse geocoding event.
         *
         * @param object the object
         * @param locationBO  the location bo
         */
        public ReverseGeocodingEvent(Object object, LocationBO locationBO) {
            this.object = object;
            this.locationBO = locationBO;
        }

        /**
         * Gets location bo.
         *
         * @return the location bo
         */
        public LocationBO getLocationBO() {
            return locationBO;
        }

        /**
         * Gets object.
         * @return the object
         */
        public Object getObject() {
            // Returns the Parcelable passed to decodeAddress, or null when none was given.
            return object;
        }
    }
    //</editor-fold>
}
