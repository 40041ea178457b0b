/*
 * Base fragment for paged tutorials with next, previous and close buttons over a ViewPager.
 * Subclasses inflate their layout through initView, which looks up the pager and buttons, and
 * supply the pages through getTutoPagerAdapter. initViews then attaches the adapter and page
 * indicator and wires the buttons. A page-change listener keeps the button visibility in step with
 * the current page. The close button finishes the whole activity.
 */
package com.base.view.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.peldeto.mym.mycitroen.R
import com.viewpagerindicator.IconPageIndicator
import kotlin.reflect.KClass

abstract class AbstractTutoFragment<VM : BaseFragmentViewModel> : BaseFragment<VM> {

    protected var viewPager: ViewPager? = null
    protected var btnNext: ImageView? = null
    protected var btnPrevious: ImageView? = null
    protected var btnClose: TextView? = null
    protected var pagerAdapter: FragmentStatePagerAdapter? = null

    constructor(vmClazz: KClass<VM>) : super(vmClazz)

    /**
     * Subclasses return true to keep the close button shown on every page; otherwise it is hidden
     * on all but the last.
     */
    protected open fun isButtonCloseAlwaysVisible(): Boolean {
        return false
    }

    /**
     * Must run before initViews, since the button and pager fields stay null until this finds
     * them.
     */
    protected open fun initView(layoutResId: Int, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(layoutResId, container, false)

        viewPager = view.findViewById(R.id.viewPager) as ViewPager
        btnNext = view.findViewById(R.id.btn_next) as ImageView
        btnPrevious = view.findViewById(R.id.btn_previous) as ImageView
        btnClose = view.findViewById(com.peldeto.mym.R.id.btn_finish) as TextView

        return view
    }

    override fun initViews(view: View) {
        pagerAdapter = getTutoPagerAdapter()
        viewPager?.adapter = pagerAdapter
        // The change listener is added after this, so the first page's button state comes from the
        // layout and the hiding done in setPreviousOnclickListener, not from onPageSelected.
        viewPager?.currentItem = 0

        val indicator = view.findViewById(R.id.pager_indicator) as IconPageIndicator
        indicator.setViewPager(viewPager)
        setNextOnclickListener()
        setPreviousOnclickListener()
        setCloseOnclickListener()
        setViewPagerPageChangeListener()
    }

    protected abstract fun getTutoPagerAdapter(): FragmentStatePagerAdapter

    private fun setCloseOnclickListener() {

        btnClose?.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun setPreviousOnclickListener() {

        // The previous button starts hidden and gets its click handler only once a page other than
        // the first is selected.
        btnPrevious?.setVisibility(View.GONE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Auto-mirroring flips the arrow drawables in right-to-left layouts.
            btnPrevious?.drawable?.isAutoMirrored = true
            btnNext?.drawable?.isAutoMirrored = true
        }
    }

    private fun setNextOnclickListener() {

        btnNext?.setOnClickListener {
            // Null pager or adapter falls back to -1, which fails the guard, so the click is
            // ignored; on the last page of, say, 4 items (position 3) nothing happens.
            val actualPosition = viewPager?.currentItem ?: -1
            val itemCount = pagerAdapter?.count ?: -1
            if (actualPosition > -1 && itemCount > -1 && actualPosition < itemCount - 1) {
                viewPager?.currentItem = actualPosition + 1
            }
        }
    }

    private fun setViewPagerPageChangeListener() {

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    btnPrevious?.setVisibility(View.GONE)
                } else {
                    btnPrevious?.setVisibility(View.VISIBLE)
                    // The same handler is set again on each page change; it steps back one page
                    // and ignores clicks on the first page.
                    btnPrevious?.setOnClickListener(View.OnClickListener {
                        val actualPosition = viewPager?.currentItem ?: -1
                        if (actualPosition > 0) {
                            viewPager?.currentItem = actualPosition - 1
                        }
                    })
                }

                val pagerAdapterCount = pagerAdapter?.count ?: -1

                if (pagerAdapterCount > -1) {
                    if (position == pagerAdapterCount - 1) {
                        btnNext?.setVisibility(View.GONE)
                        btnClose?.setVisibility(View.VISIBLE)
                    } else {
                        btnNext?.setVisibility(View.VISIBLE)
                        if (btnClose != null && !isButtonCloseAlwaysVisible()) {
                            // INVISIBLE keeps the close button's layout space, so the other views
                            // do not shift between pages.
                            btnClose?.setVisibility(View.INVISIBLE)
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
}
