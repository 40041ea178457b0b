/*
 * Hosts a ViewPager inflated from a layout and fills it with one fragment per item of a
 * caller-supplied list, each built by PageFragmentFactory from the item and its position. Callers
 * register a page-change listener with setOnPageChangeListener and then call setItems, which
 * stores the list, attaches the single inner adapter and hooks that listener to the pager. When
 * the view leaves the window the adapter is detached from the pager.
 */
package com.evrara.apm.views.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrara.apm.R;
import com.evrara.apm.fragment.page.factory.PageFragmentFactory;

import java.util.ArrayList;

public class APMPageViewLayout extends LinearLayout {

    private ViewPager viewPager;
    private PageAdapter adapter;
    private ArrayList pageItems;
    private ViewPager.OnPageChangeListener pageChangeListener;
    public APMPageViewLayout(Context context) {
        super(context);
        initView();
    }

    public APMPageViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public APMPageViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("NewApi")
    public APMPageViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        // In the layout editor nothing is inflated and viewPager stays null, so setItems would
        // fail there.
        if (!isInEditMode()) {
            View view = View.inflate(getContext(), R.layout.apm_v_page_view_layout, this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(layoutParams);
            viewPager = (ViewPager) view.findViewById(R.id.ViewPager);
        }
    }

    /*
     * Initialisation
     */

    public void setItems(ArrayList items, FragmentManager fragmentManager) {
        pageItems = items;
        // The adapter is built once with the first FragmentManager passed in; later calls reuse
        // it, and their manager argument is not used.
        if (adapter == null) {
            adapter = new PageAdapter(fragmentManager);
        }
        // Setting the adapter again makes the pager read the count and pages from the newly stored
        // list.
        viewPager.setAdapter(adapter);
        // Removing before adding keeps the same listener from being registered twice when setItems
        // runs more than once; a listener set after this call is not hooked until setItems is
        // called again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }

    /*
     * Listener
     */

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /*
     * PageAdapter
     */
    public class PageAdapter extends FragmentPagerAdapter {

        private PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // pageItems is always set before this runs, since the adapter is only attached to the
            // pager inside setItems after the list is stored.
            return pageItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            Object item = pageItems.get(position);
            return PageFragmentFactory.newInstance(item, position);
        }

        @Override
        public long getItemId(int position) {
            // The id names the page item, not its position, so after setItems with another list
            // the fragment kept for an earlier page is not attached in place of the new one.
            return pageItems.get(position).hashCode();
        }
    }

}
