/*
 * Shows a confirm/cancel dialog with one numeric field. Its title, initial value, hint, unit and
 * description come from the arguments bundle that newInstance builds. initViews fills the inflated
 * layout from those arguments. onCreateDialog wraps that layout (rootView) in a non-cancelable
 * AlertDialog and, once the dialog is shown, hands it to setOnShowListener to install the button
 * handlers. Confirm passes a non-empty value to DealerAppointmentSharedViewModel.onValidate; both
 * buttons close the keyboard and dismiss the dialog. getModulesList returns the Koin modules the
 * base class receives for this dialog.
 */
package com.peldeto.mym.dealer.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.base.utils.UIUtils
import com.base.utils.closeKeyboard
import com.base.utils.openKeyboard
import com.base.view.fragments.BaseDialogFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.viewmodel.DealerAppointmentSharedViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.mym.dealer.R
import com.peldeto.mym.dealer.framework.di.dataDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.domainDealerAppointmentModule
import com.peldeto.mym.dealer.framework.di.vmDealerAppointmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep4FragmentViewModel
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.module.Module

class EditValueDialogFragment : BaseDialogFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Activity-scoped view model obtained through Koin and created without locking on first use.
     * Here it only decides, through isDS(), whether the buttons get the accent color.
     */
    private val dealerAppointmentSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<DealerAppointmentStep4FragmentViewModel>()
    }

    /**
     * Activity-scoped view model that receives the confirmed value through onValidate.
     */
    private val dealerSharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<DealerAppointmentSharedViewModel>()
    }

    /**
     * Resolved from the Koin default scope and used only to read the colorAccent theme attribute.
     */
    private val uiUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getDefaultScope().get<UIUtils>()
    }

    override fun initObservers() {
    }

    override fun initViews(view: View) {
        with(view) {

            val text = requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price)
            // Replaces any filters set on the field with a single limit of 500 characters.
            text.filters = arrayOf(InputFilter.LengthFilter(500))
            // If the arguments or the value are missing, the field stays empty.
            arguments?.getString("EXTRA_VALUE")?.let { text.setText(it) }

            arguments?.getString("EXTRA_HINT")?.let {
                requireView().findViewById<TextInputLayout>(R.id.olb_step3_textInputLayout).hint = it
            }

            // The unit label is hidden both when the argument is missing (the run branch) and when
            // it is empty. The let block returns Unit, so run executes only when getString gives
            // null.
            arguments?.getString("EXTRA_UNIT")?.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_unit).text = it
                } else {
                    requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_unit).visibility = View.GONE
                }
            } ?: run {
                requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_unit).visibility = View.GONE
            }

            // Same rule as the unit: the description is hidden when it is missing or empty.
            arguments?.getString("EXTRA_MSG")?.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_description).text = it
                } else {
                    requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_description).visibility = View.GONE
                }
            } ?: run {
                requireView().findViewById<CustomTextView>(R.id.olb_step3_txt_description).visibility = View.GONE
            }

        }
    }

    override fun getModulesList(): List<Module> {
        return listOf(
                vmDealerAppointmentViewModel,
                domainDealerAppointmentModule,
                dataDealerAppointmentModule
        )
    }

    override fun getLayoutId() = R.layout.dialog_edit_car_mileage_refacto

    companion object {

        /**
         * Stores all five strings under the fixed keys that initViews and onCreateDialog read
         * back.
         */
        fun newInstance(title: String, initialValue: String, msgDescription: String, unit: String, hint: String): EditValueDialogFragment =
                EditValueDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("EXTRA_TITLE", title)
                        putString("EXTRA_VALUE", initialValue)
                        putString("EXTRA_MSG", msgDescription)
                        putString("EXTRA_UNIT", unit)
                        putString("EXTRA_HINT", hint)
                    }
                }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog returned by the base class is discarded; the AlertDialog built below is
        // returned instead.
        super.onCreateDialog(savedInstanceState)

        val title = arguments?.getString("EXTRA_TITLE")

        // Both buttons get null listeners here and are rewired after show, because getButton
        // returns the buttons only once the dialog is shown. With setCancelable(false), back
        // presses and outside touches do not close the dialog; only the buttons do.
        val dialog = AlertDialog.Builder(requireContext(), com.peldeto.mym.R.style.CustomAlertDialog)
                .setTitle(title)
                .setPositiveButton(getString(com.peldeto.mym.R.string.Common_Confirm), null)
                .setNegativeButton(getString(com.peldeto.mym.R.string.Common_Cancel), null)
                .setView(rootView)
                .setCancelable(false)
                .create()

        dialog.setOnShowListener {
            dialog.apply {
                this@EditValueDialogFragment.setOnShowListener(this)
            }
        }

        return dialog
    }

    private fun setOnShowListener(dialog: Dialog) {

        // The cast holds because onCreateDialog always returns an AlertDialog.
        val alertDialog: AlertDialog = dialog as AlertDialog
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)

        positiveButton?.apply {
            if (!dealerAppointmentSharedViewModel.isDS()) {
                setTextColor(uiUtils.getColorByAttribute(com.peldeto.mym.R.attr.colorAccent))
            }
            setOnClickListener {
                // Empty input skips onValidate, but the dialog is still dismissed, so confirming
                // with no text acts like cancel.
                if (requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price).text.toString().isNotEmpty()){
                    dealerSharedViewModel.onValidate(requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price).text.toString())
                }
                requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price).closeKeyboard()
                dialog.dismiss()
            }
        }

        val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)

        negativeButton?.apply {
            if (!dealerAppointmentSharedViewModel.isDS()) {
                setTextColor(uiUtils.getColorByAttribute(com.peldeto.mym.R.attr.colorAccent))
            }
            setOnClickListener {
                requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price).closeKeyboard()
                dialog.dismiss()
            }
        }

        // Focus is given at once, but the keyboard opens only after a 600 ms delay. The delayed
        // call uses view?, so it does nothing if the fragment's view is gone by then.
        requireView().findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price).requestFocus()

        Handler(Looper.getMainLooper()).postDelayed(
                {
                    view?.findViewById<CustomNumberEditText>(R.id.olb_step3_edit_fuel_price)?.openKeyboard()
                },
                600
        )
    }
}
