/*
 * A ViewPager whose height is that of its tallest child page, not the height its parent offers.
 * Each measure pass measures every child with an unspecified height, keeps the largest result and
 * hands it to the ViewPager's own measuring as an exact height. Both constructors add a listener
 * that requests a new layout when a page is selected, so the height is worked out again.
 */
package com.peldeto.mym.o2x.view.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CustomPlayPager : ViewPager {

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
        var maxHeight = 0
        val childCount: Int = getChildCount()
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // An unspecified height lets each child report its natural height; children of 200 and
            // 350 px make the pager 350 px tall.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val childHeight = view.measuredHeight
            if (childHeight > maxHeight) {
                maxHeight = childHeight
            }
        }
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
        )
    }
}
