package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp

/**
 * Spaces the carousel pages apart so that, with CarouselTransformer, the neighbouring stations
 * show at the sides of the current one.
 */
class CarouselItemDecoration(private val horizontalSpacing: Int = 16.dp) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = horizontalSpacing
        outRect.right = horizontalSpacing
    }
}
