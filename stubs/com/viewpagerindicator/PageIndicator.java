// Stand-in for ViewPagerIndicator (not served): a view that shows which page of a ViewPager is on
// screen and follows its page changes.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
