/*
 * Base for a paged tutorial screen: the inflated layout supplies a ViewPager plus Next, Previous
 * and optional Close buttons, and a subclass supplies the page adapter. Subclasses must call
 * initView from onCreateView, because onActivityCreated then uses the fields it sets.
 * onActivityCreated attaches the adapter and the icon indicator, wires the buttons, and registers
 * a page listener that changes button visibility for the first and last pages.
 */
package com.peldeto.mym.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.mycitroen.R;
import com.viewpagerindicator.IconPageIndicator;

public abstract class AbstractTutoFragment extends BaseFragment {


    protected ViewPager viewPager;
    protected ImageView btnNext;
    protected TextView btnClose;
    protected ImageView btnPrevious;

    protected FragmentStatePagerAdapter pagerAdapter;

    /**
     * The Close button is looked up through a different R class and may be absent from the layout,
     * so it can be null; later code checks for that before touching it.
     */
    protected View initView(int layoutId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnPrevious = rootView.findViewById(R.id.btn_previous);
        btnClose = rootView.findViewById(com.peldeto.mym.R.id.btn_finish);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because the click and page listeners compare positions against its
        // getCount.
        pagerAdapter = getPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        final IconPageIndicator pageIndicator = getView().findViewById(R.id.pager_indicator);
        pageIndicator.setViewPager(viewPager);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only when not already on the last page; with 4 pages, a click on index
                // 3 does nothing.
                if (viewPager.getCurrentItem() < (pagerAdapter.getCount() - 1)) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
        // Starts hidden because the pager opens on page 0, and the page listener below is added
        // after setCurrentItem(0), so it runs only on later page changes.
        btnPrevious.setVisibility(View.GONE);
        // setAutoMirrored needs API 19; it flips the arrow icons in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            btnPrevious.getDrawable().setAutoMirrored(true);
            btnNext.getDrawable().setAutoMirrored(true);
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    btnPrevious.setVisibility(View.GONE);
                } else {
                    // The Previous click handler is assigned here, so it exists only once a page
                    // other than the first has been selected.
                    btnPrevious.setVisibility(View.VISIBLE);
                    btnPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (viewPager.getCurrentItem() > 0) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            }
                        }
                    });
                }
                // On the last page, Close takes the place of Next; on other pages Close is hidden
                // unless a subclass keeps it. INVISIBLE keeps its layout space.
                if (position == (pagerAdapter.getCount() - 1)) {
                    btnNext.setVisibility(View.GONE);
                    if (btnClose != null) {
                        btnClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                    if (btnClose != null && !isButtonCloseAlwaysVisible()) {
                        btnClose.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Subclasses return true to keep Close visible on every page rather than only the last.
     */
    protected boolean isButtonCloseAlwaysVisible() {
        return false;
    }

    /**
     * Called once, from onActivityCreated, before the pager and indicator are wired.
     */
    protected abstract FragmentStatePagerAdapter getPagerAdapter();
}
