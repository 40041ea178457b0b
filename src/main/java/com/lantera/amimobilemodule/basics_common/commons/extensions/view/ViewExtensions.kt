/*
 * Extension helpers for Android views: a visibility check, one-shot pre-draw callbacks, debounced
 * clicks, padding and margin edits, greyscale rendering, strikethrough text and visibility
 * toggles. The greyscale Paint is the only shared state, used by every view that turns greyscale
 * on. The margin helpers need the view to already have margin-capable layout params.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Saturation 0 removes all colour. Views share this Paint only while they are in greyscale mode.
 */
private val greyscalePaint =
    Paint().apply {
        colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    }

fun View.isDisplayed(container: View? = null): Boolean {
    val scrollBounds = Rect()
    // With no container, the parent is used, so calling this on a view with no parent throws.
    val panel = container ?: (parent as View)
    panel.getHitRect(scrollBounds)
    // getLocalVisibleRect fills the rect itself and returns true when any part of the view is
    // visible on screen.
    return this.getLocalVisibleRect(scrollBounds)
}

fun View.runJustBeforeBeingDrawn(runnable: Runnable) {
    val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removing the listener before running the action makes it fire once, on the next draw
            // pass only; returning true lets that frame draw.
            viewTreeObserver.removeOnPreDrawListener(this)
            runnable.run()
            return true
        }
    }
    viewTreeObserver.addOnPreDrawListener(preDrawListener)
}

/**
 * Click listener that ignores clicks arriving within [debounceTime] milliseconds
 * of the last handled click.
 */
private class DebouncedOnClickListener(
    private val debounceTime: Long,
    private val onClick: () -> Unit
) : View.OnClickListener {
    /**
     * Starting at 0 lets the first click through, unless the device booted less than debounceTime
     * ago.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // Example with debounceTime 600: a click handled at 1000 ms ignores a click at 1500
        // (difference 500) and accepts one at 1700.
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
        onClick.invoke()
        // The timestamp is taken after the action runs, so a slow action pushes the end of the
        // ignore window later.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}

fun View.setOnClickWithDebounceListener(debounceTime: Long = 600L, action: () -> Unit) {
    this.setOnClickListener(DebouncedOnClickListener(debounceTime, action))
}

fun View.setPaddingTop(padding: Int) {
    setPadding(paddingLeft, padding, paddingRight, paddingBottom)
}

fun View.setPaddingBottom(padding: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, padding)
}

fun View.setPaddingLeft(padding: Int) {
    setPadding(padding, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingRight(padding: Int) {
    setPadding(paddingLeft, paddingTop, padding, paddingBottom)
}

fun View.setMarginTop(margin: Int) {
    // Throws if the layout params are null or not MarginLayoutParams. Assigning them back makes
    // the view request a new layout.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = margin
    layoutParams = params
}

fun View.setMarginBottom(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = margin
    layoutParams = params
}

fun View.setMarginLeft(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = margin
    layoutParams = params
}

fun View.setMarginRight(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.rightMargin = margin
    layoutParams = params
}

fun View.setGreyscale(apply: Boolean) {
    // A hardware layer drawn with the greyscale paint filters the whole view. LAYER_TYPE_NONE
    // drops the layer and the filter.
    if (apply) setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint)
    else setLayerType(View.LAYER_TYPE_NONE, null)
}

fun TextView.applyStrikethrough(): TextView {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    return this
}

fun View.setSpecificPadding(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // A null side keeps its current padding.
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    // GONE also removes the view's layout space.
    visibility = View.GONE
}

inline fun View.showViewIf(predicate: () -> Boolean) {
    if (predicate()) this.visible()
    else this.invisible()
}

inline fun View.hideViewIf(predicate: () -> Boolean) {
    if (predicate()) this.invisible()
    else this.visible()
}
