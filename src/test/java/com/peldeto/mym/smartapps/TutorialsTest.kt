/*
 * Each test builds a tutorial activity from the intent intentTo gives for its Activities entry. It
 * then polls until that tutorial's first-page string, in the app's culture, is among the texts of
 * the window's views. texts gathers every TextView's text depth-first through collect, and waitFor
 * idles the main looper between checks.
 */
package com.peldeto.mym.smartapps

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.smartapps.view.activities.BluetoothTutoActivity
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The smart-apps tutorials, opened by the class-name strings of `navigation/Activities.kt` as the
 * trips list and the connect pack open them.
 */
@RunWith(RobolectricTestRunner::class)
class TutorialsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theTripsTutorialShowsItsFirstPage() {
        val tuto = Robolectric.buildActivity(TripsTutoActivity::class.java, app.intentTo(Activities.TripsTutoActivity)).setup().get()
        val subtitle = app.getString(com.peldeto.mym.R.string.TripsTutorial_Page1_SubTitle)
        // contains compares whole strings, so a TextView must show exactly the subtitle.
        waitFor { texts(tuto.window.decorView).contains(subtitle) }
    }

    @Test
    fun theBluetoothTutorialShowsItsFirstPage() {
        val tuto = Robolectric.buildActivity(BluetoothTutoActivity::class.java, app.intentTo(Activities.BluetoothTutoActivity)).setup().get()
        val first = app.getString(com.peldeto.mym.R.string.VehicleDataLink_Tutorial1)
        waitFor { texts(tuto.window.decorView).contains(first) }
    }

    /**
     * Returns a new list on each call, so every poll reads the current view tree.
     */
    private fun texts(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view is TextView) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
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
}
