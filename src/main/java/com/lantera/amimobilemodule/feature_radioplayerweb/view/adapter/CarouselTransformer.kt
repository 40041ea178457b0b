/*
 * Carousel page transformer that shifts each page on X and drops it on Y in proportion to its
 * offset from the centred page, sized from the page's square view.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.lantera.amimobilemodule.feature_radioplayerweb.R

import kotlin.math.abs

class CarouselTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val square = page.findViewById<View>(R.id.square) ?: return

        val pageWidth = square.left
        val pageHeight = square.height / 2.0f

        // For example, with square.left 20 and height 100, a page at position 1 moves -40 px on X
        // and 50 px down, while the centred page at 0 stays level; pages without a square view are
        // left as they are.
        page.translationX = -pageWidth * 2 * position

        if (position == 0.0f) {
            page.translationY = 0f
        } else {
            page.translationY = abs(position) * pageHeight
        }
    }


}
