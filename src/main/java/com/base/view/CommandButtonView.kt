/*
 * Combines an image button, a progress loader and a halo image into one control that callers drive
 * through state setters. At construction the layout is inflated, the halo animation is loaded and
 * the icon is resolved from the styled attributes. That icon is kept so the loading state can
 * blank it and later put it back. Each setter looks up its child views by id on every call.
 */
package com.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.peldeto.mym.R

class CommandButtonView(context: Context, val attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Icon resolved from the styled attribute, or null when the attribute is absent.
     * isLoading(false) restores this value, so an icon set later through setImageButton is not the
     * one brought back.
     */
    private var imageBtn: Drawable? = null
    var name: String? = null
    private lateinit var anim: Animation

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_command_button, this, true)
        anim = AnimationUtils.loadAnimation(context, R.anim.command_halo_button_anim)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CommandButtonView,
            0, 0
        )

        // The TypedArray is recycled in finally, so it is released even if the drawable lookup
        // throws.
        try {
            // Index 0: button icon attribute
            imageBtn = typedArray.getResourceId(
                0,
                -1
            ).let { if (it != -1) AppCompatResources.getDrawable(context, it) else null }
            findViewById<ImageButton>(R.id.view_command_btn).setImageDrawable(imageBtn)
        } finally {
            typedArray.recycle()
        }
    }

    fun setImageButton(imageBtn: Drawable) {
        findViewById<ImageButton>(R.id.view_command_btn).setImageDrawable(imageBtn)
    }

    fun setListener(listener: View.OnClickListener) {
        findViewById<ImageButton>(R.id.view_command_btn).setOnClickListener(listener)
    }

    /**
     * Besides toggling isEnabled, this dims the button to 30% opacity when disabled and restores
     * full opacity when enabled.
     */
    fun isEnabled(enabled: Boolean) {
        findViewById<ImageButton>(R.id.view_command_btn).isEnabled = enabled
        if (enabled) {
            findViewById<ImageButton>(R.id.view_command_btn).alpha = 1f
        } else {
            findViewById<ImageButton>(R.id.view_command_btn).alpha = 0.3f
        }
    }

    /**
     * This only toggles isEnabled and leaves alpha untouched, so the button looks the same whether
     * it is clickable or not.
     */
    fun isClickable(clickable: Boolean) {
        findViewById<ImageButton>(R.id.view_command_btn).isEnabled = clickable
    }

    fun isLoading(loading: Boolean) {
        if (loading) {
            findViewById<ProgressBar>(R.id.view_command_loader).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.view_command_btn).setImageDrawable(null)
        } else {
            findViewById<ProgressBar>(R.id.view_command_loader).visibility = View.GONE
            findViewById<ImageButton>(R.id.view_command_btn).setImageDrawable(imageBtn)
        }
    }

    /**
     * Blinking shows the halo, starts the shared animation and swaps in the ongoing background.
     * Stopping clears the animation before hiding the halo as INVISIBLE, so it keeps its layout
     * space, and then restores the normal background.
     */
    fun isBlinking(blinking: Boolean) {
        if (blinking) {
            findViewById<ImageView>(R.id.view_command_loader_halo).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.view_command_loader_halo).startAnimation(anim)
            findViewById<ImageButton>(R.id.view_command_btn).background =
                ContextCompat.getDrawable(context, R.drawable.command_button_ongoing)
        } else {
            findViewById<ImageView>(R.id.view_command_loader_halo).clearAnimation()
            findViewById<ImageView>(R.id.view_command_loader_halo).visibility = View.INVISIBLE
            findViewById<ImageButton>(R.id.view_command_btn).background =
                ContextCompat.getDrawable(context, R.drawable.command_button)
        }
    }
}
