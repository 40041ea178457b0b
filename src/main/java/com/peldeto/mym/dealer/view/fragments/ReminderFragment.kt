/*
 * Shows a reminder banner for either one dealer appointment or pending quotations, and hides the
 * parent container when the view model says there is nothing to show. initViews copies the
 * fragment arguments into the view model, and refresh calls viewReady. The two LiveData observers
 * registered in initObservers then fill in the text, tint the icon white and attach a click
 * handler. The container kept in onCreateView is shared state: it is the view whose visibility and
 * click listener these setters change.
 */
package com.peldeto.mym.dealer.view.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.domainReminderModule
import com.peldeto.mym.dealer.framework.di.vmReminderModule
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity
import com.peldeto.mym.dealer.view.activities.ListDevisActivity
import com.peldeto.mym.dealer.view.viewmodel.ReminderFragmentViewModel
import java.util.Date
import org.koin.core.module.Module
import com.peldeto.mym.R as MymR

class ReminderFragment :
    BaseFragment<ReminderFragmentViewModel>(ReminderFragmentViewModel::class) {

    /**
     * Koin modules handed to the base class, so the reminder view model and its domain
     * dependencies can be resolved.
     */
    override fun getModulesList(): List<Module> =
        listOf(vmReminderModule, domainReminderModule)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent is kept, not the inflated layout, because visibility and clicks are applied
        // to it. attachToRoot is false, so adding the view is left to the caller.
        this.container = container
        return inflater.inflate(R.layout.layout_reminder_refacto, container, false)
    }

    override fun initViews(view: View) {
        // With no arguments, the view model keeps its own defaults. A missing type becomes an
        // empty string, so click analytics are skipped.
        arguments?.let {
            baseFragmentViewModel.isDevis =
                it.getBoolean(
                    "EXTRA_ISDEVIS",
                    false
                )
            val type = it.getString("type", "")
            baseFragmentViewModel.reminderType = type
        }
    }

    override fun initObservers() {
        baseFragmentViewModel.appointmentInfo
            .observe(viewLifecycleOwner) { setAppointmentReminder(it) }
        baseFragmentViewModel.quotationInfo
            .observe(viewLifecycleOwner) { setQuotationReminder(it) }
    }

    override fun refresh() {
        baseFragmentViewModel.viewReady()
    }

    private fun setAppointmentReminder(data: Pair<Boolean, DealerAppointmentBO?>) {
        // The first value alone decides visibility. If the appointment is null while visible, the
        // text, icon and listener keep whatever they showed before.
        if (!data.first) {
            container?.visibility = View.GONE
        } else {
            container?.visibility = View.VISIBLE
            data.second?.let { appointmentBO ->
                baseFragmentViewModel.updateDealerAppointment(appointmentBO)
                // A null dayAsDate falls back to the current time, so today's date is shown. The
                // date is formatted with its year, and startTime is inserted as given.
                requireView().findViewById<TextView>(R.id.reminder_date_tv).text =
                    getString(
                        MymR.string.Appointment_Reminder_Rdv_Text,
                        DateUtils.formatDateTime(
                            context,
                            (appointmentBO.timeSlotBO.dayAsDate ?: Date()).time,
                            DateUtils.FORMAT_SHOW_YEAR
                        ),
                        appointmentBO.timeSlotBO.startTime
                    )
                // mutate gives this drawable its own state, so the white tint does not leak to
                // other uses of the resource. The !! throws if the resource cannot be loaded.
                var drawable =
                    ContextCompat.getDrawable(requireContext(), MymR.drawable.ic_icon_rdv_reminder)!!.mutate()
                run {
                    drawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTint(drawable, Color.WHITE)
                }
                requireView().findViewById<ImageView>(R.id.reminder_image_iv)
                    .setImageDrawable(drawable)
                // Any reminderType other than the two named values skips analytics but still opens
                // the details. The false flag separates this appointment path from the quotation
                // path, which passes true.
                container?.setOnClickListener {
                    if (baseFragmentViewModel.reminderType == "HOME_REMINDER") {
                        baseFragmentViewModel.pushClickEvent(
                            "HOME_REMINDER_PERFORM",
                            "CLICK_REMINDER_BUTTON",
                            "OPEN_DEALERAPPOINTMENT_REMINDER"
                        )
                    } else if (baseFragmentViewModel.reminderType == "TIMELINE_REMINDER") {
                        baseFragmentViewModel.pushClickEvent(
                            "MAINTENANCE_REMINDER_PERFORM",
                            "CLICK_REMINDER_BUTTON",
                            "OPEN_DEALERAPPOINTMENT_REMINDER"
                        )
                    }
                    DealerAppointmentDetailsActivity.launchActivity(requireContext(), appointmentBO.id, false)
                }
            }
        }
    }

    private fun setQuotationReminder(data: Triple<Boolean, Int, DealerAppointmentBO?>) {
        if (!data.first) {
            container?.visibility = View.GONE
        } else {
            container?.visibility = View.VISIBLE
            var drawable =
                ContextCompat.getDrawable(requireContext(), MymR.drawable.icon_entretien)!!.mutate()
            run {
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable, Color.WHITE)
            }
            requireView().findViewById<ImageView>(R.id.reminder_image_iv)
                .setImageDrawable(drawable)
            // The second value is a quotation count. For example, 3 uses the plural text with "3".
            // A count of 1 or 0 uses the single text, built from the appointment's creationDate
            // (or now if it is null) and shown once as a date with year and once as a time.
            if (data.second > 1) {
                requireView().findViewById<TextView>(R.id.reminder_date_tv).text =
                    getString(MymR.string.Appointment_Quotation_Reminder_Plural_Text, data.second.toString())
            } else {
                requireView().findViewById<TextView>(R.id.reminder_date_tv).text =
                    getString(
                        MymR.string.Appointment_Quotation_Reminder_Rdv_Text,
                        DateUtils.formatDateTime(
                            context,
                            data.third?.creationDate?.time ?: Date().time,
                            DateUtils.FORMAT_SHOW_YEAR
                        ),
                        DateUtils.formatDateTime(
                            context,
                            data.third?.creationDate?.time ?: Date().time,
                            DateUtils.FORMAT_SHOW_TIME
                        )
                    )
            }
            container?.setOnClickListener {
                // The same count rule picks the target. If the count is 1 or less and there is no
                // appointment, the click does nothing.
                if (data.second > 1) {
                    startActivity(Intent(context, ListDevisActivity::class.java))
                } else {
                    data.third?.let {
                        DealerAppointmentDetailsActivity.launchActivity(
                            requireContext(),
                            data.third!!.id, true
                        )
                    }
                }
            }
        }
    }

    /**
     * Null until onCreateView runs. The safe calls make visibility and listener changes no-ops
     * before then.
     */
    private var container: ViewGroup? = null
}
