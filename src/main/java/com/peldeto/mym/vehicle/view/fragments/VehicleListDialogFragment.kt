/*
 * Pins the dialog to the top of the screen at full width, asks its view model to fetch the car
 * list once views are set up, and rebuilds the vehicle list each time the view model publishes new
 * list data. A tap dismisses the dialog first, then either asks the shared view model to open the
 * add-vehicle page or hands it the chosen car.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.vmVehicleListModules
import com.peldeto.mym.vehicle.view.adapter.VehicleListViewAdapter
import com.peldeto.mym.vehicle.view.viewmodel.VehicleListDialogFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Dialog shown at the top of the screen that lists the user's vehicles and lets
 * the user pick one or start adding a new vehicle.
 */
class VehicleListDialogFragment :
    BaseDialogFragment<VehicleListDialogFragmentViewModel>(VehicleListDialogFragmentViewModel::class) {

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the selection reaches screens
     * beyond this dialog.
     */
    internal val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()

    companion object {
        @JvmStatic
        fun newInstance(): VehicleListDialogFragment {
            return VehicleListDialogFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_vehicle_list_dialog_list
    }

    override fun initViews(view: View) {
        // The window is null when no dialog exists, and the sizing is then skipped.
        val window: Window? = dialog?.window
        window?.apply {
            setGravity(Gravity.TOP)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        baseFragmentViewModel.fetchCarList()
    }

    override fun getModulesList(): List<Module> {
        return listOf(vmVehicleListModules)
    }

    override fun initObservers() {
        (baseFragmentViewModel).displayVehicleListData.observe(viewLifecycleOwner) {
            // Every emission installs a fresh layout manager and adapter, replacing the previous
            // list.
            view!!.findViewById<RecyclerView>(R.id.select_vehicle_rv).apply {
                layoutManager = LinearLayoutManager(context)
                // The callback's boolean separates the add-vehicle row from a vehicle row.
                adapter = VehicleListViewAdapter(requireContext(), it.carList, it.selectedCarVin ?: "", baseFragmentViewModel.isDs(),baseFragmentViewModel.isOpel()) { isAddVehicle, item ->
                    dismiss()
                    if (isAddVehicle) {
                        mainTabSharedViewModel.openAddVehiclePage()
                    } else if(item != null){
                        mainTabSharedViewModel.setSelectedCar(item.toMMX())
                    }
                }
            }
        }
    }
}
