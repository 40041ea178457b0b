/*
 * A module that shows a single drawable in a clickable ImageView and reports the given actionId on
 * tap. createView inflates the layout, sizes the image and stores a reference to it. updateColor
 * later tints the drawable through that reference, so createView has to run first. Subclasses wrap
 * the listener to add behavior before the tap is forwarded.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

open class ImageButtonToolbarModule
    (@DrawableRes private val imageResId: Int,
     private val actionId: String,
     private val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
     private val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT)
    : AToolbarModule() {

    // Holds only the view from the latest createView call. Calling updateColor before any view
    // exists throws.
    private lateinit var imageButton: ImageView

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.view_toolbar_module_image_button, null).apply {
                // Assumes the layout has an ImageView with this id whose parent is a
                // ConstraintLayout. Otherwise the !! or the cast throws.
                imageButton = findViewById<ImageView>(R.id.toolbarImageButtonView)!!.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The qualified names are needed because plain width and height here would
                        // mean the LayoutParams' own fields.
                        this.width = this@ImageButtonToolbarModule.width
                        this.height = this@ImageButtonToolbarModule.height
                    }
                    setImageResource(imageResId)
                }
                imageButton.setOnClickListener { toolbarListener.onActionPressed(actionId) }
            }
    }

    override fun updateColor(color: Int) {
        imageButton.drawable?.apply {
            // mutate() keeps the color filter from tinting other users of the same drawable
            // resource. SRC_ATOP tints the visible pixels but keeps their transparency.
            mutate().apply {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                imageButton.setImageDrawable(this)
            }
        }
    }
}
