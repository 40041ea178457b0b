/*
 * Checks the send-to-nav screen for a signed-in user whose car has a navigation contract. Before
 * each test, signIn fills PIMS' cache, loads the culture, stores the car and the contract and
 * grants Bluetooth. Three tests send a destination, picked from the saved list or found by the
 * search, and wait for the "saved" status message. One test checks that a searched address is
 * stored next to a saved one with the same latitude. Another denies Bluetooth, answers the
 * permission request as granted and expects the send to go through. The last test checks that
 * destroying the screen removes its location listeners.
 */
package com.peldeto.mym.activity.send2nav

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.repository.UserRepository
import com.obreno.pims.authentUI.storage.CacheManager
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.host.Wait.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Send-to-nav as the home opens it, for a signed-in user whose car has the navigation contract and a
 * destination saved on this screen before, or an address typed in its search: the car is not connected,
 * so the destination is kept on the phone until the car takes it.
 */
@RunWith(RobolectricTestRunner::class)
class SendToNavTest {

    /**
     * JUnit creates a new instance of the class for each test, so this field is read again for
     * every test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSavedDestinationSentToTheCarIsStoredOnThePhone() {
        signIn()
        // The null first argument leaves the id for the DAO to assign. This row appears in the
        // saved-destinations list.
        SendToNavDestinationDAO(app).insertOrUpdate(SendToNavDestination(null, VIN, 48.80, 2.12, "Place d'Armes, Versailles", "today"))

        val activity = Robolectric.buildActivity(SendToNavActivity::class.java, Intent(app, SendToNavActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = activity.findViewById<RecyclerView>(R.id.send2nav_destinations_rv)
        // A RecyclerView creates its item views only during layout. Without measure and layout,
        // getChildAt(0) would return null.
        saved.measure(0, 0)
        saved.layout(0, 0, 1080, 1920)
        saved.getChildAt(0).performClick()
        // The second click sends the picked destination to the car.
        activity.findViewById<View>(R.id.send_vehicle_destination).performClick()

        val status = activity.findViewById<TextView>(R.id.connect_vehicle_status_message)
        waitFor { status.text.toString() == activity.getString(R.string.Send2Nav_Destination_Saved) }
    }

    @Test
    fun anAddressTypedInTheSearchIsSentToTheCar() {
        signIn()

        val activity = Robolectric.buildActivity(SendToNavActivity::class.java, Intent(app, SendToNavActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the address typed in the search, as the place search finds it
        val screen = activity.supportFragmentManager.fragments.first { it is SendToNavFragment }
        // The autocomplete fragment's root view is the EditText itself. The !! and requireView
        // fail at once if the fragment or its view is missing.
        val search = screen.childFragmentManager.findFragmentById(R.id.autocomplete_fragment)!!.requireView() as EditText
        search.setText("5 quai de Bercy")
        // The search action is what starts the lookup. Setting the text alone only fills the
        // field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        // The full address shown must come back from the search result, not from the typed text.
        assertEquals("5 quai de Bercy 75012 Paris France",
            activity.findViewById<TextView>(R.id.send2nav_location_destination_text).text.toString())
        activity.findViewById<View>(R.id.send_vehicle_destination).performClick()

        val status = activity.findViewById<TextView>(R.id.connect_vehicle_status_message)
        waitFor { status.text.toString() == activity.getString(R.string.Send2Nav_Destination_Saved) }
    }

    @Test
    fun aSearchedAddressOnTheLatitudeOfASavedOneIsSavedToo() {
        signIn()
        // The saved row's latitude, 48.84, is the same as the searched address's latitude, while
        // the longitudes differ (2.12 and 2.38).
        SendToNavDestinationDAO(app).insertOrUpdate(SendToNavDestination(null, VIN, 48.84, 2.12, "Place d'Armes, Versailles", "today"))

        val activity = Robolectric.buildActivity(SendToNavActivity::class.java, Intent(app, SendToNavActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the address typed in the search (48.84, 2.38), saved as a favourite
        val screen = activity.supportFragmentManager.fragments.first { it is SendToNavFragment }
        val search = screen.childFragmentManager.findFragmentById(R.id.autocomplete_fragment)!!.requireView() as EditText
        search.setText("5 quai de Bercy")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.favorite_destination_cardview).performClick()

        // Two rows for the VIN show that the new favourite was added beside the saved one, not
        // merged into it.
        assertEquals(2, SendToNavDestinationDAO(app).getDestinations(VIN).size)
    }

    @Test
    fun theFirstSendAsksForBluetoothAndSendsOnceItIsGranted() {
        signIn()
        SendToNavDestinationDAO(app).insertOrUpdate(SendToNavDestination(null, VIN, 48.80, 2.12, "Place d'Armes, Versailles", "today"))
        // Bluetooth is denied here after signIn granted it. Location stays granted, so the send
        // should ask only for Bluetooth.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val activity = Robolectric.buildActivity(SendToNavActivity::class.java, Intent(app, SendToNavActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = activity.findViewById<RecyclerView>(R.id.send2nav_destinations_rv)
        saved.measure(0, 0)
        saved.layout(0, 0, 1080, 1920)
        saved.getChildAt(0).performClick()
        activity.findViewById<View>(R.id.send_vehicle_destination).performClick()
        // The send asks for the permission, which the activity's shadow records as the last
        // requested permission.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        // the system's answer to the Bluetooth request: granted
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray starts filled with zeros, and 0 is PackageManager.PERMISSION_GRANTED. So
        // every requested permission is reported as granted, matching the grant made just above.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))

        val status = activity.findViewById<TextView>(R.id.connect_vehicle_status_message)
        waitFor { status.text.toString() == activity.getString(R.string.Send2Nav_Destination_Saved) }
    }

    @Test
    fun leavingBeforeThePhoneKnowsItsPositionStopsAskingForIt() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        val screen = Robolectric.buildActivity(SendToNavActivity::class.java, Intent(app, SendToNavActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Resuming the screen with location granted registers at least one listener with the
        // location manager.
        assertFalse(locations.locationUpdateListeners.isEmpty())
        // back before any position came
        screen.pause().stop().destroy()

        // The screen is destroyed before any location arrived, and the shadow then holds no
        // listeners.
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    /** The user signed in with the car, whose navigation contract is active, and Bluetooth granted. */
    private fun signIn() {
        // the identity the sign-in leaves in PIMS' cache
        CacheManager(app).apply { email = EMAIL; customerId = "AC-000456" }
        // The culture is saved before initCulture, the same order used in the maintenance tests.
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        SignedIn.awaitProfileService()
        SignedIn.withCar(app, EMAIL, VIN)
        // The contract row is stored for the same user and VIN as the signed-in car.
        UserContractDAO(app).insertOrUpdate(UserContractMergeBO().apply { userEmail = EMAIL; vin = VIN; type = "NAVCO"; status = 2 })
        // The user repository's cache is reset after the contract is written, so nothing cached
        // before that row existed is served.
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        // Every test starts with Bluetooth granted. The Bluetooth test denies it again after this
        // call.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
    }

    /**
     * The email and VIN are shared by signIn and by every destination row the tests store.
     */
    private companion object {
        const val EMAIL = "jane.doe@example.com"
        const val VIN = "VF7SNDNAV00000001"
    }
}
