/*
 * Shows a two-step contact screen whose title carries the display brand name and whose step icons
 * are diamond or oval shapes, depending on the fragment view model's isDS check. The first step
 * dials the help phone number through PhoneUtils. The second step opens ContactSupportActivity.
 * Both steps log click events through a view model shared with the hosting activity, and an
 * open-screen event is logged each time onCreateView inflates the layout.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.utils.PhoneUtils
import com.base.view.activities.ContactSupportActivity
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.base.view.viewmodel.ContactSupportNoCareFragmentViewModel
import com.peldeto.mym.R
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_contact_support_no_care.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ContactSupportNoCareFragment :
    BaseFragment<ContactSupportNoCareFragmentViewModel>(ContactSupportNoCareFragmentViewModel::class) {

    /**
     * This view model is scoped to the hosting activity, so analytics events from this fragment go
     * through the activity's view model instance.
     */
    private val sharedViewModel: ContactSupportNoCareActivityViewModel by sharedViewModel()
    private val phoneUtils: PhoneUtils by inject()

    companion object {
        @JvmStatic
        fun newInstance() = ContactSupportNoCareFragment()
    }

    override fun initObservers() {}

    override fun initViews(view: View) {

        val brandName = getString(R.string.brand_name_display)
        // The brand name fills the placeholder in the title format string.
        titleContactNoCare?.text = getString(R.string.Contact_Brand_Title, brandName)
        // Both step icons always get the same drawable, and only its shape changes with this
        // check.
        if (baseFragmentViewModel.isDS()) {
            imgStepOne?.background =
                context?.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
            imgStepTwo?.background =
                context?.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
        } else {
            imgStepOne?.background = context?.getDrawable(R.drawable.ic_oval_step_contact_no_care)
            imgStepTwo?.background = context?.getDrawable(R.drawable.ic_oval_step_contact_no_care)
        }


        // Safe calls mean that when a view is absent from the layout, no listener is set and
        // nothing fails.
        txtCtaStepOne?.setOnClickListener {
            CtaCallDealer()
        }
        txtCtaStepTwo?.setOnClickListener {
            CtaContactForm()
        }
    }

    private fun CtaContactForm() {
        sharedViewModel.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM", "")
        val i = Intent(context, ContactSupportActivity::class.java)
        startActivity(i)
    }

    /**
     * If the help phone number is empty, nothing happens: no event is logged and no call is
     * placed.
     */
    private fun CtaCallDealer() {
        val phoneHelp = baseFragmentViewModel.getPhoneHelp()
        if (phoneHelp.isNotEmpty()) {
            sharedViewModel.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND", "")
            sharedViewModel.pushCustomEvent("OPEN_PHONE", "CALL_BRAND", "")
            phoneUtils.callNumber(phoneHelp)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This event is logged before inflation and on every view creation, so recreating the view
        // logs it again.
        sharedViewModel.pushOpenScreenEvent("CONTACT_FORM", "")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_support_no_care, container, false) as ViewGroup
    }
}
