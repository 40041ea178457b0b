/*
 * Fills an InfoContractView with a start row and an end row for a connected-service contract,
 * choosing each text from contract.status. Some statuses show a fixed status string, others show
 * formatted dates, and status 2 shows an expiry countdown when expirationDate is 60 or less. In
 * that countdown case it may also show the optional tvMore view as a renewal button. showDialog
 * builds a one-button message dialog and passes it to the host activity to display.
 */
package com.base.view.fragments

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.mym.R
import com.base.view.activities.BaseActivity
import com.peldeto.mym.view.InfoContractView

import kotlin.reflect.KClass

open class BaseServiceCoFragment<VM : BaseFragmentViewModel>(private val vmClazz: KClass<VM>) :
        BaseFragment<VM>(vmClazz) {

    /**
     * Statuses 1, 3, 4, 6, 8 and 102 ignore the dates: each puts its status string on one side and
     * an empty string on the other. Status 2 and every unlisted status format the dates with day,
     * month and year. Only the status 2 branch reads expirationDate, tvMore, servicesConnectedBO
     * and isSamsEnabled.
     */
    protected open fun initDateContract(
            contract: UserContractBOMyM,
            typeService: String?,
            infoContractView: InfoContractView,
            tvMore: TextView?,
            servicesConnectedBO: ServicesConnectedBO?,
            isSamsEnabled: Boolean,
            expirationDate: Long
    ) {
        var startContractDate: String? = null
        var endContractDate: String? = null
        val contractStartDate = contract.contractStartDate
        val contractEndDate = contract.contractEndDate

        when (contract.status) {
            1 -> {
                startContractDate =
                        getString(R.string.ConnectedVehicle_Status_Standby)
                endContractDate = ""
            }
            4 -> {
                endContractDate = getString(R.string.ConnectedVehicle_Status_Terminated_4)
                startContractDate = ""
            }
            3 -> {
                endContractDate =
                        getString(R.string.ConnectedVehicle_Status_Suspended_3)
                startContractDate = ""
            }
            6 -> {
                endContractDate = getString(R.string.ConnectedVehicle_Status_Canceled_6)
                startContractDate = ""
            }
            8 -> {
                endContractDate = getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8)
                startContractDate = ""
            }
            102 -> {
                endContractDate =
                        getString(R.string.ConnectedVehicle_Status_PendingIdentification)
                startContractDate = ""
            }
            2 -> {
                // Neither date is formatted unless both are present, so a contract with only one
                // date starts with two empty rows.
                if (contractStartDate != null && contractEndDate != null) {
                    startContractDate = DateUtils.formatDateTime(
                            context, contractStartDate.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    )
                    endContractDate = DateUtils.formatDateTime(
                            context, contractEndDate.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    )
                } else {
                    startContractDate = ""
                    endContractDate = ""
                }
                // Contract expires within 60 days
                if (expirationDate <= 60L) {
                    // The start row keeps the formatted start date, but becomes null rather than
                    // the empty string when there is none.
                    if (contractStartDate != null) {
                        startContractDate =
                                DateUtils.formatDateTime(
                                        context, contractStartDate.time,
                                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                                )
                    } else {
                        startContractDate = null
                    }
                    // The end row becomes a countdown that passes expirationDate plus one to the
                    // string resource. For example, 59 is shown as 60 and 0 is shown as 1.
                    endContractDate =
                            getString(
                                    R.string.ConnectedServices_Contract_ExpiredIn_Status_107,
                                    expirationDate + 1
                            )
                    // The renewal button appears only when tvMore is given, isSamsEnabled is true
                    // and subscriptionURL is non-empty. Nothing here sets tvMore back to hidden,
                    // so if these checks fail it keeps whatever visibility it already had.
                    if (tvMore != null && isSamsEnabled && servicesConnectedBO != null) {
                        if (!servicesConnectedBO.subscriptionURL.isNullOrEmpty()) {
                            tvMore.visibility = View.VISIBLE
                            tvMore.setText(R.string.ConnectedServices_Contract_Renewal_Button)
                        }
                    }
                }
            }
            else -> {
                // Unlisted statuses format each date independently, so an absent date becomes an
                // empty string.
                startContractDate = if (contractStartDate != null) {
                    DateUtils.formatDateTime(
                            context, contractStartDate.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    )
                } else {
                    ""
                }
                endContractDate = if (contractEndDate != null) {
                    DateUtils.formatDateTime(
                            context, contractEndDate.time,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                    )
                } else {
                    ""
                }
            }
        }
        infoContractView.clear()
        // The start row is always added, even when its value is empty or null. The end row is left
        // out only when its text is exactly the empty string.
        infoContractView.add(getString(R.string.Services_Contract_Start), startContractDate)

        if (endContractDate != "") {
            infoContractView.add(getString(R.string.Services_Contract_End), endContractDate)
        }
        infoContractView.visibility = View.VISIBLE
    }

    protected open fun showDialog(resIDMessage: Int) {
        // The host, a BaseActivity, shows the dialog; OK closes it.
        val infoBuilder = AlertDialog.Builder(requireContext())
        infoBuilder
                .setMessage(getString(resIDMessage))
                .setPositiveButton(getString(R.string.Common_Ok)) { dialog, _ -> dialog.dismiss() }
        // The cast requires the fragment's context to be a BaseActivity; any other context throws
        // ClassCastException.
        infoBuilder.let { (requireContext() as BaseActivity<*>).showDialog(it) }
    }

    override fun initViews(view: View) {}

    override fun initObservers() {}

}
