/*
 * ViewPager whose page scroll duration can be set: at construction it uses reflection to replace
 * the pager's private mScroller field with a DurationScroller. If the reflection throws, the
 * exception is swallowed and the pager keeps its stock scroller.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {
    private DurationScroller scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        this.initScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller();
    }

    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            this.scroller = new DurationScroller(this.getContext(), new DecelerateInterpolator());
            scrollerField.set(this, this.scroller);
        } catch (Exception ignored) {
        }

    }

    public void setScrollDuration(int duration) {
        this.scroller.setDuration(duration);
    }

    private class DurationScroller extends Scroller {
        /**
         * Milliseconds, as Scroller expects; 500 until setScrollDuration changes it.
         */
        private int duration = 500;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int time) {
            this.duration = time;
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        /**
         * The duration ViewPager computes is ignored; both overloads use the configured value, so
         * every page settle takes the same time.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
