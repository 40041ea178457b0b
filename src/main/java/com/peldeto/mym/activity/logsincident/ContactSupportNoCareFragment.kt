/*
 * Presents two contact steps: one calls a support phone number and the other opens
 * ContactSupportActivity. onCreateView inflates the layout, and findViewById stores the views in
 * fields. Only then does initView fill the title, choose the step badge drawables and attach the
 * click handlers, so that order must hold. Each action logs its own click event, and opening the
 * screen logs a screen event.
 */
package com.peldeto.mym.activity.logsincident

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.base.view.activities.ContactSupportActivity
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.UIUtils

class ContactSupportNoCareFragment : BaseFragment() {

    /**
     * All are nullable and read with ?., so a view missing from the layout is skipped rather than
     * causing a crash.
     */
    private var txtTitle : TextView ?= null
    private var txtDescriptionStepOne : TextView ?= null
    private var txtCtaStepOne : TextView ?= null
    private var txtDescriptionStepTwo : TextView ?= null
    private var txtCtaStepTwo : TextView ?= null
    private var imgStepOne : TextView ?= null
    private var imgStepTwo : TextView ?= null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_contact_support_no_care, container, false) as ViewGroup
        findViewById(rootView)
        initView()

        taggingRepository.pushOpenScreenEvent(
            "CONTACT_FORM"
        )
        return rootView
    }

    private fun initView() {
        // The brand display name is the format argument of the title string.
        val brand = getString(R.string.brand_name_display)
        this.txtTitle?.text = getString(R.string.Contact_Brand_Title, brand)
        // UIUtils.isDS chooses between the diamond and oval drawable; both steps always get the
        // same shape.
        if (UIUtils.isDS(context)) {
            this.imgStepOne?.background = ctx.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
            this.imgStepTwo?.background = ctx.getDrawable(R.drawable.ic_diamond_step_contact_no_care)
        } else {
            this.imgStepOne?.background = ctx.getDrawable(R.drawable.ic_oval_step_contact_no_care)
            this.imgStepTwo?.background = ctx.getDrawable(R.drawable.ic_oval_step_contact_no_care)
        }
        // Step one's call-to-action dials the phone number; step two's opens the contact form.
        this.txtCtaStepOne?.setOnClickListener {
            CTACallDealer()
        }
        this.txtCtaStepTwo?.setOnClickListener {
            CTAContactForm()
        }
    }

    private fun CTAContactForm() {
        taggingRepository.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM")
        val intent = Intent(context, ContactSupportActivity::class.java)
        startActivity(intent)
    }

    /**
     * When telHelp is null or empty, TextUtils.isEmpty catches both cases, so no call is made and
     * no event is logged.
     */
    private fun CTACallDealer() {
        val phoneSupport = Parameters.getInstance(context).telHelp
        if (!TextUtils.isEmpty(phoneSupport)) {
            taggingRepository.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND")
            PhoneUtils.callNumber(this.context, phoneSupport)
        }
    }

    /**
     * Only assigns the fields; it must run before initView, which reads them.
     */
    private fun findViewById(rootView: ViewGroup?){
        this.txtTitle = rootView?.findViewById(R.id.titleContactNoCare)
        this.txtDescriptionStepOne = rootView?.findViewById(R.id.txtDescriptionStepOne)
        this.txtDescriptionStepTwo = rootView?.findViewById(R.id.txtDescriptionStepTwo)
        this.txtCtaStepOne = rootView?.findViewById(R.id.txtCtaStepOne)
        this.txtCtaStepTwo = rootView?.findViewById(R.id.txtCtaStepTwo)
        this.imgStepOne = rootView?.findViewById(R.id.imgStepOne)
        this.imgStepTwo = rootView?.findViewById(R.id.imgStepTwo)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ContactSupportNoCareFragment {
            return ContactSupportNoCareFragment()
        }
    }
}
