/*
 * Runs two Robolectric checks on onboarding views. The first binds a favourite-station holder and
 * reads the station name back from its label view. The second builds the letter chooser through
 * its factory and reads the letters back from the fragment's arguments under the bundle key the
 * test names.
 */
package com.lantera.amimobilemodule

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser.LetterChooserFragment
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingFavoriteStationsAdapter
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.OnboardingFavoriteStationsHolder
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The onboarding's favourite stations show each station's name, and the letter chooser gets the letters it is given. */
@RunWith(RobolectricTestRunner::class)
class StationAndLetterChoiceTest {

    @Test
    fun aStationWithoutImageIsNamed() {
        // The holder is built on a FrameLayout whose context wraps the application in the module
        // theme, so views inflated from it see that theme's attributes.
        val holder = OnboardingFavoriteStationsHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.StartphoneStation_ModuleTheme)))
        val station = StationItemModelView("Radio Une", null, "", 7L, Any())
        // The listener does nothing, because only what bind writes into the item view is checked,
        // not clicks.
        holder.bind(FavoriteStationModelView(station, false), object : OnboardingFavoriteStationsAdapter.IOnboardingFavoriteStationsAdapter {
            override fun onItemClicked(item: FavoriteStationModelView) {}
        })
        // The name is read from the label view in the holder's item view, so the check goes
        // through the view tree rather than the model.
        assertEquals("Radio Une", holder.itemView.findViewById<TextView>(R.id.label).text.toString())
    }

    @Test
    fun theLetterChooserReadsAReadOnlyListBack() {
        // newInstance stores the letters in the fragment's arguments; reading them back with
        // getStringArrayList shows that a read-only listOf input comes back with the same elements
        // in the same order.
        val fragment = LetterChooserFragment.newInstance("RP_02", listOf("A", "B"))
        assertEquals(listOf("A", "B"), fragment.requireArguments().getStringArrayList("bundle_letter_list"))
    }
}
