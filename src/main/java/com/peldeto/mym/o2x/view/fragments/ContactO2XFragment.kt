/*
 * Shows a contact screen with two buttons: one logs a click event and dials the SOS number
 * supplied by the view model, the other logs a click event and opens ContactActivity.
 */
package com.peldeto.mym.o2x.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.base.view.activities.ContactActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.o2x.R
import com.peldeto.mym.o2x.framework.di.domainO2XModule
import com.peldeto.mym.o2x.framework.di.vmO2xModules
import com.peldeto.mym.o2x.view.viewmodels.ContactO2XFragmentViewModel
import com.peldeto.mym.utilities.PhoneUtils
import org.koin.core.module.Module

class ContactO2XFragment : BaseFragment<ContactO2XFragmentViewModel>(ContactO2XFragmentViewModel::class) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact_o2x, container, false)
    }

    /**
     * Returns the Koin modules for this fragment's view model and domain layer; the view model
     * type itself is passed to BaseFragment through the constructor.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmO2xModules, domainO2XModule)
    }

    /**
     * Listeners are attached through requireView(), so this must run only after the view exists;
     * each tap logs its click event before dialling or starting the activity.
     */
    override fun initViews(view: View) {
        requireView().findViewById<Button>(R.id.btn_sos_o2c).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_SOS", "CLICK_O2X_BUTTON", "OPEN_O2X_SOS", )
            PhoneUtils.callNumber(requireContext(), baseFragmentViewModel.getO2cPhoneSOS())
        }
        requireView().findViewById<Button>(R.id.btn_contact_o2c).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("HOME_O2X_CONTACT_APPOINTMENT", "CLICK_O2X_BUTTON", "OPEN_O2X_SOS", "")
            startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    override fun initObservers() {

    }
}
