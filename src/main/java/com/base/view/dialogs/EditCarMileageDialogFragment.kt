/*
 * Shows a dialog where the user types a new mileage for the vehicle whose VIN is passed in, and
 * sends it to the view model. newInstance puts the VIN, an initial value and a description into
 * the fragment arguments. onCreateDialog builds an AlertDialog around the root view and attaches
 * the button handlers once the dialog is shown. The positive button parses the input, shows a
 * loader and calls setNewMileage on a background coroutine. The view model's editMileageData and
 * editMileageError LiveData then decide whether the dialog closes, shows an inline error or shows
 * an error popup, and they also trigger the shared maintenance refresh and both callbacks.
 */
package com.base.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.base.domain.entities.EditMileageData
import com.base.domain.entities.EditMileageState
import com.base.framework.di.usecaseEditCarMileageDialogUseCase
import com.base.framework.di.usecasedomainTripFuelPriceModules
import com.base.framework.di.vmEditCarMileageDialogViewModel
import com.base.utils.closeKeyboard
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.EditCarMileageDialogViewModel
import com.base.view.viewmodel.RefreshMaintenanceSharedViewModel
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.view.CustomNumberEditText
import com.peldeto.mym.view.CustomTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

class EditCarMileageDialogFragment : BaseDialogFragment<EditCarMileageDialogViewModel>(EditCarMileageDialogViewModel::class) {

    //region VARIABLES

    companion object {
        var EXTRA_VIN = "EXTRA_VIN"
        var EXTRA_VALUE = "EXTRA_VALUE"
        var EXTRA_MSG = "EXTRA_MSG"

        /**
         * The values go into the arguments Bundle rather than fields, so the fragment can read
         * them back after the system recreates it. onCreateDialog reads the VIN and
         * setTextDescription reads the message.
         */
        fun newInstance(vin: String, initialValue: Long, msgDescription: String): EditCarMileageDialogFragment {
            val f = EditCarMileageDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_VIN, vin)
            args.putLong(EXTRA_VALUE, initialValue)
            args.putString(EXTRA_MSG, msgDescription)
            f.arguments = args
            return f
        }
    }

    /**
     * This is the interface callback registered through setListener. The observer calls onValidate
     * on every editMileageData emission, whatever its state, unlike the lambda below.
     */
    private var listeners: EditCarMileageDialogFragmentListener? = null

    private var vin : String? = null
    /**
     * This lambda callback is invoked only when the response state is VALID.
     */
    var listener: ((Long) -> Unit)? = null
    /**
     * setNewMileage runs on a Dispatchers.Default coroutine, so the click handler returns to the
     * main thread at once.
     */
    private var scope = CoroutineScope(Dispatchers.Default)
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so the refresh signal
     * reaches other screens of that activity.
     */
    private val refreshMaintenanceSharedViewModel : RefreshMaintenanceSharedViewModel by sharedViewModel()
    //endregion

    //region INHERITED METHODS

    // region DEPENDENCY INJECTION

    override fun getModulesList(): List<Module> = listOf(
        vmEditCarMileageDialogViewModel, // viewmodels module
        usecaseEditCarMileageDialogUseCase, usecasedomainTripFuelPriceModules // usecases module
    )

    // endregion

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_car_mileage
    }

    /**
     * Each helper calls requireView, so this must run only after the fragment's view exists.
     */
    override fun initViews(view: View) {

        // Focus on the edit text
        setFuelPriceFocus()

        // Set unit
        setTextUnit()

        // Set description
        setTextDescription()

    }

    override fun initObservers() {

        // Observe to get status of edit car mileage
        baseFragmentViewModel.editMileageData.observe(viewLifecycleOwner, { editMileageData ->
            setEditMileageData(editMileageData)
            // The refresh is requested for EMPTY and INVALID results as well as VALID ones,
            // because this runs unconditionally after setEditMileageData.
            refreshMaintenanceSharedViewModel.refreshMaintenance(true)
            // The value goes through Float before Long, so the fraction is truncated: 12345.7
            // becomes 12345.
            listeners?.onValidate(editMileageData.validMileageData.toFloat().toLong())
        })

        // Observe to get edit car mileage error
        baseFragmentViewModel.editMileageError.observe(viewLifecycleOwner, { failure ->
            dialog?.dismiss()
            // The popup always shows the same generic message, whatever the failure content is.
            showErrorDialog(getString(R.string.Common_Error_0))
        })
    }
    //endregion

    //region INITIALISATION
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        vin = arguments?.getString(EXTRA_VIN)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            .setTitle(getString(R.string.VehicleSpecs_Mileage))
            .setPositiveButton(getString(R.string.Common_Confirm), null)
            .setNegativeButton(R.string.Common_Cancel, null)
            .setView(rootView)
            .create()

        // The buttons exist only once the dialog is shown. Setting their click listeners here
        // replaces AlertDialog's automatic dismiss, so the dialog stays open until the response
        // arrives or Cancel is pressed.
        alertDialog.setOnShowListener {
            setPositiveButtonListener(alertDialog)
            setNegativeButtonListener(alertDialog)
        }

        return alertDialog
    }

    //endregion

    //region CALLBACKS

    private fun setTextUnit() {
        requireView().findViewById<CustomTextView>(R.id.txt_unit).text = UnitService.getInstance(context).distanceUnit
    }

    private fun setTextDescription() {
        requireView().findViewById<CustomTextView>(R.id.txt_description).text = arguments?.getString(EXTRA_MSG)
    }

    /**
     * Handle the event when you press the positive button of the dialog. It shows a loader and makes the call to update the mileage
     */
    private fun setPositiveButtonListener(dialog: Dialog) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
            setOnClickListener {
                // The input must be a whole number. For example, "1.5", "" and "12a" all give
                // null, while "-5" parses to -5 and is sent.
                val mileage = requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).text.toString().toLongOrNull()
                // Empty or unparseable input shows an inline error and starts no request or loader.
                if (mileage != null) {
                    baseFragmentViewModel.showLoader()
                    scope.launch {
                        vin?.let {
                            baseFragmentViewModel.setNewMileage(mileage, it)
                        }
                    }
                } else {
                    // Show warning that mileage is empty
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayout).error = getString(R.string.Common_Error_UnvalidValue)
                }
            }
            setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Positive))
        }
    }

    /**
     * Handle the event when you press the negative button of the dialog. It closes the keyboard and dismiss the dialog.
     */
    private fun setNegativeButtonListener(dialog: Dialog) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)?.apply {
            setOnClickListener {
                // The keyboard is closed before dismissing, while the edit text is still attached.
                requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                dialog.dismiss()
            }
            setTextColor(ContextCompat.getColor(requireContext(), R.color.Alert_Dialog_Button_Negative))
        }
    }

    /**
     * Update with the mileage data
     */
    private fun setEditMileageData(editMileageData: EditMileageData) {
        // EMPTY and VALID both close the dialog, but only VALID passes the mileage to the lambda.
        // INVALID leaves the dialog open so the user can correct the value.
        when (editMileageData.editMileageState) {
            EditMileageState.EMPTY ->
                // Close dialog when the response is empty
                {
                    requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                    dialog?.dismiss()
                }

            EditMileageState.VALID ->
                // Close dialog and pass the new mileage to the listener when the response is a valid data
                {
                    requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).closeKeyboard()
                    dialog?.dismiss()
                    // The new mileage is truncated the same way as in the observer, so both
                    // callbacks receive the same number.
                    val newMileage = editMileageData.validMileageData.toFloat().toLong()
                    listener?.invoke(newMileage)
                }

            // Only the inline error is set here, and the dialog remains on screen.
            EditMileageState.INVALID ->
                // Show warning that the value is invalid
                requireView().findViewById<TextInputLayout>(R.id.textInputLayout).error = getString(R.string.Common_Error_UnvalidValue)

        }
    }

    /**
     * Focuses cursor on the Fuel Price Edit Text
     */
    private fun setFuelPriceFocus() {
        requireView().findViewById<CustomNumberEditText>(R.id.edit_fuel_price).requestFocus()
    }
    interface EditCarMileageDialogFragmentListener {
        fun onValidate(newMileage: Long)
    }

    /**
     * Only one interface listener is held, so a later call replaces the earlier one.
     */
    fun setListener(listener: EditCarMileageDialogFragmentListener){
        this.listeners = listener
    }
    private fun showErrorDialog(message: String, title: String = getString(R.string.Common_Error)) {
        MyMLogger.i("Error popup displayed with error title $title and error message $message")
        // When the message is empty, nothing is shown and only the log line is written.
        if (!TextUtils.isEmpty(message)) {
            val builder = android.app.AlertDialog.Builder(requireContext())
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }
    }

    //endregion
}
