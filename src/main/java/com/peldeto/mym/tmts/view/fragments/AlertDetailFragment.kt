/*
 * Shows one alert's details and sends the user on to the skip, dealer appointment or quotation
 * screens. Each onResume shows the loader and asks the base view model for the alert by alertId
 * and refreshData. The alertObject observer either shows an error that closes the host activity or
 * stores the alert in alertObj and fills the views through updateUI. Appointment and quote actions
 * first compare the alert's VIN with the selected car. On a mismatch they switch cars through the
 * shared view model, and the switchCarResponse observer resumes the right action. Every handler
 * that reads alertObj depends on an alert having been delivered first.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.domain.entities.CarSyncState
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo
import com.peldeto.mym.navigation.intentToWithExtrasMap
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.view.activities.SkipAlertActivity
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailViewModel
import com.peldeto.mym.tmts.view.viewmodel.MoreOptionsDialogViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_alert_detail_screen.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The base class supplies baseFragmentViewModel, typed as AlertDetailViewModel, which loads the
 * alert and records analytics events, along with helpers such as showLoader, showError and
 * getSelectedCarVin.
 */
class AlertDetailFragment : BaseFragment<AlertDetailViewModel>(AlertDetailViewModel::class) {

    /**
     * Scoped to the host activity through Koin's sharedViewModel, so other parts of that activity
     * can post the skip, quote and car-switch results observed here.
     */
    private val alertDetailSharedViewModel: AlertDetailSharedViewModel by sharedViewModel()

    /**
     * Assigned only in the alertObject observer, and read afterwards by updateUI, the skip launch
     * and the appointment and quote flows.
     */
    private lateinit var alertObj: AlertModel

    /**
     * Set by whoever creates the fragment and passed to getAlertObject on every resume; it is also
     * forwarded as ALERT_ID to the booking screen.
     */
    var alertId: String? = null
    /**
     * When true, onResume hides the appointment button and options link until fresh data arrives,
     * and the flag is forwarded to getAlertObject.
     */
    var refreshData: Boolean? = null
    private val MORE_OPTIONS_MENU_TAG = "more-options-menu"

    private val spannableUtils: SpannableUtils by inject()

    /**
     * Assigned in initViews and used for the booking-tool feature checks, the dealer list and the
     * operations passed to booking screens.
     */
    private lateinit var moreOptionsDialogViewModel: MoreOptionsDialogViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_alert_detail_screen, container, false)

    }

    private fun setListeners() {
        alert_detail_more_options.setOnClickListener {
            MoreOptionsDialogFragment().show(childFragmentManager, MORE_OPTIONS_MENU_TAG)
            // The analytics event is pushed right after the options dialog is shown.
            baseFragmentViewModel.pushClickEvent(
                "USER_PROFILE",
                "CLICK_ALERT_OPTIONS",
                "LABEL_OPEN_ALERT_OPTIONS",
                "MY_NOTIFICATIONS_ALERT_DETAIL"
            )
        }
        // The tap goes through the VIN check, so it may switch cars before any booking screen
        // opens.
        alert_detail_make_appointment_btn.setOnClickListener {
            checkVinAndCallAppointment()
        }
    }

    private fun setAlertOptionsUnderline() {
        // ORing the flag keeps the paint flags already set on the view and only adds the
        // underline.
        alert_detail_more_options.paintFlags =
            alert_detail_more_options.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initViews(view: View) {
        setAlertOptionsUnderline()
        setListeners()
        moreOptionsDialogViewModel = getViewModel()
        // The status group stays hidden until updateUI reveals it for status "3" or "4".
        group.visibility = View.GONE
    }

    override fun initObservers() {
        alertDetailSharedViewModel.skipOptionClicked.observe(viewLifecycleOwner, Observer {
            // Only a true value launches the skip screen; false and null are ignored.
            if (it == true) {
                callSkipAlertActivity()
            }
        })

        baseFragmentViewModel.alertObject.observe(viewLifecycleOwner, Observer {
            hideLoader()
            // An alert with an empty id means no alert was found, and the error action finishes
            // the host activity instead of leaving an empty screen.
            if (it?.id == "") {
                showError(
                    "",
                    getString(com.peldeto.mym.R.string.TmtsNoAlert_ErrorMessage),
                    {
                        activity?.finish()
                    }
                )
            } else {
                // These two views are shown again here because onResume may have hidden them;
                // updateUI can hide them once more depending on the status.
                alert_detail_make_appointment_btn.visibility = View.VISIBLE
                alert_detail_more_options.visibility = View.VISIBLE
                alertObj = it
                updateUI()
            }
        })

        // The loader started by the VIN check is hidden for any result, but the pending action
        // resumes only on a successful switch, chosen by isFromQuote.
        alertDetailSharedViewModel.switchCarResponse.observe(viewLifecycleOwner, Observer {
            hideLoader()
            if (it.carSyncState == CarSyncState.CAR_SWITCHED_SUCCESSFULLY) {
                if (it.isFromQuote) getQuotation()
                else callAppointmentDealer()
            }
        })

        // Only a true value starts the quote flow, which also goes through the VIN check.
        alertDetailSharedViewModel.quoteOptionClicked.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                checkVinAndGetQuotation()
            }
        })
    }

    private fun callSkipAlertActivity() {
        baseFragmentViewModel.pushOpenScreenEvent(
            "MY_NOTIFICATIONS_ALERT_SKIP",
            "USER_PROFILE"
        )
        val intent = Intent(requireContext(), SkipAlertActivity::class.java)
        // The whole alert travels to the skip screen as a Parcelable extra under ALERT_OBJ.
        intent.putExtra(
            "ALERT_OBJ",
            alertObj as Parcelable
        )
        requireContext().startActivity(intent)
    }

    private fun updateUI() {
        //Set Alert Details
        alert_detail_title.text = alertObj.titleTranslation
        alert_detail_content.text = alertObj.description
        alert_detail_time.text =
            getString(com.peldeto.mym.R.string.TmtsAlertTime, baseFragmentViewModel.getElapsedAlertTime(alertObj.createdTime))
        alert_vin_short_name.text = " (${alertObj.vehicleName})"
        // Category 2 gets the security icon and 1 the maintenance icon; any other code leaves the
        // image as set in the layout.
        when (alertObj.categoryCode) {
            2 -> {
                alert_detail_category_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_category_security)
            }
            1 -> {
                alert_detail_category_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_category_maintenance)
            }
        }

        // Status "4" shows the skipped state and "3" the processed state; any other status leaves
        // the status group hidden and the buttons as the observer set them.
        when (alertObj.status) {
            "4" -> {
                group.visibility = View.VISIBLE
                alert_detail_make_appointment_btn.visibility = View.GONE
                alert_detail_more_options.visibility = View.GONE
                alert_detail_status_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_skipped)
                alert_detail_status_txt.text = getText(com.peldeto.mym.R.string.TmtsNotificationSkipped_label)
                alert_detail_status_txt.setTextColor(resources.getColor(com.peldeto.mym.R.color.alert_skipped_label_color))

                // The full sentence ends with the link label, and the same label is passed
                // separately so the helper can attach the clickable span to that part.
                val skippedTextFull =
                    "${resources.getString(com.peldeto.mym.R.string.TmtsNotificationDetail_Appointment)} ${getText(com.peldeto.mym.R.string.TmtsNotificationDetail_PRDV_Link)}"
                val spannableStringBuilder = spannableUtils.createCallAppointmentString(
                    skippedTextFull, getText(com.peldeto.mym.R.string.TmtsNotificationDetail_PRDV_Link).toString(), object : ClickableSpan() {
                        // Tapping the link records a click event, then follows the same
                        // VIN-checked path as the appointment button.
                        override fun onClick(widget: View) {
                            baseFragmentViewModel.pushClickEvent(
                                "MY_NOTIFICATIONS", "CLICK_ALERT_DEALER_BOOKING_TOOL",
                                "LABEL_OPEN_ALERT_DEALER", ""
                            )
                            checkVinAndCallAppointment()
                        }
                    }
                )

                alert_detail_dealership_appointment.text = spannableStringBuilder
                // Without LinkMovementMethod, the TextView would not send taps to the
                // ClickableSpan.
                alert_detail_dealership_appointment.movementMethod = LinkMovementMethod.getInstance()
            }
            "3" -> {
                group.visibility = View.VISIBLE
                alert_detail_status_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_processed)
                alert_detail_status_txt.text = getText(com.peldeto.mym.R.string.TmtsNotificationProcessed_Label)
                alert_detail_dealer_detail.text = alertObj.dealerName
                alert_detail_make_appointment_btn.visibility = View.VISIBLE
                alert_detail_more_options.visibility = View.GONE
                alert_detail_make_appointment_btn.text =
                    getText(com.peldeto.mym.R.string.TmtsAppointmentDetails_CTA)
                // toString on a null date yields "null", so the two checks skip both blank and
                // missing dates before parsing.
                if (alertObj.appointmentDate.toString().isNotBlank()) {
                    if (alertObj.appointmentDate.toString() != "null") {
                        // The stored yyyy-MM-dd value is shown as abbreviated month, day and year
                        // in the device locale.
                        alert_detail_appointment_date.text = SimpleDateFormat(
                            "MMM dd, yyyy", Locale.getDefault()
                        ).format(
                            SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault()
                            ).parse(alertObj.appointmentDate.toString())
                        )

                        // The parsed date is midnight of that day, so an appointment dated today
                        // already counts as past once the day has begun, and the details button is
                        // hidden.
                        if ((SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault()
                            ).parse(alertObj.appointmentDate.toString())
                        ).before(Date())
                        ) {
                            alert_detail_make_appointment_btn.visibility = View.GONE
                        }
                    }
                }
                // Dealer details and the details button stay only when there is a non-blank
                // appointment id and native booking is active; otherwise all four views are
                // hidden.
                if (alertObj.dealerAppointmentId != null && alertObj.dealerAppointmentId!!.isNotBlank() && moreOptionsDialogViewModel.isPrdvNative()) {
                    //Native it is handled by the click for the button
                } else {
                    alert_detail_dealership_appointment.visibility = View.GONE
                    alert_detail_make_appointment_btn.visibility = View.GONE
                    alert_detail_dealer_detail.visibility = View.GONE
                    alert_detail_appointment_date.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing while the booking tool is inactive. In native mode a processed alert opens its
     * existing appointment, and other statuses open the booking screen. Otherwise a web view opens
     * with the rendezvous id.
     */
    private fun callAppointmentDealer() {
        if (moreOptionsDialogViewModel.isPrdvActive()) {
            if (moreOptionsDialogViewModel.isPrdvNative()) {
                if (alertObj.status == "3") {
                    if (alertObj.dealerAppointmentId.toString().isNotEmpty()) {
                        val dealerInfoAdded =
                            moreOptionsDialogViewModel.getDealerObjByAppointmentId(
                                getUserEmail(),
                                alertObj.vin.toString(),
                                alertObj.dealerAppointmentId.toString()
                            )
                        // If no dealer matches the appointment id, nothing opens, but both
                        // analytics events below are still pushed.
                        dealerInfoAdded?.let {
                            val bundle = HashMap<String, Any>()
                            bundle["EXTRA_DEALER_APPOINTMENT_ID"] = it.id
                            bundle["EXTRA_ISDEVIS"] = false
                            requireActivity().startActivity(intentToWithExtrasMap(requireContext(), Activities.DealerAppointmentDetailsActivity, bundle))
                        }
                        baseFragmentViewModel.pushClickEvent(
                            "MY_NOTIFICATIONS",
                            "CLICK_ALERT_DEALER",
                            "LABEL_OPEN_ALERT_APPOINTMENT_BOOKED_DETAIL",
                            ""
                        )
                        baseFragmentViewModel.pushOpenScreenEvent(
                            "MY_NOTIFICATIONS_ALERT_DETAIL",
                            "USER_PROFILE"
                        )
                    }
                } else {
                    baseFragmentViewModel.pushClickEvent(
                        "MY_NOTIFICATIONS",
                        "CLICK_ALERT_DEALER",
                        "LABEL_OPEN_ALERT_DEALER",
                        ""
                    )
                    // With no stored dealers, the booking screen gets only the category and
                    // rendezvous id. Otherwise it also gets the dealer, the operations, the alert
                    // id and a non-quote flag.
                    if (moreOptionsDialogViewModel.isDealerListEmpty()) {
                        val intent = intentTo(requireContext(), Activities.DealerAppointmentActivity)
                        alertObj.categoryCode?.let {
                            intent.putExtra(
                                "EXTRA_ALERT_CATEGORY",
                                it
                            )
                        }
                        alertObj.idRendezVous?.let {
                            intent.putExtra(
                                "EXTRA_ID_RDV_LEADS",
                                it
                            )
                        }
                        startActivity(
                            intent
                        )
                    } else {
                        val intent = intentTo(requireContext(), Activities.DealerAppointmentActivity)
                        intent.putExtra(
                            "EXTRA_PDV",
                            moreOptionsDialogViewModel.getDealerBO() as Parcelable
                        )
                        alertObj.categoryCode?.let {
                            intent.putExtra(
                                "EXTRA_ALERT_CATEGORY",
                                it
                            )
                        }
                        alertObj.idRendezVous?.let {
                            intent.putExtra(
                                "EXTRA_ID_RDV_LEADS",
                                it
                            )
                        }
                        intent.putParcelableArrayListExtra(
                            "EXTRA_OPERATIONS",
                            moreOptionsDialogViewModel.getOperationBO() as ArrayList<out Parcelable>
                        )
                        intent.putExtra("ALERT_ID", alertId)
                        intent.putExtra("EXTRA_ISDEVIS", false)
                        startActivity(intent)
                    }
                }
            } else {
                // The rendezvous id becomes an empty string when absent.
                WebviewAppointmentActivity.launchActivity(
                    context,
                    alertObj.idRendezVous?.toString().orEmpty(),
                    true
                )
            }
        }
    }

    /**
     * The alert is reloaded on every resume, so returning from the skip or booking screens shows
     * its updated status.
     */
    override fun onResume() {
        super.onResume()
        if (refreshData == true) {
            alert_detail_make_appointment_btn.visibility = View.GONE
            alert_detail_more_options.visibility = View.GONE
        }
        showLoader()
        baseFragmentViewModel.getAlertObject(alertId, refreshData)
    }

    private fun checkVinAndCallAppointment() {
        // A mismatch switches to the alert's car first, and false marks this as the appointment
        // path. The switchCarResponse observer then calls callAppointmentDealer.
        if (alertObj.vin.toString() != getSelectedCarVin()) {
            showLoader()
            alertDetailSharedViewModel.switchCar(alertObj.vin.toString(), null, false)
        } else callAppointmentDealer()
    }

    private fun checkVinAndGetQuotation() {
        // Same check as the appointment path, but true marks the quote path, so a successful
        // switch resumes with getQuotation.
        if (alertObj.vin.toString() != getSelectedCarVin()) {
            showLoader()
            alertDetailSharedViewModel.switchCar(alertObj.vin.toString(), null, true)
        } else getQuotation()
    }

    /**
     * With no stored dealers, the booking screen opens without extras. Otherwise it gets the
     * dealer, an empty operations list and EXTRA_ISDEVIS set to true.
     */
    private fun getQuotation() {
        if (moreOptionsDialogViewModel.isDealerListEmpty()) {
            activity?.let { activity ->
                activity.startActivity(intentTo(requireContext(), Activities.DealerAppointmentActivity))
            }
        } else {
            val intent = intentTo(requireContext(), Activities.DealerAppointmentActivity)
            intent.putExtra(
                "EXTRA_PDV",
                moreOptionsDialogViewModel.getDealerBO() as Parcelable
            )
            intent.putParcelableArrayListExtra(
                "EXTRA_OPERATIONS",
                ArrayList<Parcelable>(0)
            )
            intent.putExtra("EXTRA_ISDEVIS", true)
            startActivity(intent)
        }
    }

}
