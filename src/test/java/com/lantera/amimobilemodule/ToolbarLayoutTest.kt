/*
 * Inflates the contact-list screen binding under the module theme, puts a text title module into
 * its toolbar's centre slot, and reads the title back from the toolbar's centre container. The
 * feature split and SplitCompat installs run first, before anything is inflated.
 */
package com.lantera.amimobilemodule

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.play.core.splitcompat.SplitCompat
import com.lantera.amimobilemodule.databinding.FragmentContactListBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.peldeto.mym.host.FeatureSplits
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Widget components: a screen of the 0x76 table inflates with the module's toolbar, which shows its title module. */
@RunWith(RobolectricTestRunner::class)
class ToolbarLayoutTest {

    @Test
    fun contactListLayoutInflatesAndItsToolbarShowsATitle() {
        val app = RuntimeEnvironment.getApplication()
        // Both installs happen before the binding is inflated. SplitCompat.install makes the code
        // and resources of installed splits reachable from the application context.
        FeatureSplits.install(app)
        SplitCompat.install(app)
        val context = ContextThemeWrapper(app, R.style.StartphoneStation_ModuleTheme)

        val binding = FragmentContactListBinding.inflate(LayoutInflater.from(context))
        binding.toolbarView.setCenterModule(TextToolbarModule("Contacts", R.style.Toolbar_Title))

        // The centre container's id lives in the widget components module's R class, not in this
        // module's R.
        val center = binding.root.findViewById<ViewGroup>(
            com.lantera.amimobilemodule.tool_widgetcomponents.R.id.toolbarCenterContainerView
        )
        // The title module is expected to be the container's first child, and to be a TextView.
        assertEquals("Contacts", (center.getChildAt(0) as TextView).text.toString())
    }
}
