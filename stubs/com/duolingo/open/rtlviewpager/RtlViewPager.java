// Stand-in for rtl-viewpager (com.duolingo.open.rtlviewpager, not served): the ViewPager the trips
// statistics page through; pages keep the adapter's order.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
