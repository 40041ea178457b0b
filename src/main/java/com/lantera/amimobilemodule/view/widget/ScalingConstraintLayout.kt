package com.lantera.amimobilemodule.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A constraint layout that will scale its contents to fit the screen.
 *
 * @param context Context to create this view with. {@link Context}
 * @param attrs Set of attributes to create the view with. {@link AttributeSet}
 */
class ScalingConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /** Non-exposed live-data about the current scale factor. */
    private val _scaleFactorLiveData = MutableLiveData(Companion.DEFAULT_SCALE_FACTOR)

    /** Exposed live-data that can be observed for changes to the scale factor. */
    val scaleFactorLiveData: LiveData<Float> get() = _scaleFactorLiveData

    /**
     * Scales the layout down so that the first child view placed above the top of the view
     * fits within the view's bounds.
     */
    @Suppress("MagicNumber")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs first so the children's top positions reflect this layout pass.
        super.onLayout(changed, left, top, right, bottom)

        // Move the pivot Y to the bottom of the view and the X to the horizontal center
        pivotY = (height * 1F)
        pivotX = (width * 1F) / 2F

        // If no child has a negative top, the scale factor is left unchanged
        // If there is a child with a negative top, that's the # of pixels dedicated to a task bar
        this.children.firstOrNull { view -> view.top < 0 }?.let { child ->
            val scaleFactor = (height / (height - (child.top * 1F))).coerceIn(0F, 1F)
            this.scaleX = scaleFactor
            this.scaleY = scaleFactor
            // Observers are notified only when a child overflows the top.
            _scaleFactorLiveData.value = scaleFactor
        }

    }

    /** Statics for the Scaling Constraint Layout class. {@link ScalingConstraintLayout} */
    private companion object {
        const val DEFAULT_SCALE_FACTOR: Float = 1F
    }

}
