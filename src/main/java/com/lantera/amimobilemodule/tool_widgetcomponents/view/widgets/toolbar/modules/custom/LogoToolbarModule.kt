/*
 * Toolbar image-button module that shows the logo drawable with an empty string as its second
 * argument, and also stretches the toolbar's center container to fill its parent.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom

import android.view.ViewGroup.LayoutParams

import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewCustomToolbarBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule

class LogoToolbarModule: ImageButtonToolbarModule(R.drawable.ic_toolbar_logo, "") {

    override fun applyContainerChanges(containerBinding: ViewCustomToolbarBinding) {
        super.applyContainerChanges(containerBinding)
        // The existing params object is changed in place and then assigned back, because setting
        // layoutParams is what makes the view lay itself out again.
        containerBinding.toolbarCenterContainerView.layoutParams.apply {
            width = LayoutParams.MATCH_PARENT
        }.run {
            containerBinding.toolbarCenterContainerView.layoutParams = this
        }
    }

}
