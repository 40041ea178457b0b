/*
 * Extension helpers that tint an image or its text from a color resource id, and merge elements
 * into a mutable collection while skipping ones already present.
 */
package com.peldeto.mym.remote.view.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun ImageView.setColor(idColor: Int) {
    // mutate() gives this view its own drawable state, so the tint does not spread to other views
    // sharing the same drawable resource.
    val drawable: Drawable = this.drawable.mutate()
    DrawableCompat.setTint(drawable, ContextCompat.getColor(this.context, idColor))
    this.setImageDrawable(drawable)
}

fun TextView.setColor(idColor: Int) {
    this.setTextColor(ContextCompat.getColor(this.context, idColor))
}

/**
 * Each element is checked against the current contents, so duplicates inside elements are also
 * skipped: [1,2] merged with [2,3,3] gives [1,2,3].
 */
fun <E> MutableCollection<E>.addAllIfNotExist(elements: Collection<E>) {
    elements.forEach {
        if (!this.contains(it)) {
            this.add(it)
        }
    }
}
