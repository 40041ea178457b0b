/*
 * Shows the details of one dealer appointment, or of a quote when isDevis is true, inside
 * DealerAppointmentStep4Fragment, and lets the user edit the appointment. launchActivity packs the
 * appointment id and quote flag into the intent, and initViews copies them onto the view model,
 * sets the title, refreshes the appointment and embeds the fragment. The edit menu item is hidden
 * for quotes. Otherwise it opens a dialog that records comingFrom and calls editAppointment. The
 * view model answers through basketData, which routes to DealerAppointmentActivity for
 * interventions or time slots, or through basketError, which shows a popup.
 */
package com.peldeto.mym.dealer.view.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.domain.entities.DealerApptBasketData
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentDetails
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentDetails
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep4Fragment
import com.peldeto.mym.dealer.view.viewmodel.DealerApptDetailsActivityViewModel
import org.koin.core.module.Module

class DealerAppointmentDetailsActivity : FragmentWrapperActivity<DealerApptDetailsActivityViewModel>(DealerApptDetailsActivityViewModel::class) {

    companion object {
        private const val EXTRA_DEALER_APPOINTMENT_ID = "EXTRA_DEALER_APPOINTMENT_ID"
        private const val EXTRA_ISDEVIS = "EXTRA_ISDEVIS"

        @JvmStatic
        fun launchActivity(
            context: Context,
            appointmentId: String,
            isDevis: Boolean
        ) {
            // These two extras are the only input. initViews reads them back with the defaults
            // false and an empty id.
            val intent = Intent(context, DealerAppointmentDetailsActivity::class.java)
            intent.putExtra(EXTRA_DEALER_APPOINTMENT_ID, appointmentId)
            intent.putExtra(EXTRA_ISDEVIS, isDevis)
            context.startActivity(intent)
        }
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmDealerAppointmentDetails, domainDealerAppointmentDetails)
    }

    override fun initViews() {
        intent?.let {
            // A missing extra leaves isDevis false, so the title, the menu and the fragment all
            // treat the screen as an appointment rather than a quote.
            baseViewModel.isDevis = it.getBooleanExtra(EXTRA_ISDEVIS, false)
            baseViewModel.dealerAppointmentId = it.getStringExtra(EXTRA_DEALER_APPOINTMENT_ID) ?: ""
        }
        val title = if (baseViewModel.isDevis) com.peldeto.mym.R.string.Maintenance_Packages else com.peldeto.mym.R.string.Appointment_Title
        initToolbar(getString(title))
        // The appointment is refreshed before the fragment is attached. The fragment gets only the
        // id and the flag, not the loaded data.
        baseViewModel.updateDealerAppointment()
        // The fragment fills the detail container and is not put on the back stack. Back therefore
        // leaves the activity rather than showing an empty container.
        replaceFragment(
            DealerAppointmentStep4Fragment.newInstanceAsReminder(
                baseViewModel.dealerAppointmentId,
                baseViewModel.isDevis,
                "MAINTENANCE"
            ),
            R.id.dealer_appt_detail_container,
            false
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dealer_appointment_details_refacto
    }

    override fun initObservers() {
        // An errorCode of exactly -1 shows the generic network error. Any other code, such as 0 or
        // 5, shows the "edit not permitted" popup and logs a screen event.
        baseViewModel.basketError.observe(this) { failure ->
            if (failure.errorCode != -1) {
                showError(
                    getString(com.peldeto.mym.R.string.Edit_rdv_Popup_Edit_No_Permited_Title),
                    getString(com.peldeto.mym.R.string.Edit_rdv_Popup_Edit_No_Permited_Body)
                )
                baseViewModel.pushOpenScreenEvent("PRDV_REMINDER_EDIT_IMPOSSIBLE")
            } else {
                showNetworkError()
            }
        }

        // Every emission is routed through handleEditAppointment. A new basket result can
        // therefore launch another edit screen.
        baseViewModel.basketData.observe(this) {
            handleEditAppointment(it)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Returning true keeps the menu shown. Only the edit entry is hidden for quotes.
        menu.findItem(com.peldeto.mym.R.id.action_edit_rdv).isVisible = !baseViewModel.isDevis
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(com.peldeto.mym.R.menu.menu_edit_rdv, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.peldeto.mym.R.id.action_edit_rdv) {
            // A new dialog is built on each tap. Each button dismisses it, then sets comingFrom
            // before calling editAppointment, because the warning branch of handleEditAppointment
            // reads comingFrom later.
            val dialog = Dialog(this)
            dialog.setContentView(com.peldeto.mym.R.layout.dialog_edit_rdv)
            // comingFrom: 1 = time slot only, 0 = interventions only, 2 = both
            dialog.findViewById<TextView>(com.peldeto.mym.R.id.btn_edit_date).setOnClickListener {
                dialog.dismiss()
                baseViewModel.comingFrom = 1
                baseViewModel.editAppointment()
            }
            dialog.findViewById<TextView>(com.peldeto.mym.R.id.btn_edit_interventions).setOnClickListener {
                dialog.dismiss()
                baseViewModel.comingFrom = 0
                baseViewModel.editAppointment()
            }
            dialog.findViewById<TextView>(com.peldeto.mym.R.id.btn_edit_both).setOnClickListener {
                dialog.dismiss()
                baseViewModel.comingFrom = 2
                baseViewModel.editAppointment()
            }
            dialog.show()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun handleEditAppointment(dealerApptBasketData: DealerApptBasketData) {
        // The flags are checked in order and the first true one wins. If openInterventionFragment
        // and openTimeSlotFragment are both true, only the interventions screen opens. If none of
        // the three flags is set, nothing happens.
        if (dealerApptBasketData.openInterventionFragment) {
            openInterventionsFragment(dealerApptBasketData.interventionList)
        } else if (dealerApptBasketData.openTimeSlotFragment) {
            openTimeSlotFragment(dealerApptBasketData.openTimeSlotOperations)
        } else if (dealerApptBasketData.displayInterventionWarning) {
            // The body string is formatted with displayInterventionWarningBody. Only the OK action
            // is handled here: it logs an event, then sends comingFrom 1 to the time-slot screen
            // and comingFrom 0 or 2 to the interventions screen.
            showActionDialog(
                title = getString(com.peldeto.mym.R.string.Edit_rdv_Popup_Intervention_Warning_Title),
                message = getString(
                    com.peldeto.mym.R.string.Edit_rdv_Popup_Intervention_Warning_Body, dealerApptBasketData
                        .displayInterventionWarningBody
                ),
                negativeButtonLabel = getString(com.peldeto.mym.R.string.Common_Cancel),
                positiveButtonLabel = getString(com.peldeto.mym.R.string.Common_Ok),
                okClickListener = {
                    baseViewModel.pushOpenScreenEvent("PRDV_REMINDER_EDIT_INTERVENTION_DELETED")
                    if (baseViewModel.comingFrom == 1)
                        openTimeSlotFragment(dealerApptBasketData.displayInterventionTimeSlotList)
                    else openInterventionsFragment(dealerApptBasketData.displayInterventionList)
                })
        }
    }

    private fun openInterventionsFragment(interventionList: List<OperationBO>) {
        // The dealer and the quotation flag come from dealerAppointmentBO, not from the isDevis
        // extra. The given list is passed as the interventions that cannot be edited.
        DealerAppointmentActivity.launchActivityFromDealerLocatorForEdition(
            context = this,
            dealerBO = baseViewModel.dealerAppointmentBO.dealerBO,
            isDevis = baseViewModel.dealerAppointmentBO.isQuotation,
            dealerAppointmentBO = baseViewModel.dealerAppointmentBO,
            listInterventionsNotEditables = interventionList as ArrayList<OperationBO>,
            comingFrom = baseViewModel.comingFrom
        )
    }

    private fun openTimeSlotFragment(ops: List<OperationBO>) {
        // Reuses the same appointment and its dealer for the time-slot flow, passing the two
        // booleans exactly as written.
        DealerAppointmentActivity.launchActivityFromOperations(
            this,
            ops as ArrayList<OperationBO>,
            baseViewModel.dealerAppointmentBO,
            baseViewModel.dealerAppointmentBO.dealerBO,
            true,
            false
        )
    }
}
