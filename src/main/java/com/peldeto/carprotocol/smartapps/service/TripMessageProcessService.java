package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.carprotocol.interfaces.event.CarProtocolAlertResolvedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewAlertsSuccessEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.AlertDAO;
import com.peldeto.carprotocol.smartapps.dao.Trip;
import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripMessageProcessService {

    private Context context;

    private TripDAO tripDAO;
    private AlertDAO alertDAO;
    private VehicleConfigDAO vehicleConfigDAO;


    public TripMessageProcessService(Context ctx) {

        this.context = ctx.getApplicationContext();
        this.tripDAO = new TripDAO(this.context);
        this.alertDAO = new AlertDAO(this.context);
        this.vehicleConfigDAO = new VehicleConfigDAO(this.context);

    }

    /**
     * Converts a coordinate given by the car (int value of degree multiplied by 100000) into real world
     * degree (float value for example 48,5)
     *
     * @param smegCoordinate the coordinate to convert
     * @return a float corresponding to a real world degree notation (latitude or longitude),
     * Float.MAX_VALUE if the coordinate is invalid (-1)
     */
    private static float getConvertedCoordinate(int smegCoordinate) {
        // -1 means the car has no coordinate; it maps to Float.MAX_VALUE so it cannot be taken for
        // a real degree. Otherwise it divides by 100000, e.g. 4850000 becomes 48.5.
        return smegCoordinate == -1 ? Float.MAX_VALUE : ((float) smegCoordinate) / 100000;
    }

    /**
     * Get the brut date given by the car in second to UTC date coded as ms
     *
     * @param smegDateInSec in second UTC date
     * @return real date in UTC format in milliseconds
     */
    public static long getRealGMTDateInMs(long smegDateInSec) {
        // The zone and DST offsets are read for the current moment, not for the trip date.
        Calendar calendar = Calendar.getInstance();
        int timeZoneOffsetInMs = calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);

        // The car's seconds are shifted by the local offset, e.g. 3600 s with a +1 h zone and +1 h
        // DST gives 3600000 - 7200000 = -3600000 ms.
        return (smegDateInSec * 1000) - timeZoneOffsetInMs;
    }

    /**
     * Inserts a trip related to a vehicle.
     *
     * @param tripMessage The trip message received from the car.
     * @return Returns the trip number, -1 if failure
     * @throws ObjectAlreadyExistsException
     */
    public long insertTrip(String vin, TripMessage tripMessage) throws ObjectAlreadyExistsException {

        Trip trip = tripMessageToTrip(tripMessage);
        trip.setVin(vin);

        // A destination counts as known if address text was sent or the coordinates are valid.
        // Because the address stays null when its length is 0, empty text does not count.
        if (trip.getDestinationAddressText() != null || GeoUtils.isValidCoordinates(trip.getDestinationPositionLatitude(), trip.getDestinationPositionLongitude())) {

            try {
                VehicleConfigBO bo = vehicleConfigDAO.getRegisteredVehicle(vin);
                bo.setDestinationFeatureAvailable(true);
                vehicleConfigDAO.updateRegisteredVehicle(bo);
            } catch (ObjectNotFoundException ex) {
                LibLogger.getOnServer().e(getClass(), "insertTrip", "Could not set DESTINATION_FEATURE_AVAILABLE flag to true for vehicle = " + vin, ex);
            }
        }

        // The trip number is returned only when the DAO reports a non-negative insert result.
        return tripDAO.insertTrip(trip) >= 0 ? trip.getTripNumber() : -1;
    }

    /**
     * Converts a trip message into trip object.
     *
     * @param tripMessage the trip message to convert
     * @return Returns the converted trip object.
     */
    private Trip tripMessageToTrip(TripMessage tripMessage) {

        Trip trip = new Trip();

        trip.setTripNumber(tripMessage.getUnsignedTripNumber());
        trip.setStartDateTime(getRealGMTDateInMs(tripMessage.getStartDateTime()));

        // -1L means the value is unavailable and is kept as -1. Otherwise it is divided by
        // 1000000, e.g. 2500000 becomes 2.5.
        trip.setTripFuelConsumption(tripMessage

                        .getTripFuelConsumptionConverted() != -1L ?
                        tripMessage.getTripFuelConsumptionConverted() / 1000000f
                        : -1);

        // Mileage comes in tenths, e.g. 123456 becomes 12345.6, and -1 is kept as -1.
        trip.setStartMileage(tripMessage.getUnsignedStartMileage() != -1 ?
                tripMessage.getUnsignedStartMileage() / 10f
                : -1);
        trip.setStartPositionPQI((short) tripMessage.getStartPositionPQI());
        trip.setStartPositionLongitude(getConvertedCoordinate(tripMessage.getStartPositionLongitude()));
        trip.setStartPositionLatitude(getConvertedCoordinate(tripMessage.getStartPositionLatitude()));
        trip.setStartPositionAltitude(tripMessage.getStartPositionAltitude());
        trip.setEndDateTime(getRealGMTDateInMs(tripMessage.getEndDateTime()));
        trip.setEndMileAge(tripMessage.getUnsignedEndMileage() != -1 ?
                tripMessage.getUnsignedEndMileage() / 10f
                : -1);
        // Both dates carry the same offset, so it cancels and the travel time is the raw
        // difference in ms.
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
        // This uses the converted mileages, e.g. 12345.6 - 12300.0 gives 45.6.
        // If either mileage is unavailable (-1), the distance is kept as -1.
        trip.setDistance(trip.getStartMileage() != -1 && trip.getEndMileAge() != -1 ?
                trip.getEndMileAge() - trip.getStartMileage()
                : -1);
        trip.setEndPositionPQI((short) tripMessage.getEndPositionPQI());
        trip.setEndPositionLongitude(getConvertedCoordinate(tripMessage.getEndPositionLongitude()));
        trip.setEndPositionLatitude(getConvertedCoordinate(tripMessage.getEndPositionLatitude()));
        trip.setEndPositionAltitude(tripMessage.getEndPositionAltitude());
        trip.setDestinationPositionLongitude(getConvertedCoordinate(tripMessage.getDestinationPositionLongitude()));
        trip.setDestinationPositionLatitude(getConvertedCoordinate(tripMessage.getDestinationPositionLatitude()));

        trip.setDestinationPositionAddressTextLength(tripMessage.getDestinationAddrTextLength());
        // The address is set only when the length is above 0; otherwise it stays null. The bytes
        // are decoded with the platform default charset.
        if (tripMessage.getDestinationAddrTextLength() > 0) {
            trip.setDestinationAddressText(new String(tripMessage.getDestinationAddrText()));
        }
        trip.setDistanceToNextMaintenance(tripMessage.getUnsignedDistanceToNextMaintenance() != -1 ?
                tripMessage.getUnsignedDistanceToNextMaintenance()
                : -1);

        // 65535, the largest unsigned 16-bit value, means unavailable and becomes -1. The same
        // rule applies to the autonomy fields below.
        trip.setDaysUntilNextMaintenance(tripMessage.getUnsignedDaysUntilNextMaintenance() != 65535 ?
                tripMessage.getUnsignedDaysUntilNextMaintenance()
                : -1);

        // Only the exact value 0x01 means passed; any other byte counts as not passed.
        if (tripMessage.getMaintenancePassed() == 0x01) {
            trip.setMaintenancePassed(true);
        } else {
            trip.setMaintenancePassed(false);
        }
        // 255 means unavailable for the fuel level and becomes -1.
        trip.setFuelLevel(tripMessage.getUnsignedFuelLevelConverted() != 255 ?
                tripMessage.getUnsignedFuelLevelConverted()
                : -1);

        trip.setFuelAutonomy(tripMessage.getUnsignedFuelAutonomy() != 65535 ?
                tripMessage.getUnsignedFuelAutonomy()
                : -1);

        trip.setOtherEnergyType((short) tripMessage.getOtherEnergyType());

        // The level is stored as received, with no sentinel mapping.
        trip.setOtherEnergyLevel(tripMessage.getUnsignedOtherEnergyLevel());

        trip.setOtherEnergyAutonomy(tripMessage.getUnsignedOtherEnergyAutonomy() != 65535 ?
                tripMessage.getUnsignedOtherEnergyAutonomy()
                : -1);

        LibLogger.getOnServer().d(getClass(), "tripMessageToTrip", "Trip to insert =" + trip.toString());

        return trip;
    }


    /**
     * Create active alerts from a trip message sent by the car, and resolve the alerts that are no longer set
     *
     * @return the number of alerts created
     */
    public int extractAlerts(String vin, TripMessage tripMessage) {

        int nbAlertCreated = 0;

        int tripNumber = tripMessage.getUnsignedTripNumber();

        // Each bit is one alert, and its code is byteIndex * 8 + bitIndex, e.g. byte 2 bit 3 gives
        // code "19".
        byte[] miscIndicatorsAndAlerts = tripMessage.getMiscIndicatorsAndAlerts();

        long tripStartDateTimeMs = getRealGMTDateInMs(tripMessage.getStartDateTime());

        int miscLength = miscIndicatorsAndAlerts.length;
        // Active alerts are loaded once before the loop. Alerts inserted during the loop are not
        // added to this list, but each code is visited only once.
        List<AlertBO> lstActiveAlerts = alertDAO.getAllActiveAlerts(vin);
        // loop on every alert byte
        for (int indexByte = 0; indexByte < miscLength; indexByte++) {

            // for each of these bytes, we loop on each bits
            for (int indexBit = 0; indexBit < 8; indexBit++) {
                // we check if each bit is a 1 or not
                int currentJDAIdx = (indexByte * 8) + indexBit;
                // The shift sign-extends the byte, but with indexBit below 8 the & 1 reads only
                // the byte's own bits.
                if (((miscIndicatorsAndAlerts[indexByte] >> indexBit) & 1) != 0) {


                    // ok this bit represents an alert
                    AlertBO lastAlert = getLastActiveAlert(lstActiveAlerts, String.valueOf(currentJDAIdx));
                    // A set bit whose code is already active creates nothing, so an ongoing alert
                    // is never duplicated.
                    if (lastAlert == null) {

                        // ok alert not active, we create a new alert
                        AlertBO alertBO = new AlertBO();
                        alertBO.setCarID(vin);
                        alertBO.setIdTrip(tripNumber);
                        alertBO.setCode(String.valueOf(currentJDAIdx));
                        // The alert is dated at the trip start, not at processing time.
                        alertBO.setDateAlert(new Date(tripStartDateTimeMs));

                        AlertBO alertInsertedBO = alertDAO.insertAlert(alertBO);
                        if (alertInsertedBO != null) {

                            LibLogger.get().d(getClass(), "", "active alert inserted =>" + alertInsertedBO.toString());
                            nbAlertCreated++;

                            List<AlertBO> alertBOs = new ArrayList<AlertBO>(1);
                            alertBOs.add(alertBO);
                            EventBus.getDefault().post(new CarProtocolNewAlertsSuccessEvent(vin, alertBOs));
                            // Codes built here are always decimal digits, so parseInt cannot fail.
                            // This library's logger ignores debug notifications.
                            LibLogger.get().debugNotification(context, "1 new alert : code = " + alertBO.getCode(), "SMARTAPPS_ALERT", Integer.parseInt(alertInsertedBO.getCode()));
                        }
                    }
                } else {

                    // ok alert has been resolved, we get it from the active alert list
                    AlertBO resolvedAlert = getLastActiveAlert(lstActiveAlerts, String.valueOf(currentJDAIdx));
                    if (resolvedAlert != null) {

                        // Resolution is also dated at the trip start.
                        resolvedAlert.setDateResolved(new Date(tripStartDateTimeMs));
                        AlertBO updatedAlert = alertDAO.updateAlert(resolvedAlert);
                        if (updatedAlert != null) {

                            LibLogger.get().d(getClass(), "", "alert resolved =>" + updatedAlert.toString());
                            EventBus.getDefault().post(new CarProtocolAlertResolvedEvent(resolvedAlert));
                        }
                    }
                }
            }
        }
        // Only inserted alerts are counted; resolved ones are not.
        return nbAlertCreated;
    }

    /**
     * Get alert active for a given JDA code, either waiting/enabled status
     *
     * @param alertBOs the alert list to parse
     * @param alertCode the alert code we looking for
     * @return the last active alert with this code, null otherwise
     */
    private AlertBO getLastActiveAlert(List<AlertBO> alertBOs, String alertCode) {

        // Returns null for an empty list or when no code matches. Each element's code must be
        // non-null.
        AlertBO resultAlertBO = null;
        for (AlertBO alertBO : alertBOs) {
            // if alert has the same code, keep the last one found
            if (alertBO.getCode().equals(alertCode)) {
                // Later matches overwrite earlier ones, so the last match in list order wins.
                resultAlertBO = alertBO;
            }
        }

        return resultAlertBO;
    }
}
