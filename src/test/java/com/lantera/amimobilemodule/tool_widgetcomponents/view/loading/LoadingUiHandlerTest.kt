/*
 * Builds a loading handler on a fragment activity that has gone through setup, with one loading
 * source, and adds a second source afterwards. It then turns the first source on and counts the
 * loading dialog fragments. The count of one checks that the added source does not lead to a
 * second dialog.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.loading

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.dialog.LoadingDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The loading handler of the AMI screens, with a source added after it was made. */
@RunWith(RobolectricTestRunner::class)
class LoadingUiHandlerTest {

    @Test
    fun aSourceAddedLaterStillShowsOneDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loading = MutableLiveData(false)
        val handler = LoadingUiHandler(activity, activity, loading)
        // The added source stays false, so only a change of the first source can bring up a
        // dialog.
        handler.add(MutableLiveData(false))

        loading.value = true
        // Fragment transactions run through work posted to the main looper, so the looper is
        // drained before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, activity.supportFragmentManager.fragments.count { it is LoadingDialogFragment })
    }
}
