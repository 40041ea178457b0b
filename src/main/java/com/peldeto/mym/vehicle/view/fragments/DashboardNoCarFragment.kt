/*
 * Shows an empty-vehicle dashboard whose single button starts AddCarActivity for a result and logs
 * a CLICK_ADD_VEHICLE event. No observers are registered.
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
import com.peldeto.mym.vehicle.view.activities.AddCarActivity
import com.peldeto.mym.view.CustomButton

@Deprecated(message = "To be removed. This is now replaced by Unified Dashboard.")
class DashboardNoCarFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    companion object {
        @JvmStatic
        fun newInstance(): DashboardNoCarFragment {
            return DashboardNoCarFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_ajout_vh_refactoring, container, false)
    }

    override fun initViews(view: View) {
        requireView().findViewById<CustomButton>(R.id.dashboard_nocar_addvehicle_btn)
            .setOnClickListener {
                val intent = Intent(activity, AddCarActivity::class.java)
                // Started on the host activity rather than the fragment, so the result arrives in
                // the activity's onActivityResult with request code 1015. If the fragment has no
                // activity, the ?. call skips the launch, but the click event is still pushed.
                activity?.startActivityForResult(intent, 1015)

                baseFragmentViewModel.pushClickEvent(
                    "NO_VEHICLE",
                    "CLICK_ADD_VEHICLE",
                    "OPEN_ADD_VEHICLE",
                    ""
                )
            }
    }

    override fun initObservers() {
    }
}
