/*
 * Hides the soft keyboard through InputMethodManager, and walks a view tree attaching touch
 * listeners that hide it on each press.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Keyboard helpers.
 */
object KeyboardUtils {

    /**
     * A tap on [view], or on any of its children that is not a text field, hides the keyboard.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupKeyboardDismissOnTap(view: View, activity: Activity) {
        // Text fields keep their own touch handling, so tapping one still focuses it and opens the
        // keyboard.
        if (view !is EditText) {
            view.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) hideKeyboard(activity)
                // Returning false leaves the event unconsumed, so clicks and scrolling still work.
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setupKeyboardDismissOnTap(view.getChildAt(i), activity)
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        // With no focused view there is no window token to hide from, so the call does nothing.
        val focused = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(focused.windowToken, 0)
    }
}
