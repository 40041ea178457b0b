package com.peldeto.mym.tmts.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The filters of the alert list, in a bottom sheet: all alerts (1), the unread ones (2), the
 * security alerts (3, category 2) or the maintenance alerts (4, category 1). The list screen reacts
 * through the shared view model; the icon marks the filter in use.
 */
class FilterAlertListDialogFragment : BottomSheetDialogFragment() {

    private val alertListSharedViewModel: AlertListSharedViewModel by sharedViewModel()

    private val filters = listOf(
        Triple(1, R.id.list_selection_all, R.id.icon_list_selection_all),
        Triple(2, R.id.list_selection_not_read, R.id.icon_list_selection_not_read),
        Triple(3, R.id.list_selection_security, R.id.icon_list_selection_security),
        Triple(4, R.id.list_selection_maintenance, R.id.icon_list_selection_maintenance)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_alert_list_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val current = alertListSharedViewModel.currentFilterSelected.value ?: 1
        filters.forEach { (filter, rowId, iconId) ->
            view.findViewById<View>(iconId)?.visibility = if (filter == current) View.VISIBLE else View.INVISIBLE
            view.findViewById<View>(rowId)?.setOnClickListener {
                alertListSharedViewModel.setFilter(filter)
                dismiss()
            }
        }
    }
}
