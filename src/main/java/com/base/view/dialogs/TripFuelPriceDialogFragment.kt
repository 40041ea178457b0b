/*
 * A dialog fragment that asks for a fuel price. newInstance stores a description in the arguments.
 * onCreateDialog copies that description into the view model and builds an AlertDialog, with a
 * title built from the view model's unit text. The buttons are wired once the dialog is shown.
 * Confirm passes the typed text to the view model, which answers through fuelPriceData. The state
 * it reports decides whether the dialog shows an error, closes silently, or closes and gives the
 * value to listener.
 */
package com.base.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.base.domain.entities.FuelPriceData
import com.base.domain.entities.FuelPriceState
import com.base.framework.di.domainTripFuelPriceModules
import com.base.framework.di.vmTripFuelPriceModules
import com.base.utils.closeKeyboard
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.TripFuelPriceDialogViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module

class TripFuelPriceDialogFragment() : BaseDialogFragment<TripFuelPriceDialogViewModel>(TripFuelPriceDialogViewModel::class) {

    companion object {
        var EXTRA_MSG: String = "EXTRA_MSG"
        fun newInstance(msgDescription: String): TripFuelPriceDialogFragment {
            return TripFuelPriceDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_MSG, msgDescription)
                }
            }
        }
    }
    //region Fields
    /**
     * Gets return string value
     */
    var listener: ((formValues: String) -> Unit) ?= null
    //endregion

    //region Override methods

    override fun getModulesList(): List<Module> {
        return listOf(vmTripFuelPriceModules, domainTripFuelPriceModules)
    }

    override fun getLayoutId() = R.layout.dialog_fuel_price_refacto

    //endregion

    //region Override methods

    /**
     * Called to create the dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // The description must be in the view model before initViews reads msgDescription to fill
        // the text view.
        arguments?.run {
            getString(EXTRA_MSG)?.let { baseFragmentViewModel.msgDescription = it }
        }

        // Both buttons get a null listener here and are wired in initDialogButton. This replaces
        // the builder's default click handling, which would otherwise dismiss the dialog before
        // validation.
        return AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            .setTitle(getString(R.string.Vehicle_FuelPricePopup_Title, baseFragmentViewModel.getUnitPricePerConsumption()))
            .setPositiveButton(getString(R.string.Common_Confirm), null)
            .setNegativeButton(R.string.Common_Cancel, null)
            .setView(rootView)
            .create()
    }

    /**
     * Init the views, to be overrides
     */
    override fun initViews(view: View) {
        // AlertDialog buttons only exist once the dialog is shown, so the listeners are attached
        // in the show callback.
        dialog?.setOnShowListener { initDialogButton() }

        requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).requestFocus()
        requireView().findViewById<CustomTextView>(R.id.txt_fuel_price_description).text = baseFragmentViewModel.msgDescription
    }

    /**
     * Setup the observers, to be overrides
     */
    override fun initObservers() {

        baseFragmentViewModel.fuelPriceUnit.observe(viewLifecycleOwner) {
            requireView().findViewById<CustomTextView>(R.id.txt_fuel_price_currency).text = it
        }

        baseFragmentViewModel.fuelPriceData.observe(viewLifecycleOwner) {
            setFuelPriceData(it)
        }

    }
    //endregion

    //region Private Methods
    private fun initDialogButton() {
        // Prevent from default dismiss on positive button
        val positiveButton = (this.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        // The dialog stays open here; closing is left to setFuelPriceData, based on the state the
        // view model reports.
        positiveButton?.setOnClickListener {
            baseFragmentViewModel.setFuelPrice(
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).text.toString()
            )
        }
        positiveButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Positive))

        val negativeButton = (this.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.setOnClickListener {
            // Hides the keyboard before dismissing, so it does not stay open after the dialog
            // closes.
            requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
            this@TripFuelPriceDialogFragment.dialog?.dismiss()
        }
        negativeButton?.setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Negative))
    }

    private fun setFuelPriceData(fuelPriceData: FuelPriceData) {
        when (fuelPriceData.fuelPriceState) {
            // EMPTY closes the dialog without calling listener, so an empty entry works like
            // cancelling.
            FuelPriceState.EMPTY -> {
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                this@TripFuelPriceDialogFragment.dialog?.dismiss()
            }

            FuelPriceState.INVALID -> {
                // The error message stays on the field and the dialog stays open for another
                // attempt.
                requireView().findViewById<TextInputLayout>(R.id.textinputlayout_fuel_price).error =
                    getString(R.string.Common_Error_UnvalidValue)
            }

            FuelPriceState.VALID -> {
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                this@TripFuelPriceDialogFragment.dialog?.dismiss()
                // The dialog is dismissed before the value is passed on, so the listener runs
                // after the closing has started.
                listener?.invoke(fuelPriceData.validFuelPrice)
            }
            else -> {  }
        }
    }
    //endregion
}
