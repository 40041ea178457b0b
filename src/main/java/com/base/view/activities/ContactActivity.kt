/*
 * Shows a toolbar titled with the assistance string and hosts one ContactFragment in
 * fragment_container. No view model events are observed, so the screen's behaviour lives in that
 * fragment and in contactModules.
 */
package com.base.view.activities

import com.base.framework.di.contactModules
import com.base.view.fragments.ContactFragment
import com.base.view.viewmodel.ContactActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.mycitroen.R.id.fragment_container

class ContactActivity : FragmentWrapperActivity<ContactActivityViewModel>(ContactActivityViewModel::class) {

    override fun getLayoutId() = R.layout.activity_contact

    override fun getModulesList() = listOf(contactModules)

    override fun initViews() {
        initToolbar(R.string.Dashboard_Assistance)
        replaceFragment(ContactFragment.newInstance(), fragment_container, false)
    }

    override fun initObservers() {
    }
}
