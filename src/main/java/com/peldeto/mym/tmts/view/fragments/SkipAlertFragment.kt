/*
 * Shows a screen where the user picks a reason for skipping an alert, confirms it in a dialog,
 * sends the skip through the view model, and reacts to the result. initViews fills the texts and
 * image from the alert held in the arguments, then wires the radio group and the confirm button.
 * The radio group reports to the view model whether the others option is checked, and an observer
 * shows or hides the free-text field. On confirmation, the checked button is turned into a
 * sub-status and comment, which are sent with the alert id; the response observer then opens the
 * alert detail screen or shows an error.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.entities.SkipAlertState
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity
import com.peldeto.mym.tmts.view.viewmodel.SkipAlertViewModel
import kotlinx.android.synthetic.main.fragment_skip_alert_screen.*

class SkipAlertFragment() : BaseFragment<SkipAlertViewModel>(SkipAlertViewModel::class) {

    /**
     * The alert and its elapsed time are kept in the arguments, which the fragment manager gives
     * back to the instance it recreates after a rotation or a process restore.
     */
    constructor(alertModel: AlertModel, timePassed: String?) : this() {
        arguments = Bundle().apply {
            putParcelable("ALERT_OBJ", alertModel)
            putString("TIME_PASSED", timePassed)
        }
    }

    // Read lazily on first use, after the arguments are set; the non-null assertion throws if the
    // fragment was built with only the no-argument constructor and no alert was ever put in the
    // arguments.
    private val alertModel: AlertModel by lazy { requireArguments().getParcelable<AlertModel>("ALERT_OBJ")!! }
    private val timePassed: String? by lazy { requireArguments().getString("TIME_PASSED") }

    private val SKIP_ALERT_CONFIRM_DIALOG_TAG = "skip-alert-confirmation-dialog"
    // Set by setSkipRequestValues just before the request and read again in
    // manageSkipAlertResponse, so the alert is updated with the same sub-status that was sent.
    private var subStatus: String = ""
    private var comment: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_skip_alert_screen, container, false)

    override fun initViews(view: View) {
        setUI()
        setListeners()
    }

    private fun setListeners() {
        //skip reason radio group
        skipReasonRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            baseFragmentViewModel.skipReasonOthersSelected(checkedId, skip_reason_others.id)
        }

        //skip button
        skip_confirm_button.setOnClickListener {
            val skipAlertConfirmDialogFragment = SkipConfirmationDialogFragment(object : SkipConfirmationDialogFragment.SkipConfirmationClickInterface {
                // The dialog's Boolean argument is ignored; any confirm callback sends the
                // request.
                override fun onSkipConfirmClicked(position: Boolean) {
                    callSkipAlertAPI()
                }
            })
            skipAlertConfirmDialogFragment.show(childFragmentManager, SKIP_ALERT_CONFIRM_DIALOG_TAG)
        }

    }

    // Both observers use viewLifecycleOwner, so they stop when the fragment's view is destroyed
    // and start again with a new view.
    override fun initObservers() {
        //observer for showing/hiding comment edit text based on other reasons select
        baseFragmentViewModel.skipOthersReasonFlag.observe(viewLifecycleOwner, Observer {
            updateOtherReasonEditVisibility()
        })

        //observer for response
        baseFragmentViewModel.skipAlertResponse.observe(viewLifecycleOwner, Observer {
            manageSkipAlertResponse(it)
        })
    }

    // The loader is shown here and hidden only in manageSkipAlertResponse for the SUCCESS or ERROR
    // states; the fixed status "4" is sent together with the sub-status chosen from the radio
    // buttons.
    internal fun callSkipAlertAPI() {
        showLoader()
        setSkipRequestValues()
        baseFragmentViewModel.skipAlert(alertModel.id, "4", subStatus, comment)
    }

    // The buttons are checked in order and the first checked one wins. If none is checked,
    // subStatus and comment keep their earlier values, empty on first use, and no click event is
    // pushed.
    private fun setSkipRequestValues() {
        if(skip_reason1.isChecked){
            subStatus = "3"
            comment = ""
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_SKIP_CONFIRMATION", "LABEL_OPEN_ALERT_SKIP_REASON_BRAND", "MY_NOTIFICATIONS_ALERT_SKIP")
        }
        else if(skip_reason2.isChecked){
            subStatus = "4"
            comment = ""
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_SKIP_CONFIRMATION", "LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA", "MY_NOTIFICATIONS_ALERT_SKIP")
        }
        else if(skip_reason3.isChecked){
            subStatus = "6"
            comment = ""
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_SKIP_CONFIRMATION", "LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT", "MY_NOTIFICATIONS_ALERT_SKIP")
        }
        else if(skip_reason4.isChecked){
            subStatus = "10"
            comment = ""
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_SKIP_CONFIRMATION", "LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER", "MY_NOTIFICATIONS_ALERT_SKIP")
        }
        else if(skip_reason_others.isChecked){
            subStatus = "5"
            // Adding the Editable to an empty string turns it into a String; only the others
            // option sends typed text as the comment.
            comment = "" + skip_reason_others_edtTxt.text
            baseFragmentViewModel.pushClickEvent("USER_PROFILE", "CLICK_ALERT_SKIP_CONFIRMATION", "LABEL_OPEN_ALERT_SKIP_REASON_OTHER", "MY_NOTIFICATIONS_ALERT_SKIP")
        }
    }

    // Only the SUCCESS and ERROR states are handled; any other state leaves the loader showing and
    // changes nothing.
    private fun manageSkipAlertResponse(resultEvent: SkipAlert){
        if(resultEvent.state == SkipAlertState.SUCCESS){
            hideLoader()
            val message = resultEvent.skipAlertResponse?.message
            // A null message turns into the text "null" here, which fails the check below and
            // leads to the generic error.
            val alertApiCallSuccess = "${message ?: null}"

            if(alertApiCallSuccess.contentEquals("UPDATED")){
                //navigate to alert detail activity
                val intent = Intent(requireContext(), AlertDetailActivity::class.java)
                // The alert object held in the arguments gets the sub-status that was sent before
                // the screen is left.
                alertModel.subStatus = subStatus
                intent.putExtra("ALERT_ID", alertModel.id)
                intent.putExtra("REFRESH_DATA", true)
                // With CLEAR_TOP, an AlertDetailActivity already in the task is brought forward
                // with the activities above it removed, and REFRESH_DATA is passed so it can
                // reload; the host activity is then finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.startActivity(intent)
                activity?.finish()

            }else{
                showError(getString(com.peldeto.mym.R.string.Common_Error), getErrorMessageByCode(-999))
            }
        }else if(resultEvent.state == SkipAlertState.ERROR){
            hideLoader()
            // If there is no failure object or no error code, null is passed as the message.
            showError(getString(com.peldeto.mym.R.string.Common_Error), resultEvent.skipAlertFailure?.errorCode?.let { getErrorMessageByCode(it) })
        }
    }

    // The text is cleared in both branches, so leaving others and coming back starts with an empty
    // field.
    private fun updateOtherReasonEditVisibility(){
        if(baseFragmentViewModel.skipOthersReasonFlag.value == true){
            skip_reason_others_edtTxt.setText("")
            skip_reason_others_edtTxt.visibility = View.VISIBLE
        }else{
            skip_reason_others_edtTxt.setText("")
            skip_reason_others_edtTxt.visibility = View.GONE
        }
    }

    private fun setUI(){
        skip_alert_message.text = getString(com.peldeto.mym.R.string.TmtsAlert_SkippedNotification, getString(com.peldeto.mym.R.string.MyBrand))
        skip_reason1.text = getString(com.peldeto.mym.R.string.TmtsAlert_SkippedOption1, getString(com.peldeto.mym.R.string.MyBrand))
        // Category codes other than 2 and 1 keep whatever image the layout sets.
        if (alertModel.categoryCode == 2) {
            skip_alert_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_category_security)
        } else if (alertModel.categoryCode == 1) {
            skip_alert_img.setImageResource(com.peldeto.mym.R.drawable.ic_alert_category_maintenance)
        }
        skip_title.text = alertModel.titleTranslation
        skip_time.text = getString(com.peldeto.mym.R.string.TmtsAlertTime, timePassed)
        skip_vin_model_name.text = " (${alertModel.vehicleName})"
    }

}
