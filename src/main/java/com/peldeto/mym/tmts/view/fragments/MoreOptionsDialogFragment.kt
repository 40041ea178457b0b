package com.peldeto.mym.tmts.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The options of an alert's detail screen, in a bottom sheet: skip the alert or ask for a quote
 * (the detail screen reacts through the shared view model), or cancel.
 */
class MoreOptionsDialogFragment : BottomSheetDialogFragment() {

    private val alertDetailSharedViewModel: AlertDetailSharedViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_more_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.option_skip)?.setOnClickListener {
            alertDetailSharedViewModel.onSkipClicked(true)
            dismiss()
        }
        view.findViewById<View>(R.id.option_quote)?.setOnClickListener {
            alertDetailSharedViewModel.onQuotationClicked(true)
            dismiss()
        }
        view.findViewById<View>(R.id.option_cancel)?.setOnClickListener { dismiss() }
    }
}
