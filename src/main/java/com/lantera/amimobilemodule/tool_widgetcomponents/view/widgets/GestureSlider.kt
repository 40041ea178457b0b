/*
 * Takes over all touches inside this layout: events with other than two pointers pass through to
 * the first child, while two-pointer vertical movement becomes a slide value. The listener hears
 * onBeforeSlide when touches are intercepted, onSlide with each clamped value during two-pointer
 * moves, and onStoppedSlide when a gesture ends or is cancelled.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class GestureSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        private val INTERVAL = 0f..1f
    }

    private var listener: IGestureSlider? = null

    /**
     * A value of -1 marks that there is no baseline Y, which makes the next delta zero.
     */
    private var oldY = -1f
    private val rangeY = context.resources.displayMetrics.widthPixels

    private var _value = INTERVAL.start

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Axis 1 is the Y axis and index 0 is the first pointer, so recording it here gives later
        // moves a baseline.
        oldY = ev.getAxisValue(1, 0)
        listener?.onBeforeSlide()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount != 2) {
            val viewChild = getChildAt(0)
            viewChild?.dispatchTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    oldY = -1f
                    listener?.onStoppedSlide()
                }
            }
            return true
        }

        val deltaY = if (oldY == -1f) 0f else event.getAxisValue(1, 0) - oldY

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                oldY = event.getAxisValue(1, 0)
                updateValue(deltaY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                oldY = -1f
                listener?.onStoppedSlide()
            }
        }

        return true
    }

    private fun updateValue(deltaY: Float) {
        // Upward drags raise the value: with a 1080 px width, a deltaY of -108 adds 0.125, since
        // 108/1080*1.25 = 0.125.
        val variance = -(deltaY / rangeY * INTERVAL.endInclusive * 1.25f)
        _value += variance
        listener?.onSlide(_value.coerceIn(INTERVAL))
    }

    fun setListener(listener: IGestureSlider) {
        this.listener = listener
    }

    fun setValue(volume: Float) {
        _value = volume
    }

    interface IGestureSlider {
        fun onBeforeSlide()
        fun onSlide(value: Float)
        fun onStoppedSlide()
    }

}
