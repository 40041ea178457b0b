/*
 * A RelativeLayout that inflates battery_level_progress and shows a level as a row of bar images
 * held in the second child of the inflated root. Setting level redraws every bar, and progress
 * converts to and from level in steps of ten. isCharging reads the current level to choose the
 * single bar that pulses. Because the level setter swaps images without touching animations, set
 * level before isCharging so the pulse lands on the right bar.
 */
package com.peldeto.mym.remote.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.peldeto.mym.remote.R

class BatteryLevelProgress : RelativeLayout {

    var isCharging: Boolean = false
        set(charging) {
            // Child 0 is the layout inflated by init, and its second child holds one ImageView per
            // bar, in bar order.
            val root = this.getChildAt(0) as ViewGroup
            val group = root.getChildAt(1) as ViewGroup
            for (i in 0 until group.childCount) {
                group.getChildAt(i).clearAnimation()
            }
            // At level 10 or above every bar is already lit and none pulses; at level 3 the fourth
            // bar (index 3), the first unlit one, is lit and pulses.
            if (level < MAX_LEVEL) {
                val view = group.getChildAt(level)
                if (charging) {
                    val imageView = view as ImageView
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            com.peldeto.mym.R.drawable.barre_on
                        )
                    )
                    view.animation =
                        AnimationUtils.loadAnimation(context, com.peldeto.mym.R.anim.pulse_animation)
                } else {
                    // Stopping charging restores the bar the level setter would draw: the warning
                    // image at level 0, otherwise the off image.
                    view.clearAnimation()
                    (view as ImageView).setImageDrawable(ContextCompat.getDrawable(context, if (level < 1) com.peldeto.mym.R.drawable.barre_warning else com.peldeto.mym.R.drawable.barre_off))
                }
            }
            field = charging
        }

    var level: Int = 0
        set(level) {
            field = level

            val root = this.getChildAt(0) as ViewGroup
            val group = root.getChildAt(1) as ViewGroup
            for (i in 0 until group.childCount) {
                val view = group.getChildAt(i)
                val imageView = view as ImageView

                // Level 0 shows the warning image on bar 0 and the off image on the rest; level 4
                // lights bars 0 to 3 and leaves the rest off.
                val idDrawable =
                    if (i == 0 && level < 1) com.peldeto.mym.R.drawable.barre_warning else
                        if (i < level) com.peldeto.mym.R.drawable.barre_on else com.peldeto.mym.R.drawable.barre_off

                imageView.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
            }
        }
    /**
     * Integer division drops the units: setting 57.9 truncates to 57, giving level 5, and reading
     * back returns 50.0.
     */
    var progress: Double
        get() = (level * 10).toDouble()
        set(value) {
            level = value.toInt() / 10
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * All three constructors call this, and both property setters depend on the child it attaches.
     */
    private fun init() {
        inflate(context, R.layout.battery_level_progress, this)
    }

    companion object {
        /**
         * Only isCharging uses this bound.
         */
        private const val MAX_LEVEL = 10
    }
}
