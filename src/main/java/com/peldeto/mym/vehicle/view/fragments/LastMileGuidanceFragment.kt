/*
 * Shows a card with the address of the last destination and lets the user open walking navigation
 * to it or swipe the card away. The view model loads the destination, and initObservers passes
 * each non-null value to refreshData. There the view model's checkDisplayed decides whether the
 * card is filled in and wired, or reported to the host as expired. Dismissal and expiry go to a
 * host listener, which is the parent fragment when there is one and otherwise the activity.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.base.framework.callback.LastMileGuidanceFragmentListener
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.MapUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.animation.SwipeDismissTouchListener
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.dataLastMileGuidanceModules
import com.peldeto.mym.vehicle.framework.di.domainLastMileGuidanceModules
import com.peldeto.mym.vehicle.framework.di.vmLastMileGuidanceModules
import com.peldeto.mym.vehicle.view.viewmodel.LastMileGuidanceFragmentViewModel
import com.peldeto.mym.view.CustomTextView

import org.koin.android.ext.android.inject
import org.koin.core.module.Module

class LastMileGuidanceFragment : BaseFragment<LastMileGuidanceFragmentViewModel>(LastMileGuidanceFragmentViewModel::class) {

    private val mapUtils: MapUtils by inject()
    /**
     * Root of the inflated layout, kept so that the card can be removed from it when it is swiped
     * away.
     */
    private lateinit var view: ViewGroup
    /**
     * First child of the root, used as the clickable and swipeable card; onCreateView throws a
     * ClassCastException if the root or this child is not a ViewGroup.
     */
    private lateinit var group_content: ViewGroup
    /**
     * Assigned in onActivityCreated; any callback that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: LastMileGuidanceFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_lastmileguidancerefacto, container, false) as ViewGroup
        group_content = view.getChildAt(0) as ViewGroup
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A parent fragment takes precedence over the activity as listener, and whichever host is
        // chosen must implement the interface, or the rethrown ClassCastException names it.
        var fragment: Fragment? = parentFragment
        if (fragment != null) {
            try {
                mListener = parentFragment as LastMileGuidanceFragmentListener

            } catch (e: ClassCastException) {
                throw ClassCastException(parentFragment?.tag + "must implement LastMileGuidanceFragmentListener")
            }

        } else {
            try {
                mListener = activity as LastMileGuidanceFragmentListener
            } catch (e: java.lang.ClassCastException) {
                throw ClassCastException("${activity?.localClassName} must implement LastMileGuidanceFragmentListener")
            }

        }
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmLastMileGuidanceModules, domainLastMileGuidanceModules, dataLastMileGuidanceModules)
    }

    override fun initViews(view: View) {
        // SRC_IN keeps the drawable's shape but replaces its colour with the pictogram colour;
        // tinting is skipped when isDS() is true or the image is absent.
        if (getView()!!.findViewById<ImageView>(R.id.last_mile_guidance_image_picto) != null && !baseFragmentViewModel.isDS()) {
            getView()!!.findViewById<ImageView>(R.id.last_mile_guidance_image_picto).getBackground().setColorFilter(
                    PorterDuffColorFilter(ContextCompat.getColor(requireContext(), com.peldeto.mym.R.color.colorLastMileGuidancePicto), PorterDuff.Mode.SRC_IN))
        }
        // The loaded destination arrives later through destinationBOMYM, which initObservers
        // routes to refreshData.
        baseFragmentViewModel.loadLastDestination()
    }

    override fun initObservers() {

        baseFragmentViewModel.destinationBOMYM
                .observe(viewLifecycleOwner, Observer<LocationBO> { destinationBO ->
                    if (destinationBO != null) {
                        refreshData(destinationBO)
                    }
                })
    }

    private fun refreshData(destinationBO: LocationBO) {
        // A true result fills in and wires up the card, a false one tells the host the card has
        // expired, and a failure is only logged, leaving the card as it was.
        baseFragmentViewModel.checkDisplayed(destinationBO, object : CallBackListener<Boolean> {
            override fun invoke(result: Boolean) {
                if (result) {
                    getView()!!.findViewById<CustomTextView>(R.id.last_mile_guidance_txt_address)?.text = destinationBO.address
                    // Tapping the card and tapping the navigate button do the same thing: open
                    // walking navigation to the destination's address and push the same click
                    // event.
                    group_content.setOnClickListener {
                        mapUtils.launchGoogleMapsForNavigationWalking(java.lang.Float.MAX_VALUE.toDouble(), java.lang.Float.MAX_VALUE.toDouble(), destinationBO.address)
                        baseFragmentViewModel.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "")
                    }

                    getView()!!.findViewById<CustomTextView>(R.id.last_mile_guidance_btn_navigate)?.run {
                        this.setOnClickListener {
                            mapUtils.launchGoogleMapsForNavigationWalking(java.lang.Float.MAX_VALUE.toDouble(), java.lang.Float.MAX_VALUE.toDouble(), destinationBO.address)
                            baseFragmentViewModel.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "")
                        }
                    }

                    // Any swipe may dismiss the card, because canDismiss returns true for every
                    // token.
                    group_content.setOnTouchListener(SwipeDismissTouchListener(
                            view,
                            null,
                            object : SwipeDismissTouchListener.DismissCallbacks {
                                override fun canDismiss(token: Any?): Boolean {
                                    return true
                                }

                                override fun onDismiss(view: View, token: Any?) {
                                    // The qualified view is the fragment's root field, not the
                                    // onDismiss parameter of the same name.
                                    this@LastMileGuidanceFragment.view.removeView(group_content)
                                    // With no selected car the card is still removed, but no swipe
                                    // is recorded and the host is not told. With one, the VIN and
                                    // the destination time in milliseconds, or null when it has no
                                    // date, are stored. The host then gets a click listener that
                                    // clears that same entry when invoked.
                                    baseFragmentViewModel.getSelectedCar()?.run {
                                        baseFragmentViewModel.addSwipeData(vin, destinationBO.date?.time)
                                        mListener.onLastMileGuidanceCardDismissed(View.OnClickListener {
                                            baseFragmentViewModel.clearCheckDisplay(vin, destinationBO.date?.time)
                                        })
                                    }
                                }

                            }))
                } else {
                    mListener.onLastMileGuidanceCardExpired()
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("refreshData: " + error.errorCode + ":" + error.errorLabel)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): LastMileGuidanceFragment {
            return LastMileGuidanceFragment()
        }
    }

}
