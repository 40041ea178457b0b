/*
 * A ViewPager whose height follows the tallest of its attached pages rather than the height
 * offered by its parent. onMeasure computes that height, and the page-change listener requests a
 * new layout on every page selection so it is recomputed.
 */
package com.peldeto.mym.onlyyou.view.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CustomOnlyYouPager : ViewPager {

    constructor(context: Context) : super(context) {
        initPageChangeListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPageChangeListener()
    }

    private fun initPageChangeListener() {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An unspecified height lets each child report its natural height; pages of 300 and
            // 450 px give a pager height of 450.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = child.measuredHeight
            if (h > height) height = h
        }

        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
