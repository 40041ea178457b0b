/*
 * A FrameLayout that draws a vertical fill bar from two stacked CardViews: a full-size secondary
 * card serves as the track, and a bottom-anchored card's height is set to the progress fraction of
 * the measured height. Styled attributes supply both colors, both corner radii and the starting
 * progress. Because measuredHeight is zero while the constructor runs, the stored progress is
 * applied again each time the size changes. A positive track radius also clips the whole view to a
 * rounded rectangle.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.lantera.amimobilemodule.tool_widgetcomponents.R

class VerticalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progressView: CardView
    private val secondaryProgressView: CardView
    private var progress = 0.0f


    init {

        secondaryProgressView = CardView(context).apply {
            id = View.generateViewId()
            cardElevation = 0.0F
        }
        progressView = CardView(context).apply {
            id = View.generateViewId()
            cardElevation = 0.0F
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressBar)
        progressView.setCardBackgroundColor(typedArray.getColor(R.styleable.VerticalProgressBar_progressColor, Color.RED))
        progressView.radius = typedArray.getDimension(R.styleable.VerticalProgressBar_progressRadius, 0.0F)
        secondaryProgressView.setCardBackgroundColor(typedArray.getColor(R.styleable.VerticalProgressBar_secondaryProgressColor, Color.GRAY))
        secondaryProgressView.radius = typedArray.getDimension(R.styleable.VerticalProgressBar_secondaryProgressRadius, 0.0F)

        val layoutParamsSecondaryProgress = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The track is added first so it is drawn beneath the progress card.
        addView(secondaryProgressView, layoutParamsSecondaryProgress)

        // The height starts at zero; setProgress computes the real height.
        val layoutParamsProgress = LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM)
        addView(progressView, layoutParamsProgress)

        // During init measuredHeight is still 0, so this only stores the value; onSizeChanged
        // applies it to the height later.
        setProgress(typedArray.getFloat(R.styleable.VerticalProgressBar_progress, 0.0f))
        if (secondaryProgressView.radius > 0.0f) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The clip uses the track's radius, so the outer rounding follows the
                    // secondary card.
                    outline.setRoundRect(0, 0, view.width, view.height, secondaryProgressView.radius)
                }
            }
            clipToOutline = true
        }

        typedArray.recycle()
    }

    fun setProgress(progress: Float) {
        // Out-of-range input is clamped: 1.4 becomes 1, and -0.2 becomes 0.
        val clampedProgress = progress.coerceIn(0f, 1f)
        this.progress = clampedProgress
        val layoutParams = progressView.layoutParams as LayoutParams
        // For example, 0.25 with a measured height of 200 px gives a 50 px fill, truncated toward
        // zero.
        layoutParams.height = (clampedProgress * measuredHeight).toInt()
        progressView.layoutParams = layoutParams
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This is posted so the layout params change happens in a later UI-thread message rather
        // than during the current size change.
        post { setProgress(progress) }
    }
}
