package com.peldeto.mmx.car.protocol.smartapps.mock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.service.TripMessageProcessService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Classe qui émule diverses opérations
 */
public class MockSmartApp {

    /** Nombre de voyages créé pour les tests */
    private static int tripNumber = 10000;

    /**
     * Pairs are (latitude, longitude). buildTripMessage scales them by 100000 and truncates, so
     * 48.867447f becomes about 4886744.
     */
    public static final Pair<Float, Float> GPS_COORDINATES_1 = new Pair<>(48.867447f, 2.3294342f);
    public static final String ADDRESS_1 = "Place de l'Hôtel de ville, 75004 Paris";

    public static final Pair<Float, Float> GPS_COORDINATES_2 = new Pair<>(48.860603f, 2.352297f);
    public static final String ADDRESS_2 = "Centre Pompidou, 75004 Paris";

    /**
     * Emule a connexion d'une voiture
     *
     * @param vin le vin
     */
    public static void mockConnection(final Context context, final String vin) {
        // The event is posted from an AsyncTask worker, so subscribers using EventBus's
        // posting-thread delivery run off the caller's thread.
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarConnectedEvent(vin, true));
                return null;
            }
        }.execute();

    }

    /**
     * Emule a déconnexion d'une voiture
     *
     * @param vin le vin
     */
    public static void mockDisconnection(final Context context, final String vin) {
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarConnectedEvent(vin, false));
                return null;
            }
        }.execute();
    }

    /**
     * Emule un voyage en provenance de la voiture
     *
     * @param context le contexte
     * @param vin le vin
     */
    public static void mockTrip(final Context context, final String vin,
                                String positionAddress, Pair<Float, Float> positionCoordinates,
                                String destinationAddress, Pair<Float, Float> destinationCoordinates) {

        // Create tripMessage
        final TripMessage tripMessage = buildTripMessage(context, vin, positionAddress,
                positionCoordinates, destinationAddress, destinationCoordinates);


        // Insert the trip
        try {
            // The trip is inserted first and then read back by its new id, so the event carries
            // the stored row.
            TripMessageProcessService processService = new TripMessageProcessService(context);
            final long idTripInserted = processService.insertTrip(vin, tripMessage);
            TripDAO dao = new TripDAO(context.getApplicationContext());
            final TripBO tripBO = dao.getTripById(vin, idTripInserted);

            // Two events are posted in order: first the single trip, then a db_update carrying a
            // list with just its id.
            new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... params) {
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripBO));

                    // Send db_update event
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(idTripInserted);
                    EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, ids));
                    return null;
                }
            }.execute();

            // The counter only moves on after a stored trip, so the next built message gets a
            // fresh trip number.
            tripNumber++;
        } catch (ObjectAlreadyExistsException e) {
            // On a duplicate, the counter is bumped and the whole message is rebuilt, with new
            // timestamps and random values. This repeats recursively, once per taken number, until
            // an insert succeeds.
            tripNumber++;
            mockTrip(context, vin, positionAddress,
                    positionCoordinates, destinationAddress, destinationCoordinates);
        }
    }

    /**
     * Emule plusieurs voyages en provenance de la voiture
     *
     * @param context le contexte
     * @param vin le vin
     */
    public static void mockMultipleTrips(final Context context, final String vin, int nbTrips) {

        // Every runnable gets the same 2000 ms delay, so all trips are inserted back to back, not
        // spaced out. They run one by one on the main looper, and each reads tripNumber when it
        // runs.
        for (int ii=0; ii<nbTrips; ii++){

            final long delay = 2000L;
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override public void run() {
                    TripMessage tripMessage = buildTripMessage(context, vin, ADDRESS_1,
                            GPS_COORDINATES_1, ADDRESS_2, GPS_COORDINATES_2);

                    doInsertTrip(context, vin, tripMessage);
                    // doInsertTrip may already have bumped the counter on collisions; this extra
                    // step moves past the number just used.
                    tripNumber++;
                }
            }, delay);
        }
    }

    /**
     * Insert the trip
     */
    private static void doInsertTrip(final Context context, final String vin, TripMessage tripMessage) {
        // On a collision, the same message is retried with only its trip number changed. Only the
        // single-trip event is posted, with no db_update event.
        try {
            TripMessageProcessService processService = new TripMessageProcessService(context);
            final long idTripInserted = processService.insertTrip(vin, tripMessage);
            TripDAO dao = new TripDAO(context.getApplicationContext());
            final TripBO tripBO = dao.getTripById(vin, idTripInserted);

            new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... params) {
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripBO));

                    return null;
                }
            }.execute();
        } catch (ObjectAlreadyExistsException e) {
            tripNumber++;
            tripMessage.setUnsignedTripNumber(tripNumber);
            doInsertTrip(context, vin, tripMessage);
        }
    }

    /**
     * Emule la détection d'une alerte ACTIVE en provenance de la voiture
     *
     * @param context le contexte
     * @param vin le vin
     */
    public static void mockAlertActive(final Context context, final String vin, int... alerts) {
        TripMessage tripMessage = buildTripMessage(context, vin, ADDRESS_1,
                GPS_COORDINATES_1, ADDRESS_2, GPS_COORDINATES_2);

        // On construit les misc_indicators_and_alerts pour l'alerte
        byte[] miscByte = new byte[32];
        for (int alert : alerts) {
            int ind = alert / 8;
            miscByte[ind] |= 1 << (alert % 8);
        }

        tripMessage.setMiscIndicatorsAndAlerts(miscByte);

        doInsertTripWithAlerts(context, vin, tripMessage);
    }

    /**
     * Emule la résolution d'une alerte résolue en provenance de la voiture
     *
     * @param context le contexte
     * @param vin le vin
     */
    public static void mockAlertResolved(final Context context, final String vin, int... alerts) {
        // TODO : Emule la résolution d'une alerte résolue en provenance de la voiture
        mockAlertActive(context, vin, alerts);
    }

    /**
     * Insert the trip
     */
    private static void doInsertTripWithAlerts(final Context context, final String vin, TripMessage tripMessage) {
        try {
            TripMessageProcessService processService = new TripMessageProcessService(context);
            final long idTripInserted = processService.insertTrip(vin, tripMessage);
            // Alerts are read from the message only after the trip row exists.
            processService.extractAlerts(vin, tripMessage);
            TripDAO dao = new TripDAO(context.getApplicationContext());
            final TripBO tripBO = dao.getTripById(vin, idTripInserted);

            AlertDAO alertDAO = new AlertDAO(context.getApplicationContext());
            // This takes every alert still active for the vin, not only the ones just set.
            List<AlertBO> alerts = alertDAO.getAllActiveAlerts(vin);
            List<String> alertCodes = new ArrayList<>();
            for (AlertBO alert : alerts) {
                // Codes are left-padded to three digits: 7 becomes "007", 42 becomes "042". Longer
                // codes are kept as they are.
                String code = String.valueOf(alert.getCode());
                if (code.length() < 2) {
                    code = "00"+code;
                } else
                if (code.length() < 3) {
                    code = "0"+code;
                }
                alertCodes.add(code);
            }
            tripBO.setConcat_al(TextUtils.join(",", alertCodes));

            // Unlike the other paths, this event is posted synchronously on the caller's thread.
            EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripBO));
        } catch (ObjectAlreadyExistsException e) {
            tripNumber++;
            tripMessage.setUnsignedTripNumber(tripNumber);
            doInsertTripWithAlerts(context, vin, tripMessage);
        }
    }

    /**
     * Construit un message de voyage de test
     *
     * @param context le contexte
     * @param vin le vin
     * @param positionAddress l'adresse de position
     * @param positionCoordinates les coordonnés de position
     * @param destinationAddress l'adresse de destination
     * @param destinationCoordinates les coordonnés de destination
     * @return le message
     */
    private static TripMessage buildTripMessage(Context context, String vin,
                                                String positionAddress, Pair<Float,Float> positionCoordinates,
                                                String destinationAddress, Pair<Float,Float> destinationCoordinates) {
        TripMessage tripMessage = new TripMessage();
        // Reads the shared counter without changing it; callers advance it.
        tripMessage.setUnsignedTripNumber(tripNumber);

        Calendar calendar = Calendar.getInstance();
        // Local wall-clock time in seconds. UTC millis plus the zone and DST offsets, then divided
        // by 1000. For example, UTC+1 without DST adds 3600000 ms, which is 3600 s.
        long timeAdjust = calendar.get(Calendar.ZONE_OFFSET) +
                calendar.get(Calendar.DST_OFFSET);
        long nowTime = (System.currentTimeMillis() + timeAdjust) / 1000;
        // The trip spans the last 600 s (ten minutes) before nowTime.
        tripMessage.setStartDateTime(nowTime-600);
        tripMessage.setEndDateTime(nowTime);

        tripMessage.setUnsignedStartMileage(100055);
        // The random end mileage is between 100057 and 110055, so it is always at least 2 above
        // the start.
        tripMessage.setUnsignedEndMileage(randInt(100057, 110055));

        if (destinationAddress != null) {
            tripMessage.setDestinationAddrText(destinationAddress.getBytes());
            tripMessage.setDestinationAddrTextLength((short)destinationAddress.length());
        }

        if (destinationCoordinates != null){
            // Degrees are scaled by 100000 and truncated toward zero by the int cast.
            tripMessage.setDestinationPositionLatitude((int) (destinationCoordinates.first * 100000));
            tripMessage.setDestinationPositionLongitude((int) (destinationCoordinates.second * 100000));
        }
        // The start position is always GPS_COORDINATES_1, whatever the arguments.
        tripMessage.setStartPositionLatitude((int)(GPS_COORDINATES_1.first * 100000));
        tripMessage.setStartPositionLongitude((int)(GPS_COORDINATES_1.second * 100000));

        if (positionCoordinates != null) {
            tripMessage.setEndPositionLatitude((int) (positionCoordinates.first * 100000));
            tripMessage.setEndPositionLongitude((int) (positionCoordinates.second * 100000));
        }

        if (positionAddress != null) {
            tripMessage.setEndPositionAddrText(positionAddress.getBytes());
            tripMessage.setEndPositionAddrTextLength((short)positionAddress.length());
        }

        if (positionCoordinates != null){
            tripMessage.setEndPositionLatitude((int)(positionCoordinates.first * 100000));
            tripMessage.setEndPositionLongitude((int)(positionCoordinates.second * 100000));
        }

        tripMessage.setUnsignedDaysUntilNextMaintenance((short)100);
        tripMessage.setUnsignedDistanceToNextMaintenance(-1);


        // Random consumption, inclusive range 4000000..8000000.
        tripMessage.setTripFuelConsumption(randInt(4000000, 8000000));

        // Fuel level is 0..10 inclusive, so the byte cast never changes the value.
        tripMessage.setUnsignedFuelLevel((byte) randInt(0, 10));
        tripMessage.setUnsignedFuelAutonomy((short) 50);

        return tripMessage;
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

        // min equal to max returns min. A max below min makes the bound non-positive, and
        // Random.nextInt throws IllegalArgumentException.
        return randomNum;
    }
}
