/*
 * Drives one header tab inside an inflated groupView: it binds the tab's title, icon and indicator
 * views and switches them between an active and a disabled look. The constructor stores the group
 * and both drawable ids before calling setActive and setVisible, which read them, and sets the
 * title last. setActive is public, so callers can change the look afterwards, and getGroupView
 * returns the wrapped view.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peldeto.mym.smartapps.R

class StatHeaderViewItem : ViewGroup {

    private lateinit var mGroupView: View
    /**
     * Drawable resource ids: the active one is shown after setActive(true), the disabled one after
     * setActive(false).
     */
    private var activeDrawable: Int = 0
    private var disableDrawable: Int = 0
    private var isActive: Boolean = false
    private var isVisible: Boolean = false
    private var statTripsTitleTextView: TextView? = null
    private var statTripsIconImageView: ImageView? = null
    private var statTripsView: View? = null

    /**
     * Leaves mGroupView unassigned; only the longer constructor sets it.
     */
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        groupView: View,
        activeDrawable: Int,
        disableDrawable: Int,
        title: String,
        isActive: Boolean,
        isDisable: Boolean
    ) : this(context) {
        statTripsTitleTextView = groupView.findViewById(R.id.stat_trips_tab_icon_title_tv)
        statTripsTitleTextView?.setAllCaps(true);


        statTripsIconImageView = groupView.findViewById(R.id.stat_trips_tab_icon_iv)
        this.mGroupView = groupView
        this.activeDrawable = activeDrawable
        this.disableDrawable = disableDrawable
        // Looked up before the first setActive, which shows or hides this indicator.
        statTripsView = groupView.findViewById(R.id.stat_trips_tab_view)
        this.setActive(isActive)
        // isDisable is passed as setVisible's argument, so true hides the whole tab.
        this.setVisible(isDisable)
        statTripsTitleTextView?.text = title
    }

    /**
     * Only hides: true sets the title and the whole group to GONE, false changes no visibility, so
     * a hidden tab is not shown again by this method.
     */
    private fun setVisible(isVisible: Boolean) {
        this.isVisible = isVisible
        if (isVisible) {
            statTripsTitleTextView?.visibility = View.GONE
            mGroupView.visibility = View.GONE
        }
    }

    /**
     * Both branches replace the icon and tint it with SRC_IN, which keeps the icon's shape but
     * paints it in one colour; the indicator goes INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    fun setActive(isActive: Boolean) {
        this.isActive = isActive
        if (isActive) {
            statTripsIconImageView?.setImageResource(activeDrawable)
            statTripsIconImageView?.setColorFilter(
                ContextCompat.getColor(context, com.peldeto.mym.R.color.bleuHeaderLabelGraph),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            statTripsTitleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.peldeto.mym.R.color.bleuHeaderLabelGraph
                )
            )
            statTripsView?.visibility = View.VISIBLE

        } else {
            statTripsIconImageView?.setImageResource(disableDrawable)
            statTripsIconImageView?.setColorFilter(
                ContextCompat.getColor(
                    context,
                    com.peldeto.mym.R.color.disabledHeaderItemColor
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            statTripsTitleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.peldeto.mym.R.color.disabledHeaderItemColor
                )
            )
            statTripsView?.visibility = View.INVISIBLE
        }

    }

    fun getGroupView(): View {
        return mGroupView
    }

    /**
     * Required because ViewGroup.onLayout is abstract; empty since this group places no children.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
