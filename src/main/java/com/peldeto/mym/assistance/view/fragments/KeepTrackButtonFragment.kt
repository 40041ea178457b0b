/*
 * Shows one button that opens KeepTrackActivity. The button is visible only while the view model's
 * keepTrackDisplayLiveData is true. The fragment returns its own assistance Koin modules (view
 * model, domain and data) to BaseFragment, so its view model can be resolved wherever the fragment
 * is embedded.
 */
package com.peldeto.mym.assistance.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.framework.di.dataAssistanceModules
import com.peldeto.mym.assistance.framework.di.domainAssistanceModules
import com.peldeto.mym.assistance.framework.di.vmAssistanceModules
import com.peldeto.mym.assistance.view.activities.KeepTrackActivity
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackButtonFragmentViewModel
import com.peldeto.mym.view.CustomButton
import org.koin.core.module.Module

class KeepTrackButtonFragment : BaseFragment<KeepTrackButtonFragmentViewModel>(KeepTrackButtonFragmentViewModel::class) {
    /**
     * These three modules provide the dependency graph behind KeepTrackButtonFragmentViewModel.
     */
    override fun getModulesList(): List<Module> = listOf(vmAssistanceModules, domainAssistanceModules, dataAssistanceModules)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_keep_track_button,
                container, false
        )
    }

    override fun initObservers() {
        baseFragmentViewModel.keepTrackDisplayLiveData.observe(viewLifecycleOwner) {
            requireView().run {
                // GONE rather than INVISIBLE releases the button's space when tracking is not
                // available.
                findViewById<CustomButton>(R.id.btn_keep_track).visibility = if (it) View.VISIBLE else View.GONE
            }
        }
    }

    override fun initViews(v: View) {
        requireView().findViewById<CustomButton>(R.id.btn_keep_track).setOnClickListener {
            // A plain intent with no extras, so KeepTrackActivity must load its own data.
            val intent = Intent(context, KeepTrackActivity::class.java)
            startActivity(intent)
        }
    }

}
