/*
 * Simulates car activity for testing: it posts connect and disconnect events on the EventBus,
 * builds synthetic trip messages, stores them through TripMessageProcessService and announces the
 * new trips. The static tripNumber counter is shared by every method. buildTripMessage stamps the
 * counter into each message, and each insert path bumps it after a success, or after an
 * ObjectAlreadyExistsException before retrying, so a clash moves forward to the next free number.
 * Alert simulation sets one bit per alert code in the message before it is inserted and its alerts
 * are extracted.
 */
package com.peldeto.carprotocol.smartapps.mock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.service.TripMessageProcessService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MockSmartApp {

    /**
     * Every built trip starts here, and the alert and multi-trip mocks also end here; first is
     * latitude and second is longitude, as buildTripMessage reads them.
     */
    public static final Pair<Float, Float> GPS_COORDINATES_1 = new Pair<>(48.867447f,2.3294342f);
    public static final String ADDRESS_1 = "Place de l'Hôtel de ville, 75004 Paris";

    public static final Pair<Float, Float> GPS_COORDINATES_2 = new Pair<>(48.860603f,2.352297f);
    public static final String ADDRESS_2 = "Centre Pompidou, 75004 Paris";

    /**
     * The next trip number to stamp; it is held only in memory, so it starts again at 10000 each
     * time the class is loaded.
     */
    private static int tripNumber = 10000;

    /**
     * Just simulate the event when car is connected to the phone.
     */
    public static void mockConnection(final Context context, final String vin) {
        // The event is posted from the AsyncTask worker thread, not from the caller's thread.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarConnectedEvent(vin));
                return null;
            }
        }.execute();
    }

    /**
     * Simulates the car disconnecting from the phone (posts a CarProtocolCarDisconnectedEvent).
     */
    public static void mockDisconnection(final Context context, final String vin) {
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent(vin));
                return null;
            }
        }.execute();
    }

    /**
     * Insert a new simulated trip and fire the new trip events.
     * Retries with the next trip number if the trip already exists.
     */
    public static void mockTrip(final Context context, final String vin, String endPositionAddress, Pair<Float, Float> endPositionCoordinates, String destinationAddress, Pair<Float, Float> destinationCoordinates) {


        // The message takes the current tripNumber; a retry builds a fresh message with the bumped
        // number and new random values.
        final TripMessage tripMessage = buildTripMessage(context,vin,endPositionAddress,endPositionCoordinates,destinationAddress,destinationCoordinates);

        try {

            // The insert runs synchronously on the calling thread; only the event posting is moved
            // to the background.
            final long idTripInserted = new TripMessageProcessService(context).insertTrip(vin, tripMessage);
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    // The single-trip event goes out first, then the list form carrying the same
                    // one ID.
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, idTripInserted));
                    ArrayList<Long> tripIds = new ArrayList<Long>();
                    tripIds.add(idTripInserted);
                    EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, tripIds));
                    return null;
                }
            }.execute();
            tripNumber++;
        } catch (ObjectAlreadyExistsException e) {
            // On a duplicate, the number is skipped and the whole call recurses until an insert
            // succeeds; if 10000 and 10001 both exist, the third attempt stores 10002.
            tripNumber++;
            mockTrip(context, vin, endPositionAddress, endPositionCoordinates, destinationAddress, destinationCoordinates);
        }


    }

    /**
     * Schedules count inserts on the main looper, each 2000 ms after this call, so the inserts and
     * their message building run on the main thread; a count of zero or less schedules nothing.
     * Each runnable reads tripNumber when it runs, then bumps it.
     */
    public static void mockMultipleTrips(final Context context, final String vin, int count){

        for(int i = 0 ; i < count; i++){
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doInsertTrip(context, vin, buildTripMessage(context, vin, ADDRESS_1, GPS_COORDINATES_1, ADDRESS_2, GPS_COORDINATES_2));
                    tripNumber++;
                }
            },2000);

        }

    }


    /**
     * Posts only the single-trip event. On a duplicate it renumbers the same message object
     * instead of rebuilding it, so its dates and random values are kept across retries.
     */
    private static void doInsertTrip(final Context context, final String vin, TripMessage t){
        try {
            final long idTripInserted = new TripMessageProcessService(context).insertTrip(vin, t);
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin,idTripInserted));
                    return null;
                }
            }.execute();
        } catch (ObjectAlreadyExistsException e) {
            tripNumber++;
            t.setUnsignedTripNumber(tripNumber);
            doInsertTrip(context,vin,t);
        }
    }

    public static void mockAlertActive(Context context, String vin, int ... alertCodes) {

        TripMessage t = buildTripMessage(context,vin,ADDRESS_1,GPS_COORDINATES_1,ADDRESS_2,GPS_COORDINATES_2);

        // 32 bytes give 256 bits, so codes must lie in 0..255; code 256 would index byte 32,
        // outside the array.
        byte[] alertsAsBytes = new byte[32];

        // One bit per alert code
        for(int alert : alertCodes){
            // For code 10: byte 10/8 = 1 gets bit 10%8 = 2, so byte 1 becomes 0x04.
            int byteIndex = alert / 8;
            alertsAsBytes[byteIndex] |= (1 << (alert % 8));
        }

        t.setMiscIndicatorsAndAlerts(alertsAsBytes);
        doInsertTripWithAlerts(context,vin,t);
    }

    /**
     * Resolution is shown as a new trip whose mask holds only the remaining codes; with no
     * arguments the mask is all zero bits.
     */
    public static void mockAlertResolved(Context context, String vin, int ... stillActiveAlertCodes) {

        // We received new trip information with reduced Alert list as parameter
        mockAlertActive(context, vin, stillActiveAlertCodes);

    }

    /**
     * Runs fully on the caller's thread, including the event post. Alerts are extracted only after
     * insertTrip succeeds, so they follow a stored trip; a duplicate renumbers and retries.
     */
    private static void doInsertTripWithAlerts(final Context context, final String vin, TripMessage t){
        try {
            TripMessageProcessService service = new TripMessageProcessService(context);
            final long idTripInserted = service.insertTrip(vin, t);
            service.extractAlerts(vin, t);
            EventBus.getDefault().post(new CarProtocolNewTripEvent(vin,idTripInserted));
        } catch (ObjectAlreadyExistsException e) {
            tripNumber++;
            t.setUnsignedTripNumber(tripNumber);
            doInsertTripWithAlerts(context,vin,t);
        }
    }

    private static TripMessage buildTripMessage(Context context, String vin, String endPositionAddress, Pair<Float, Float> endPositionCoordinates, String destinationAddress, Pair<Float, Float> destinationCoordinates) {


        TripMessage t = new TripMessage();

        // Trip start
        t.setUnsignedTripNumber(tripNumber);
        // The offset turns the epoch time into local wall-clock seconds; with a one-hour zone
        // offset and one hour of daylight saving, 7200 seconds are added.
        Calendar now = Calendar.getInstance();

        // Local offset from GMT, including daylight saving time
        long offsetFromGMTInMs = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);

        // Set the right date and time in the trip message
        long nowInSec = (System.currentTimeMillis() + offsetFromGMTInMs) / 1000;

        // The trip started 10 minutes ago and ends now.
        t.setStartDateTime(nowInSec - 60*10);
        t.setEndDateTime(nowInSec);

        // The start mileage is fixed and the end is random in 100057..110055 inclusive, so each
        // trip covers at least 2.
        t.setUnsignedStartMileage(100055);
        t.setUnsignedEndMileage(randInt(100057, 110055));

        if(destinationAddress!=null){
            // getBytes uses the platform charset (UTF-8 on Android), and the length stored is in
            // bytes, not chars; "Hôtel" has a two-byte character.
            t.setDestinationAddrText(destinationAddress.getBytes());
            t.setDestinationAddrTextLength( (short) destinationAddress.getBytes().length);
        }

        if(destinationCoordinates!=null){
            // Coordinates are scaled by 100000 and truncated toward zero, so 2.352297 becomes
            // about 235229.
            t.setDestinationPositionLatitude((int) (destinationCoordinates.first*100000F));
            t.setDestinationPositionLongitude((int) (destinationCoordinates.second * 100000F));
        }

        /// Start position
        t.setStartPositionLatitude((int) (GPS_COORDINATES_1.first*100000F));
        // The start position is always GPS_COORDINATES_1, whatever the arguments are.
        t.setStartPositionLongitude((int) (GPS_COORDINATES_1.second*100000F));


        if(endPositionCoordinates!=null){
            // End position
            t.setEndPositionLatitude((int) (endPositionCoordinates.first*100000F));
            t.setEndPositionLongitude((int) (endPositionCoordinates.second * 100000F));
        }

        if(endPositionAddress!=null){
            byte[] endPositionAddressBytes = endPositionAddress.getBytes();
            t.setEndPositionAddrText(endPositionAddressBytes);
            t.setEndPositionAddrTextLength( (short)  endPositionAddressBytes.length);
        }

        if(endPositionCoordinates!=null){
            t.setEndPositionLatitude((int) (endPositionCoordinates.first*100000F));
            t.setEndPositionLongitude((int) (endPositionCoordinates.second * 100000F));
        }

        t.setUnsignedDaysUntilNextMaintenance((short) 100);
        t.setUnsignedDistanceToNextMaintenance(-1);
        // Fuel consumption is random in 4000000..8000000 and fuel level in 0..10, both inclusive.
        t.setTripFuelConsumption(randInt(4000000,8000000));
        t.setUnsignedFuelLevel((byte) randInt(0,10));
        t.setUnsignedFuelAutonomy((short) 50);




        return t;
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive.
     * The difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min Minimum value
     * @param max Maximum value.  Must be greater than min.
     * @return Integer between min and max, inclusive.
     * @see java.util.Random#nextInt(int)
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
}
