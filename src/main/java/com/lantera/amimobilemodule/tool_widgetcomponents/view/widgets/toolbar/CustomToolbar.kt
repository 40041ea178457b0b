/*
 * A toolbar with three slots (left, center and right), each filled by a module that builds its own
 * view and reports taps by action id. Setting a module lets the previous one undo its changes to
 * the shared binding, clears the slot container, adds the new module's view, and then lets the new
 * module apply its own changes. Taps from every module view pass through one internal listener,
 * which forwards them to the external listener. The left slot starts with a back-button module.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewCustomToolbarBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Toolbar(context, attrs, defStyleAttr) {

    interface ToolbarAction {
        fun onActionPressed(actionId: String)
    }

    // Layout Binding
    private val binding: ViewCustomToolbarBinding =
        ViewCustomToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    // Custom Listener
    private var listener: ToolbarAction? = null

    // Module Management
    private var moduleLeft: AToolbarModule? = null
    private var moduleRight: AToolbarModule? = null
    private var moduleCenter: AToolbarModule? = null

    // Internal Listener
    private val _internalListener = object: ToolbarAction {
        override fun onActionPressed(actionId: String) {
            // The listener field is read at tap time, so a listener set after the modules were
            // built still gets their taps. Taps made before any listener is set are dropped.
            listener?.onActionPressed(actionId)
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar)
        //Initialize from XML attrs
        val backgroundColor = array.getColor(R.styleable.CustomToolbar_backgroundColor, Color.parseColor("#f7f7f7"))
        // The TypedArray has to be recycled once its values are read.
        array.recycle()

        // Zeroing the content insets lets the slot containers reach the toolbar's edges.
        this.setContentInsetsAbsolute(0,0)

        //Initialize with module
        setLeftModule(BackButtonToolbarModule())
    }

    fun setLeftModule(module: AToolbarModule) {
        // applyModule runs before the field is overwritten, so the old module can still undo its
        // binding changes.
        applyModule(binding.toolbarLeftContainerView, module, moduleLeft)
        moduleLeft = module
    }

    fun setCenterModule(module: AToolbarModule) {
        applyModule(binding.toolbarCenterContainerView, module, moduleCenter)
        moduleCenter = module
    }

    fun setRightModule(module: AToolbarModule) {
        applyModule(binding.toolbarRightContainerView, module, moduleRight)
        moduleRight = module
    }

    fun setActionListener(listener: ToolbarAction) {
        this.listener = listener
    }

    fun updateColor(color: Int) {
        // Empty slots are skipped. A module set after this call is not recolored until updateColor
        // runs again.
        listOfNotNull(moduleLeft, moduleRight, moduleCenter).forEach { it.updateColor(color) }
    }

    private fun applyModule(containerView: ViewGroup, module: AToolbarModule, prevModule: AToolbarModule?) {
        prevModule?.removeContainerChanges(binding)
        // Removes the old children without requesting a layout pass. The addView below requests
        // one.
        containerView.removeAllViewsInLayout()
        containerView.addView(module.createView(context,_internalListener))
        module.applyContainerChanges(binding)
    }
}
