/*
 * Checks that an AlertModel comes back equal after writeToParcel and createFromParcel. This
 * includes the vehicle name, the local type and the appointment date passed last to its
 * constructor.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertModelTest {

    /** The skip screen reads the alert back from its extra: the local state travels with it. */
    @Test
    fun alertTravelsThroughAParcelWithItsLocalState() {
        val alert = AlertModel(
            3, "Tyres", "T01", null, 100, "Low pressure", "a1", null, 200, 12000, "OPEN", null,
            "Tyres", null, "L", "VIN1", 1, 0, "My car", null, "Dealer", "2026-01-02"
        )
        val parcel = Parcel.obtain()
        alert.writeToParcel(parcel, 0)
        // Rewinding to 0 is needed before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0)
        val read = AlertModel.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(alert, read)
        assertEquals("My car", read.vehicleName)
        assertEquals(1, read.typeLocal)
        assertEquals("2026-01-02", read.appointmentDate)
    }
}
