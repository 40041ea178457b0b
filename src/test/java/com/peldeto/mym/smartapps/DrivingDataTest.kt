package com.peldeto.mym.smartapps

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.obreno.mmx.foundation.extensions.sha256
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.pims.authentUI.storage.CacheManager
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The driving data screens as the driving dashboard opens them, for a signed-in user whose selected car
 * has a trip of this month in the trip store of the phone.
 */
@RunWith(RobolectricTestRunner::class)
class DrivingDataTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedInUserWithACarAndATrip() {
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        waitFor { runCatching { UserProfileService.getInstance() }.isSuccess }
        SignedIn.`as`(app, SignedIn.user(EMAIL).apply { firstName = "Jane"; lastName = "Doe" })
        SignedIn.select(app, SignedIn.car(EMAIL, VIN).apply { name = "My car"; mileage = 12000 })
        // the identity the sign-in leaves in PIMS' cache
        CacheManager(app).apply { email = EMAIL; customerId = CUSTOMER_ID }

        val now = System.currentTimeMillis()
        val db = Room.databaseBuilder(app, TDDatabase::class.java, "tripndrive").allowMainThreadQueries().build()
        runBlocking {
            db.tripsDao.create(
                TDTrip(
                    vin = VIN, user = CUSTOMER_ID.sha256(), tripNumber = 1, source = TDTripSource.CEA,
                    start = TDPosition(date = Date(now - 2 * HOUR), mileage = 11_950f, city = "Paris", address = "1 rue de Rivoli, Paris"),
                    end = TDPosition(date = Date(now - HOUR), mileage = 11_992f, city = "Versailles", address = "Place d'Armes, Versailles"),
                    destination = null, distance = 42f, fuelConsumption = 2.5f, travelTime = 3600
                )
            )
        }
        db.close()
    }

    @Test
    fun showsTheTripOfTheSelectedCar() {
        val activity = Robolectric.buildActivity(TripsActivity::class.java, Intent(app, TripsActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        // the day's group, expanded, with the trip and where it ended
        val texts = mutableListOf<String>()
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            texts.clear()
            collect(list, texts)
            texts.any { it.contains("Versailles") }
        }
    }

    private fun collect(view: android.view.View, texts: MutableList<String>) {
        if (view is TextView) texts.add(view.text.toString())
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        fail("condition not reached")
    }

    private companion object {
        const val EMAIL = "jane.doe@example.com"
        const val VIN = "VF7TRPS0000000001"
        const val CUSTOMER_ID = "AC-000123"
        const val HOUR = 3_600_000L
    }
}
