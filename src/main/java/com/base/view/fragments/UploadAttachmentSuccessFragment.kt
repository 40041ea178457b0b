/*
 * Shows the confirmation screen after a contact-support request. On view creation it logs an
 * open-screen event through the activity-shared view model. It then builds the success message
 * with the user's e-mail coloured, and hides that message when the fragment's own view model
 * reports a "non-care" origin. Tapping OK only tells the shared view model that incident creation
 * succeeded.
 */
package com.base.view.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.UploadAttachmentSuccessViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UploadAttachmentSuccessFragment : BaseFragment<UploadAttachmentSuccessViewModel>(
    UploadAttachmentSuccessViewModel::class) {

        /**
         * Scoped to the hosting activity through Koin, so events reach the same view model
         * instance the activity and sibling fragments use.
         */
        private val sharedViewModel : ContactSupportActivityViewModel by sharedViewModel()


        companion object {
            @JvmStatic
            fun newInstance() = UploadAttachmentSuccessFragment()
        }


        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            // Sent from onCreateView, so it fires again whenever the view is recreated, not just
            // once per fragment instance.
            sharedViewModel.pushOpenScreenEvent("CONTACT_FORM_SUCCESS","CONTACT_ASSISTANCE")
            return inflater.inflate(R.layout.fragment_upload_attachment_success_refacto, container, false) as ViewGroup
        }

        override fun initViews(view: View) {
            requireView().findViewById<CustomTextView>(R.id.btn_ok).isEnabled = true
            val email = getUserEmail()
            val msgSuccess = getString(R.string.RLC_ContactForm_ConfirmationPage_Success_Text, email)
            // The e-mail address is expected at the end of the message
            val emailIndex = msgSuccess.length - email.length
            val str = SpannableString(msgSuccess)
            str.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.spanMail)),
                emailIndex,
                msgSuccess.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only the exact string "non-care" hides the message; any other value, null included,
            // shows it.
            if(baseFragmentViewModel.getContactFrom() == "non-care"){
                requireView().findViewById<CustomTextView>(R.id.msg_success).visibility = View.GONE
            }else{
                requireView().findViewById<CustomTextView>(R.id.msg_success).visibility = View.VISIBLE
                requireView().findViewById<CustomTextView>(R.id.msg_success).text = str
            }


            requireView().findViewById<CustomTextView>(R.id.btn_ok).setOnClickListener {
                sharedViewModel.triggerincidentcreationSuccessEvent()
            }


        }

        override fun initObservers() {
        }
    }
