/*
 * Shows a date picker dialog that starts on the date given through the fragment arguments and does
 * not allow days after the current moment. A caller builds the fragment with newInstance,
 * registers a DatePickerDialog.OnDateSetListener with setListener and then shows it. The same
 * listener gets the dialog's set event and any onDateChanged callback.
 */
package com.peldeto.mym.maintenance.view.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date

class DatePickerFragment: DialogFragment(), DatePicker.OnDateChangedListener {
    private var listener: DatePickerDialog.OnDateSetListener? = null
    private val EXTRA_YEAR = "EXTRA_YEAR"
    private val EXTRA_MONTH = "EXTRA_MONTH"
    private val EXTRA_DAY = "EXTRA_DAY"
    
    /**
     * Builds a new fragment rather than configuring this one; the keys match because every
     * instance holds the same key strings.
     */
    fun newInstance (year: Int?, month: Int?, dayInMonth: Int?) : DatePickerFragment {
        val fragment = DatePickerFragment()
        val bundle = Bundle()
        // Values are stored only when all three are given; otherwise
        // the dialog opens on the current date.
        if (year != null && month != null && dayInMonth != null) {
            bundle.putInt(EXTRA_YEAR, year)
            bundle.putInt(EXTRA_MONTH, month)
            bundle.putInt(EXTRA_DAY, dayInMonth)
        }
        
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        // Each missing argument falls back on its own to today's field; Calendar.MONTH is
        // zero-based, as DatePickerDialog expects, so a caller passes January as 0.
        val pickerDialog = DatePickerDialog(requireContext(),
                listener,
                requireArguments().getInt(EXTRA_YEAR, today.get(Calendar.YEAR)),
                requireArguments().getInt(EXTRA_MONTH, today.get(Calendar.MONTH)),
                requireArguments().getInt(EXTRA_DAY, today.get(Calendar.DAY_OF_MONTH)))

        // Setting maxDate to now keeps future days out of reach.
        pickerDialog.datePicker.maxDate = Date().time
        return pickerDialog
    }

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        listener?.onDateSet(view, year, monthOfYear, dayOfMonth)
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog hands the listener to
     * DatePickerDialog once; a later call only changes what onDateChanged forwards to.
     */
    fun setListener(listener: DatePickerDialog.OnDateSetListener) {
        this.listener = listener
    }

}
