/*
 * Converts a car-protocol trip to the domain trip under Robolectric, which supplies the Android
 * SparseArray used for the category table.
 */
package com.base.domain.entities

import android.util.SparseArray
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A car-protocol trip becomes the domain's trip with its category and the car info at its end. */
@RunWith(RobolectricTestRunner::class)
class TripBOMyMTest {

    @Test
    fun tripWithoutCategoryTakesTheDefaultCategoryAndKeepsItsEndMileage() {
        val categories = SparseArray<TripCategoryMyM>().apply {
            put(0, TripCategoryMyM(0, "user@example.com", "Other", "O", true))
        }
        val trip = TripBO().apply {
            carID = "VF3TEST"
            // No category has key -1; the only entry is at key 0, and the test expects its label
            // Other.
            categoryId = -1
            carInfoStart = CarInfoBO().apply { carID = "VF3TEST" }
            carInfoEnd = CarInfoBO().apply { carID = "VF3TEST"; mileage = 12345.5f; city = "Paris" }
        }

        val mym = trip.toMyM(categories)

        assertEquals("Other", mym.category?.label)
        assertEquals(12345.5f, mym.carInfoEnd!!.mileage, 0f)
        assertEquals("Paris", mym.carInfoEnd!!.city)
        // The trip sets no privacy, and the domain trip is expected to hold an empty string.
        assertEquals("", mym.privacy)
    }
}
