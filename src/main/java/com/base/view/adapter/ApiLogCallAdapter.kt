package com.base.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Method that allow inflate and attach to root.
 *
 * @param layoutRes
 * @param attachToRoot
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as root lets the inflater apply the parent's layout params even when the view
    // is not attached.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
