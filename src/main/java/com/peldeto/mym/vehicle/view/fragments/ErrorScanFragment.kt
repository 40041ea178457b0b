/*
 * Shows a scan-error screen whose retry button calls onLaunchCamera on a
 * ScanVinFragment.OnScanListener that the caller supplies through setOnScanListener. The listener
 * is kept only until onDetach, so it has to be set again after the fragment is reattached. With no
 * listener set, retry does nothing.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.view.CustomButton

class ErrorScanFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    private var onScanListener: ScanVinFragment.OnScanListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_error_scan, container, false)
    }

    override fun initObservers() {
    }

    override fun initViews(view: View) {
        requireView().findViewById<CustomButton>(R.id.btn_retry).setOnClickListener {
            onScanListener?.onLaunchCamera()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no retry callback reaches the listener after the fragment leaves its
        // host.
        onScanListener = null
    }

    fun setOnScanListener(onScanListener: ScanVinFragment.OnScanListener) {
        this.onScanListener = onScanListener
    }
}
