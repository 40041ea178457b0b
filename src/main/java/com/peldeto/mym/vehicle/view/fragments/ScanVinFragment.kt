/*
 * Shows the VIN scanning screen and forwards its buttons: the next button asks the registered
 * OnScanListener to launch the camera, and the help button opens AddCarHelpVINActivity directly.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity
import com.peldeto.mym.view.CustomButton

class ScanVinFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    private var onScanListener: OnScanListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_vin, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is dropped on detach, so a host must call setOnScanListener again after
        // reattaching.
        onScanListener = null
    }

    fun setOnScanListener(onScanListener: OnScanListener) {
        this.onScanListener = onScanListener
    }

    interface OnScanListener {
        fun onLaunchCamera()
        fun onRetryScan()
    }

    override fun initViews(view: View) {
        // The safe call means a tap while no listener is set does nothing.
        getView()!!.findViewById<CustomButton>(R.id.btn_next).setOnClickListener { onScanListener?.onLaunchCamera() }
        getView()!!.findViewById<CustomButton>(R.id.vin_hlep).setOnClickListener {
            startActivity(Intent(activity, AddCarHelpVINActivity::class.java))
        }
    }

    override fun initObservers() {


    }
}
