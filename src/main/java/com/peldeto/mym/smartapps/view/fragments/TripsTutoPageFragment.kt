/*
 * Shows one page of the trips tutorial, chosen by a zero-based position. newInstance stores the
 * position in the fragment arguments, and onCreate reads it back and passes it to the view model
 * with setPosition. initObservers then watches the view model's position and calls setContent,
 * which fills two text views and the image for that page. Because the position reaches the view
 * only through that observer, the arguments must be set before onCreate runs.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer

import com.base.view.fragments.BaseFragment
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.R as SmartappsR
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.viewmodel.TutoPageFragmentViewModel
import com.peldeto.mym.view.CustomTextView

import org.koin.core.module.Module

class TripsTutoPageFragment : BaseFragment<TutoPageFragmentViewModel>(TutoPageFragmentViewModel::class){

    /**
     * Returns the Koin modules for the trips view model, domain and data layers, in that order.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmTripsModules, domainTripsModules, dataTripsModules)
    }

    companion object {

        /**
         * Bundle key written by newInstance and read in onCreate; both must use the same value.
         */
        var POSITION_EXTRA: String = "POSITION_EXTRA"

        fun newInstance(position: Int): TripsTutoPageFragment {
            val fragment =
                TripsTutoPageFragment()
            val bundle = Bundle()
            // The position travels in the arguments Bundle, which Android keeps when it recreates
            // the fragment, so the page survives configuration changes.
            bundle.putInt(POSITION_EXTRA, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, setPosition is never called and the page stays blank. A bundle
        // lacking the key makes getInt return 0, which shows page 1.
        arguments?.let {
            val pos = it.getInt(POSITION_EXTRA)
            baseFragmentViewModel.setPosition(pos)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(
            SmartappsR.layout.fragment_trips_tuto_page_refacto, container, false)
    }

    /**
     * LinkMovementMethod lets links inside the subtitle and description text respond to taps.
     */
    override fun initViews(view: View) {
        requireView().findViewById<CustomTextView>(
                SmartappsR.id.txt_trips_tuto_content_1
        ).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<CustomTextView>(
                SmartappsR.id.txt_trips_tuto_content_2
        ).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initObservers() {
        // Observing with viewLifecycleOwner delivers positions only while the view exists, which
        // setContent needs for its requireView calls.
        baseFragmentViewModel.position.observe(
                viewLifecycleOwner,
                Observer { position ->
                    setContent(position)
                })
    }
    private fun setContent(position: Int) {
        // Each branch sets the page's subtitle and description and yields that page's drawable.
        // Positions are zero-based and resource names one-based, so position 2 shows the
        // TripsTutorial_Page3 strings and image_trips_tuto_3.
        @DrawableRes val imageId = when (position) {
            0 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page1_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page1_Description)
                R.drawable.image_trips_tuto_1
            }
            1 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page2_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page2_Description)
                R.drawable.image_trips_tuto_2
            }
            2 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page3_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page3_Description)
                R.drawable.image_trips_tuto_3
            }
            3 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page4_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page4_Description)
                R.drawable.image_trips_tuto_4
            }
            4 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page5_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page5_Description)
                R.drawable.image_trips_tuto_5
            }
            5 -> {
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_1
                ).setText(R.string.TripsTutorial_Page6_SubTitle)
                requireView().findViewById<CustomTextView>(
                        SmartappsR.id.txt_trips_tuto_content_2
                ).setText(R.string.TripsTutorial_Page6_Description)
                R.drawable.image_trips_tuto_6
            }
            else -> {
                // An unknown position leaves both texts unchanged and yields 0, which names no
                // drawable.
                0
            }
        }

        // Runs for every position, so the image always follows the latest value, including the 0
        // from the else branch.
        requireView().findViewById<ImageView>(
                        SmartappsR.id.img_trips_tuto).setImageResource(imageId)
    }


}
