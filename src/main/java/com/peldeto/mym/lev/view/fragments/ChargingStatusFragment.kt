/*
 * Shows the vehicle charging status as a tinted image and a text line, driven by three LiveData
 * values on ChargingStatusViewModel. The Koin modules are loaded in onCreate before initViews
 * fetches the view model and starts the charging-state check. The state observer resets the text
 * and tint, then sets a message or, for STOPPED, UNKNOWN and DISCONNECTED, requests the scheduled
 * time or plug status. Those answers arrive through the other two observers, which write the text
 * again.
 */
package com.peldeto.mym.lev.view.fragments

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.base.domain.entities.LRRChargingStateMYM
import com.base.domain.entities.LRRTimeMYM
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.lev.R
import com.peldeto.mym.lev.framework.di.dataLevModules
import com.peldeto.mym.lev.framework.di.domainChargingStatusModules
import com.peldeto.mym.lev.framework.di.vmChargingStatusModules
import com.peldeto.mym.lev.view.viewmodels.ChargingStatusViewModel
import com.peldeto.mym.utilities.CalendarUtils
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules

class ChargingStatusFragment : BaseFragment<ChargingStatusViewModel>(ChargingStatusViewModel::class) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_tab_home_remote_lev_charging, container, false)
    }

    /**
     * The lazy delegate means loadKoinModules runs at most once per fragment instance, no matter
     * how often injectFeatures is called.
     */
    private val loadModules by lazy {
        loadKoinModules(listOf(vmChargingStatusModules, domainChargingStatusModules, dataLevModules))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
    }

    override fun initViews(view: View) {
        baseFragmentViewModel = getViewModel()
        baseFragmentViewModel.checkForChargingState()
    }

    override fun initObservers() {
        // Reached after STOPPED or UNKNOWN states request the time; the formatted hour is inserted
        // into the scheduling message.
        baseFragmentViewModel.lrrTimeMYM.observe(viewLifecycleOwner, Observer { lrrTime ->
            lrrTime?.let {
                val hourTime = getTime(it)
                requireView().findViewById<TextView>(R.id.txt_charging_info).text = getString(R.string.charging_scheduling_info, hourTime)
            }
        })

        // Reached after a DISCONNECTED state; the sapphire tint is applied even when the value is
        // null, replacing the grey set by the state observer.
        baseFragmentViewModel.isPlugged.observe(viewLifecycleOwner, Observer { plugged ->
            plugged?.let {
                requireView().findViewById<TextView>(R.id.txt_charging_info).text =
                    if (it) getString(R.string.charging_connected) else getString(R.string.charging_not_connected)
            }
            setImageColor(requireContext(), requireView().findViewById<ImageView>(R.id.img_charging), R.color.mymSapphire2)
        })

        baseFragmentViewModel.lrrChargingStateMYM.observe(viewLifecycleOwner, Observer { lrrChargingState ->
            var message = "-"
            requireView().findViewById<ImageView>(R.id.img_charging).clearAnimation()
            // Grey is the default tint for every state; only INPROGRESS switches it to light blue.
            setImageColor(requireContext(), requireView().findViewById<ImageView>(R.id.img_charging), R.color.mymGrey9)
            lrrChargingState?.let {
                when (it) {
                    LRRChargingStateMYM.INPROGRESS -> {
                        message = getString(R.string.lrr_charging_in_progress)
                        setImageColor(requireContext(), requireView().findViewById<ImageView>(R.id.img_charging), R.color.lightBlue)
                    }
                    LRRChargingStateMYM.FINISHED -> {
                        message = getString(R.string.lrr_charging_finished)
                    }
                    LRRChargingStateMYM.STOPPED -> {
                        baseFragmentViewModel.getLRRTime()
                    }
                    LRRChargingStateMYM.DISCONNECTED -> {
                        baseFragmentViewModel.getIsPlugged()
                    }
                    LRRChargingStateMYM.FAILURE -> {
                        message = getString(R.string.lrr_charging_failure)
                    }
                    LRRChargingStateMYM.UNKNOWN -> {
                        baseFragmentViewModel.getLRRTime()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.txt_charging_info).text = message
        })
    }

    /**
     * Formats hours and minutes as zero-padded "HH:mm", for example hours 7 and minutes 5 give
     * "07:05". The string is passed to CalendarUtils.get12HoursFormat when the device does not use
     * the 24-hour format.
     */
    private fun getTime(lrrTimeMYM: LRRTimeMYM?): String {
        var hourTime = String.format(Locale.getDefault(), "%02d:%02d", lrrTimeMYM?.hours, lrrTimeMYM?.minutes)
        if (!DateFormat.is24HourFormat(context)) {
            hourTime = CalendarUtils.get12HoursFormat(hourTime)
        }
        return hourTime
    }

    /**
     * Reading the lazy property is what triggers the one-time module load.
     */
    private fun injectFeatures() = loadModules

    private fun setImageColor(context: Context, img: ImageView, color: Int){
        // mutate() gives this ImageView its own drawable state, so the tint does not spread to
        // other views that share the same drawable resource.
        val drawable = img.drawable.mutate()
        DrawableCompat.setTint(
            drawable,
            ContextCompat.getColor(context, color)
        )
        img.setImageDrawable(drawable)
    }

}
