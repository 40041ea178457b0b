/*
 * The test opens the trip categories screen from the intent intentTo gives for its Activities
 * entry. It adds a category named "Gym" through the add dialog and then waits until the trip
 * category DAO lists it for the user. Setup applies the French culture and waits for the user
 * profile service. It then signs in a user with a car and puts the customer id in the PIMS cache.
 * waitFor idles the main looper between checks, and editText finds the dialog's input by walking
 * its views.
 */
package com.peldeto.mym.smartapps

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.obreno.pims.authentUI.storage.CacheManager
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mmx.userprofile.implementation.dao.TripCategoryDAO
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The trip categories screen, opened by its class-name string of `navigation/Activities.kt` as the
 * driving dashboard opens it.
 */
@RunWith(RobolectricTestRunner::class)
class TripCategoriesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signedInUserWithACar() {
        CultureConfigurationService(app).saveCulture("fr", "FR")
        (app as MyMarqueApplication).initCulture()
        // runCatching turns the exception getInstance throws while the service is not ready into a
        // failure, so the wait keeps polling.
        waitFor { runCatching { UserProfileService.getInstance() }.isSuccess }
        SignedIn.withCar(app, EMAIL, VIN)
        CacheManager(app).apply { email = EMAIL; customerId = "AC-000123" }
    }

    @Test
    fun aCategoryAddedOnTheCategoriesScreenIsStored() {
        val screen = Robolectric.buildActivity(TripCategoriesEditActivity::class.java,
            app.intentTo(Activities.TripCategoriesEditActivity)).setup().get()
        val add = screen.findViewById<View>(R.id.txt_add_category)
        // Clicking before the screen sets a listener would do nothing, so the wait comes first.
        waitFor { add.hasOnClickListeners() }
        add.performClick()
        // Runs the posted work that shows the dialog before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's input field is found by its type, not its id.
        editText(dialog.window!!.decorView)!!.setText("Gym")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The add goes through asynchronously, so the DAO is re-read on each poll until "Gym"
        // appears; false is passed as the DAO's second argument.
        waitFor { TripCategoryDAO(app).getTripCategoryList(EMAIL, false).any { it.label == "Gym" } }
    }

    /**
     * Depth-first search returning the first EditText found, or null when the tree holds none.
     */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Up to 300 tries, 100 ms apart, so about 30 s before failing. The looper is idled before each
     * check, and return inside the inline repeat leaves waitFor.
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
    }
}
