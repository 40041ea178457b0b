package com.peldeto.carprotocol.bta.service;

import android.text.TextUtils;

import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAInformation;
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip;
import com.peldeto.carprotocol.bta.rest.mapping.Position;
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helper used to convert POJOs used for REST mapping to BOs.
 */
public final class ConversionBOHelper {

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private ConversionBOHelper() {

    }

    /**
     * BTA timestamps are in seconds and Date wants milliseconds, so 1500000000 becomes
     * 1500000000000. The multiply is done in long, so it cannot overflow int.
     */
    private static Date fromTimestamp(long time) {
        return new Date(time * 1000);
    }

    /**
     * Converts a BTA {@link com.peldeto.carprotocol.bta.rest.mapping.TripInfo} object to a {@link TripBO} one.
     *
     * @param vin  Vehicle identification number.
     * @param tripInfo BTA information about trip.
     * @return converted BO.
     */
    public static TripBO toTripBO(String vin, TripInfo tripInfo) {
        TripBO trip = new TripBO();
        // A null or non-numeric id throws NumberFormatException to the caller.
        trip.setIdTrip(Long.parseLong(tripInfo.getId()));
        trip.setCarID(vin);
        trip.setConsumption(tripInfo.getConsumption());
        // Raw difference of the two timestamps, so it is in seconds: start 1000 and end 1600 give
        // 600.
        trip.setLength(tripInfo.getEndDate() - tripInfo.getStartDate());
        // This distance is overwritten with -1 below when the trip is not trusted.
        trip.setDistance(tripInfo.getEndMileage() - tripInfo.getStartMileage());
        CarInfoBO carInfoStart = new CarInfoBO();
        CarInfoBO carInfoEnd = new CarInfoBO();
        carInfoStart.setCarID(vin);
        carInfoStart.setDateInfo(fromTimestamp(tripInfo.getStartDate()));
        carInfoStart.setMileage((long) tripInfo.getStartMileage());
        carInfoStart.setAddress(tripInfo.getStartAddress());
        carInfoStart.setLatitude(tripInfo.getStartLatitude());
        carInfoStart.setLongitude(tripInfo.getStartLongitude());
        carInfoStart.setAddress(tripInfo.getStartAddress());
        trip.setCarInfoStart(carInfoStart);

        carInfoEnd.setCarID(vin);
        carInfoEnd.setDateInfo(fromTimestamp(tripInfo.getEndDate()));
        carInfoEnd.setMileage((long) tripInfo.getEndMileage());
        carInfoEnd.setAddress(tripInfo.getEndAddress());
        carInfoEnd.setLatitude(tripInfo.getEndLatitude());
        carInfoEnd.setLongitude(tripInfo.getEndLongitude());
        carInfoEnd.setAddress(tripInfo.getEndAddress());
        carInfoEnd.setFuelAutonomy(tripInfo.getFuelAutonomy());
        carInfoEnd.setFuelLevel(tripInfo.getFuelLevel());
        carInfoEnd.setDestinationAddress(tripInfo.getDestAddress());
        carInfoEnd.setDestinationLatitude(tripInfo.getEndLatitude());
        carInfoEnd.setDestinationLongitude(tripInfo.getEndLongitude());
        trip.setCarInfoEnd(carInfoEnd);

        // Add data source info
        trip.setSource("BTA");

        // Untrusted trips get no valid distance
        if (!tripInfo.isTrusted()) {
            // Runs after the distance is computed, so the -1 marker replaces it.
            trip.setDistance(-1f);
        }

        return trip;
    }

    /**
     * Converts a BTA {@link AlertBTAInformation.AlertBTA} object to a {@link AlertBO} one.
     *
     * @param alertBTA BTA information about alert.
     * @param idVehicle Vehicle identification number.
     * @return converted BO.
     */
    public static AlertBO toAlertBO(AlertBTAInformation.AlertBTA alertBTA, String idVehicle) {
        AlertBO alertBO = new AlertBO();

        alertBO.setCarID(idVehicle);

        alertBO.setCode(alertBTA.getId());

        // TextUtils.isEmpty covers both null and "", and either one falls back to the id.
        if (!TextUtils.isEmpty(alertBTA.getTitle())) {
            alertBO.setText(alertBTA.getTitle());
        } else {
            //We set title as code if no title is provided
            alertBO.setText(alertBTA.getId());
        }

        // A null or empty description leaves the BO description unset. The regex matches a
        // backslash followed by n and replaces it with a real line break.
        if (!TextUtils.isEmpty(alertBTA.getDescription())) {
            //Interpret escaped newlines as actual newlines
            String finalDescription = alertBTA.getDescription().replaceAll("\\\\n", "\n");
            alertBO.setDescription(finalDescription);
        }

        alertBO.setSeverity(alertBTA.getSeverity());

        // Only the begin timestamp is kept as the alert date.
        alertBO.setDateAlert(fromTimestamp(alertBTA.getTimeStampBegin()));

        return alertBO;
    }

    /**
     * Converts a BTA {@link BTAInformation} object to a {@link CarInfoBO} one.
     *
     * @param information BTA information.
     * @param idVehicle   Vehicle identification number.
     * @return converted BO.
     */
    public static CarInfoBO toCarInfoBO(BTAInformation information, String idVehicle) {
        CarInfoBO carInfo = new CarInfoBO();

        carInfo.setCarID(idVehicle);
        carInfo.setMileage(information.getTotalMileage());
        carInfo.setFuelLevel(information.getFuelLevel());
        carInfo.setFuelAutonomy(information.getResidualAutonomy());
        carInfo.setDateInfo(fromTimestamp(information.getLastUpdate()));

        return carInfo;
    }

    /**
     * Converts a BTA {@link Position} object to a {@link LocationBO} one.
     *
     * @param position BTA information.
     * @return converted BO.
     */
    public static LocationBO toLocationBO(Position position) {
        LocationBO locationBO = new LocationBO();

        locationBO.setDate(fromTimestamp(position.getTimestamp()));
        // Coordinates are optional. Without them, latitude and longitude keep the LocationBO
        // defaults.
        if (position.getCoordinates() != null) {
            locationBO.setLatitude(position.getCoordinates().getLatitude());
            locationBO.setLongitude(position.getCoordinates().getLongitude());
        }
        locationBO.setSource("BTA");

        return locationBO;
    }

    /**
     * Converts a BTA {@link BTAPositionTrip} object to a list of {@link TripPositionBO} objects.
     *
     * @param positionTrip BTA information about trip.
     * @return list of converted BOs.
     */
    public static List<TripPositionBO> toTripPositionsBO(BTAPositionTrip positionTrip) {
        List<TripPositionBO> positionBOList = new ArrayList<>();

        // Any exception, such as a null position list or an id that won't parse, stops the loop.
        // It is only logged, and the positions converted so far are returned. The list may be
        // empty, and this method never throws.
        try {
            for (Position pos : positionTrip.getPositions()) {
                TripPositionBO tripPositionBO = new TripPositionBO();

                tripPositionBO.setVin(positionTrip.getVin());
                // The trip id is parsed again for each position, so a bad id fails on the first
                // one and yields an empty list.
                tripPositionBO.setIdTrip(Long.parseLong(positionTrip.getId()));

                if (pos.getCoordinates() != null) {
                    tripPositionBO.setLatitude(pos.getCoordinates().getLatitude());
                    tripPositionBO.setLongitude(pos.getCoordinates().getLongitude());
                }

                tripPositionBO.setDate(pos.getTimestamp());

                positionBOList.add(tripPositionBO);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e);
        }

        return positionBOList;
    }
}
