/*
 * Before each test, a French-culture, signed-in user gets a selected car and the customer id in
 * the PIMS cache. One trip is also written to the Room database "tripndrive": it ran from Paris to
 * Versailles, ended an hour ago and covered 42 km. The tests build the trips list, stats, trip
 * details, settings and find-my-car screens with Robolectric. Each test then polls its screen's
 * view tree with waitFor until the expected text or state appears. The trip is keyed by the
 * SHA-256 of the customer id, so the cached customerId, the seeded trip and storedTrip must all
 * use the same id.
 */
package com.peldeto.mym.smartapps

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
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
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo
import com.peldeto.carprotocol.bta.service.ConversionBOHelper
import com.peldeto.carprotocol.bta.dao.TripDAO as BTATripDAO
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.ShadowGoogleMap
import com.peldeto.mym.host.ShadowMapFragment
import com.peldeto.mym.smartapps.view.activities.STAT_TYPE_KEY
import com.peldeto.mym.smartapps.view.activities.StatsActivity
import com.peldeto.mym.smartapps.view.activities.TripsActivity
import com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripCategoryMyM
import android.widget.ListView
import com.peldeto.mmx.user.iuser.bo.TripCategory
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import androidx.appcompat.app.AppCompatActivity
import com.base.view.activities.DrivingDataSettingsActivity
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The driving data screens as the driving dashboard opens them, and find my car as the home adds it, for
 * a signed-in user whose selected car has a trip of this month in the trip store of the phone.
 */
@RunWith(RobolectricTestRunner::class)
class DrivingDataTest {

    /**
     * The Robolectric application, fresh for each test, on which every screen, database and
     * preference is opened.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedInUserWithACarAndATrip() {
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        // runCatching turns the exception getInstance throws while the service is not ready into a
        // failure, so the loop keeps polling instead of stopping the test.
        waitFor { runCatching { UserProfileService.getInstance() }.isSuccess }
        // Backticks are needed because as is a Kotlin keyword.
        SignedIn.`as`(app, SignedIn.user(EMAIL).apply { firstName = "Jane"; lastName = "Doe" })
        SignedIn.select(app, SignedIn.car(EMAIL, VIN).apply { name = "My car"; mileage = 12000 })
        // the identity the sign-in leaves in PIMS' cache
        CacheManager(app).apply { email = EMAIL; customerId = CUSTOMER_ID }

        // Captured once so both ends of the trip sit relative to the same instant: the start is 2
        // × HOUR ago and the end 1 × HOUR ago.
        val now = System.currentTimeMillis()
        // This is the same database name storedTrip opens. allowMainThreadQueries lets Room run on
        // the test's main thread.
        val db = Room.databaseBuilder(app, TDDatabase::class.java, "tripndrive").allowMainThreadQueries().build()
        runBlocking {
            // The odometer goes from 11 950 to 11 992, which is 42, matching distance = 42f. The
            // tests look for this figure as "42" in the stats and as "42 " in the details.
            db.tripsDao.create(
                TDTrip(
                    vin = VIN, user = CUSTOMER_ID.sha256(), tripNumber = 1, source = TDTripSource.CEA,
                    start = TDPosition(date = Date(now - 2 * HOUR), mileage = 11_950f, latitude = 48.86, longitude = 2.33, city = "Paris"),
                    end = TDPosition(date = Date(now - HOUR), mileage = 11_992f, latitude = 48.80, longitude = 2.12, street = "Place d'Armes", city = "Versailles"),
                    destination = null, distance = 42f, fuelConsumption = 2.5f, travelTime = 3600
                )
            )
        }
        // Closed here so each screen and storedTrip opens its own connection to the file.
        db.close()
    }

    @Test
    fun showsTheTripOfTheSelectedCar() {
        val activity = Robolectric.buildActivity(TripsActivity::class.java, Intent(app, TripsActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        // the day's group, expanded, with the trip and where it ended
        val texts = mutableListOf<String>()
        // Each pass measures with spec 0 (UNSPECIFIED) and lays out at 1080×1920. Without a
        // layout, the RecyclerView attaches no child rows to search. The list is cleared first, so
        // only the current pass's texts are counted.
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            texts.clear()
            collect(list, texts)
            texts.any { it.contains("Versailles") }
        }
    }

    @Test
    fun statsShowTheTripsDistance() {
        // as the driving dashboard's distance card opens them, once the dashboard has loaded the car's trips
        openTripsListAtTheTrip()
        // Opens the distance stat, whose value for the single trip is 42.
        val intent = Intent(app, StatsActivity::class.java).putExtra(STAT_TYPE_KEY, StatTypeData.DISTANCE)
        val activity = Robolectric.buildActivity(StatsActivity::class.java, intent).setup().get()
        waitFor { texts(activity.window.decorView).contains("42") }
    }

    @Test
    fun statsBackFromAChangeOfCategoriesStayOnTheirStat() {
        openTripsListAtTheTrip()
        val intent = Intent(app, StatsActivity::class.java).putExtra(STAT_TYPE_KEY, StatTypeData.DISTANCE)
        val activity = Robolectric.buildActivity(StatsActivity::class.java, intent).setup().get()
        waitFor { texts(activity.window.decorView).contains("42") }
        // Kept so the wait below can tell a freshly created stats fragment from this one.
        val before = activity.supportFragmentManager.findFragmentById(R.id.stats_container)
        // the categories screen, opened from the filter icon, comes back with a change
        activity.findViewById<android.view.View>(R.id.stat_trips_filter_iv).performClick()
        // Hands RESULT_OK with no data back for the intent the filter click started, as the
        // categories screen does after a change.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        var pager: ViewPager? = null
        waitFor {
            // takeIf discards the fragment seen before the change, so the wait only ends on the
            // replacement's pager.
            pager = activity.supportFragmentManager.findFragmentById(R.id.stats_container)?.takeIf { it !== before }
                ?.view?.findViewById<ViewPager>(R.id.stat_trips_viewpager)
            pager?.adapter != null
        }
        // The replaced stats must reopen on page index 1, the page the distance stat shows.
        assertEquals(1, pager!!.currentItem)
    }

    @Test
    fun aTappedTripOpensItsDetailsWhereItsCategoryIsSetAndStored() {
        // two categories the user made on the categories screen, not used as a filter
        TripCategoryDAO(app).insertTripCategory(listOf(TripCategory(1, EMAIL, "Home", "H", false), TripCategory(2, EMAIL, "Work", "W", false)))
        // Destructures the pair into the list activity and the trip's row.
        val (trips, row) = openTripsListAtTheTrip()
        row.performClick()
        // The details activity is built from the intent the row click started for a result.
        val details = Robolectric.buildActivity(TripsDetailsActivity::class.java, shadowOf(trips).nextStartedActivityForResult.intent).setup().get()
        // "42 " means the distance figure followed by its unit.
        waitFor { texts(details.window.decorView).any { it.startsWith("42 ") } }

        (details.findViewById<TextView>(R.id.txt_trip_category_value).parent as android.view.View).performClick()
        // The choices are the latest popup window's ListView. Clicking the view the adapter makes
        // for position 1 selects its item.
        val choices = shadowOf(app).latestPopupWindow.contentView as ListView
        val chosen = choices.adapter.getItem(1) as TripCategoryMyM
        choices.adapter.getView(1, null, choices).performClick()
        // The stored category is the chosen category's id as a string, re-read from the database
        // on each poll.
        waitFor { storedTrip().category == chosen.id.toString() }
    }

    @Test
    fun aTripWestOfGreenwichWithoutARouteOpensFramedOnItsEnds() {
        // a car with the BTA contract and, in the phone's BTA trip store, a trip in Lisbon for which the back office has no route positions
        val servers = BackOffice.servers()
        // The finally block stops the servers even when a wait fails.
        try {
            SignedIn.withBackOfficeTokens(servers, EMAIL)
            SignedIn.select(app, SignedIn.car(EMAIL, VIN).apply { name = "My car"; protocolsEligibility = listOf(UserCarBO.PROTOCOL_BTA2) })
            UserContractDAO(app).insertOrUpdate(UserContractMergeBO().apply { userEmail = EMAIL; vin = VIN; type = "bta"; status = 2; level = 2 })
            // These are epoch seconds, not milliseconds: the trip starts two hours ago and ends
            // 1800 s later. The odometer goes from 12 000 to 12 012, giving the "12 " distance
            // checked below.
            val start = System.currentTimeMillis() / 1000 - 7200
            val lisbon = """{"id": "302", "startDate": $start, "endDate": ${start + 1800}, "startMileage": 12000, "endMileage": 12012,
                "consumption": 5.0, "trusted": true, "startAddress": "Rossio, Lisboa", "startLatitude": 38.714, "startLongitude": -9.14,
                "endAddress": "Praça do Império, Belém", "endLatitude": 38.696, "endLongitude": -9.207, "positions": []}"""
            // The JSON is stored once locally as a BTA trip. The next line adds the same trip to
            // the back office's cars, for the route request of the details screen.
            BTATripDAO(app).insertTrip(ConversionBOHelper.toTripBO(VIN, Gson().fromJson(lisbon, TripInfo::class.java)))
            servers.store.array("cars").add(JsonParser.parseString("""{"email": "$EMAIL", "vin": "$VIN", "bta": {"trips": [$lisbon]}}"""))

            val trips = Robolectric.buildActivity(TripsActivity::class.java, Intent(app, TripsActivity::class.java)).setup().get()
            tripRow(trips, "Belém").performClick()
            val details = Robolectric.buildActivity(TripsDetailsActivity::class.java, shadowOf(trips).nextStartedActivityForResult.intent).setup().get()
            // The map fragment sits in a child fragment manager, so the children of each top-level
            // fragment are searched. single() fails unless there is exactly one.
            val map = details.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SupportMapFragment>().single()
            val shown = Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapFragment>(map).map())
            // the (empty) route drawn once the back office answered, and the map framed on the trip's two ends
            waitFor {
                // The camera's longitude must lie between the two ends, −9.207 and −9.14. A zoom
                // below 15 shows the map is framed on both ends, not close up on one point.
                texts(details.window.decorView).any { it.startsWith("12 ") } && shown.polylines().isNotEmpty() &&
                    shown.camera().target.longitude in -9.207..-9.14 && shown.camera().zoom < 15
            }
        } finally {
            servers.stop()
        }
    }

    @Test
    fun backFromATripsDetailsTheListShowsAgain() {
        // as a device does: the list is paused and stopped under the details, then restarted and resumed
        val trips = Robolectric.buildActivity(TripsActivity::class.java, Intent(app, TripsActivity::class.java)).setup()
        tripRow(trips.get()).performClick()
        trips.pause()
        val details = Robolectric.buildActivity(TripsDetailsActivity::class.java, shadowOf(trips.get()).nextStartedActivityForResult.intent).setup()
        trips.stop()
        // This order is what a device does: the details finish and pause, the list restarts and
        // resumes, and only then are the details stopped and destroyed.
        details.get().finish()
        details.pause()
        trips.restart().resume()
        details.stop().destroy()
        // Fails through waitFor if the resumed list no longer shows the trip's row.
        tripRow(trips.get())
    }

    @Test
    fun theTripsAreExportedToAFileThatIsShared() {
        val trips = openTripsListAtTheTrip().first
        trips.findViewById<android.view.View>(R.id.img_export).performClick()
        // The export icon starts the settings screen with a plain start, not a start for a result.
        val settings = Robolectric.buildActivity(DrivingDataSettingsActivity::class.java, shadowOf(trips).nextStartedActivity).setup().get()
        // The save view is clickable only after it has a listener, so the click waits for one.
        waitFor { settings.findViewById<TextView>(com.peldeto.mym.R.id.driving_tech_trip_save_tv).hasOnClickListeners() }
        settings.findViewById<TextView>(com.peldeto.mym.R.id.driving_tech_trip_save_tv).performClick()
        var shared: Intent? = null
        // The share is a chooser, so the file's Uri sits under EXTRA_STREAM of the intent wrapped
        // in EXTRA_INTENT.
        waitFor { shared = shadowOf(settings).nextStartedActivity; shared != null }
        val file = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(app.contentResolver.openInputStream(file)!!.bufferedReader().readText().contains(VIN))
    }

    @Test
    fun findMyCarShowsWhereTheLastTripEnded() {
        // A bare AppCompatActivity hosts the fragment, as the home adds it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, Fragments.FindMyCarFragment.getModuleFragment(null)).commitNow()
        // "Place d'Armes" and "Versailles" are the seeded trip's end street and city.
        waitFor { texts(host.window.decorView).any { it.contains("Place d'Armes") && it.contains("Versailles") } }
        // The date view must become visible, not just exist.
        waitFor { host.findViewById<TextView>(com.peldeto.mym.R.id.find_car_date_tv).visibility == android.view.View.VISIBLE }
    }

    /** The trips list, once it shows the trip's row. */
    private fun openTripsListAtTheTrip(): Pair<TripsActivity, android.view.View> {
        val trips = Robolectric.buildActivity(TripsActivity::class.java, Intent(app, TripsActivity::class.java)).setup().get()
        // Returns the activity with the row, for tests that need both.
        return trips to tripRow(trips)
    }

    /** The trip's row, once the list shows it. */
    private fun tripRow(trips: TripsActivity, place: String = "Versailles"): android.view.View {
        val list = trips.findViewById<RecyclerView>(R.id.trip_list_recycler_view)
        var row: android.view.View? = null
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            // Searches only the rows that are laid out; the first whose texts contain the place is
            // taken.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> t.contains(place) } }
            row != null
        }
        return row!!
    }

    private fun storedTrip(): TDTrip {
        val db = Room.databaseBuilder(app, TDDatabase::class.java, "tripndrive").allowMainThreadQueries().build()
        // single() fails unless exactly one trip has number 1. The database is closed after the
        // read.
        return runBlocking { db.tripsDao.getTripByTripNumber(CUSTOMER_ID.sha256(), VIN, listOf(1L)).single().trip!! }.also { db.close() }
    }

    private fun texts(view: android.view.View) = mutableListOf<String>().also { collect(view, it) }

    /**
     * Depth-first: a view's own text comes before its children's, and ViewGroups are recursed
     * into.
     */
    private fun collect(view: android.view.View, texts: MutableList<String>) {
        if (view is TextView) texts.add(view.text.toString())
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    /**
     * Up to 300 tries with a 100 ms sleep, so about 30 s plus idle time before failing. Idling
     * first runs posted work before each check. return inside the inline repeat leaves waitFor.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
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
        /**
         * One hour in milliseconds, for the Date values of the seeded trip.
         */
        const val HOUR = 3_600_000L
    }
}
