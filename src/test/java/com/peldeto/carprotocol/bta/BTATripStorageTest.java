/*
 * Converts a back-office trip JSON into a TripBO, stores it with TripDAO, and reads back the end
 * position of the car's last trip. It checks the derived distance and length, that a second insert
 * of the same trip stores nothing, and that the stored end carries the trip's latitude, address
 * and end date.
 */
package com.peldeto.carprotocol.bta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.peldeto.carprotocol.bta.dao.TripDAO;
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo;
import com.peldeto.carprotocol.bta.service.ConversionBOHelper;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BTATripStorageTest {

    private static final String VIN = "VF7BTA00000000001";

    /** A BTA trip from the back office is stored once; its end gives the car's last position. */
    @Test
    public void tripFromBackOfficeGivesLastPosition() {
        final TripInfo info = new Gson().fromJson("{\"id\":\"12\",\"startDate\":1700000000,\"endDate\":1700000900,"
                + "\"startMileage\":1000.5,\"endMileage\":1012.5,\"endLatitude\":48.85,\"endLongitude\":2.35,"
                + "\"endAddress\":\"Paris\",\"trusted\":true}", TripInfo.class);
        // Distance is the end mileage minus the start mileage: 1012.5 - 1000.5 = 12. Length is the
        // end date minus the start date: 1700000900 - 1700000000 = 900.
        final TripBO trip = ConversionBOHelper.toTripBO(VIN, info);
        assertEquals(12f, trip.getDistance(), 0.001f);
        assertEquals(900, trip.getLength());

        final TripDAO dao = new TripDAO(RuntimeEnvironment.getApplication());
        assertNull(dao.getEndPositionOfLastTrip(VIN));
        // insertTrip returns 1 for the first insert and 0 for the same trip again, so a repeated
        // trip is not stored twice.
        assertEquals(1, dao.insertTrip(trip));
        assertEquals(0, dao.insertTrip(trip));

        final LocationBO end = dao.getEndPositionOfLastTrip(VIN);
        assertEquals(48.85f, end.getLatitude(), 0.0001f);
        assertEquals("Paris", end.getAddress());
        // The end date, given in seconds in the JSON, comes back in milliseconds: 1700000900 ×
        // 1000 = 1700000900000.
        assertEquals(1700000900000L, end.getDate().getTime());
    }
}
