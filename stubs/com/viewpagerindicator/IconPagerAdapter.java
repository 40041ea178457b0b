// Stand-in for ViewPagerIndicator (com.viewpagerindicator, not served): a pager adapter that gives
// each page an icon, which an IconPageIndicator shows.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
