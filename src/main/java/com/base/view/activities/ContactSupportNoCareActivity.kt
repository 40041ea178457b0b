/*
 * Shows a support screen with a toolbar and one ContactSupportNoCareFragment in
 * fragment_container. No view model events are observed.
 */
package com.base.view.activities

import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.base.framework.di.contactSupportNoCareModules
import com.base.view.fragments.ContactSupportNoCareFragment
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.mycitroen.R.id.fragment_container

class ContactSupportNoCareActivity : FragmentWrapperActivity<ContactSupportNoCareActivityViewModel>(ContactSupportNoCareActivityViewModel::class) {

    override fun getLayoutId() = R.layout.activity_contact_support_no_care

    override fun getModulesList() = listOf(contactSupportNoCareModules)

    override fun initViews() {
        initToolbar(R.string.RLC_ContactForm_popin2_ContactSupport)
        // Only when isDs() returns true is the container tinted with backgroundCardViewContact,
        // before the fragment is placed.
        if (baseViewModel.isDs()) {
            // The color goes on the container view rather than the fragment, so it sits behind
            // whatever the fragment draws.
            findViewById<FrameLayout>(R.id.fragment_container).setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundCardViewContact))
        }
        replaceFragment(ContactSupportNoCareFragment.newInstance(), fragment_container, false)
    }

    override fun initObservers() {
    }
}
