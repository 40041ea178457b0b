/*
 * Shows a feedback popup that cannot be cancelled and offers three buttons. "Suggest" only closes
 * it. "Contact" logs an event, opens the support screen, saves counts and closes. "Later" logs an
 * event, saves counts and closes. One click listener, created in initViews and released in onStop,
 * dispatches on the view id.
 */
package com.base.view.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.base.framework.di.vmLikeAppModules
import com.base.view.activities.ContactSupportActivity
import com.base.view.viewmodel.FeedBackFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module

class FeedBackDialogFragment : BaseDialogFragment<FeedBackFragmentViewModel>(FeedBackFragmentViewModel::class) {

    override fun getModulesList(): List<Module> = listOf(vmLikeAppModules)

    private var onClickListener: View.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is discarded, and an AlertDialog is built around rootView instead.
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val dialog: AlertDialog = builder
            .setView(rootView)
            .create()

        // Cancelling is disabled on both the dialog and the fragment, so neither back presses nor
        // outside touches close it; only the buttons do.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false

        return dialog
    }
    override fun getLayoutId() = R.layout.dialog_feedback

    override fun initViews(view: View) {
        // Ids not matched here are ignored. "Suggest" closes without logging or saving counts.
        onClickListener = View.OnClickListener { v: View ->
            when (v.id) {
                R.id.btn_suggest -> dismiss()
                R.id.btn_contact -> goToSupport()
                R.id.btn_later -> askLater()
            }
        }

        // This must run after the listener is assigned, because setOnClickListener takes the
        // field's current value, and null would leave the buttons inert.
        setListeners()
        // The title text is formatted with the app name.
        requireView().findViewById<CustomTextView>(R.id.title).text = getString(R.string.RLC_ContactForm_Popin2_Text, getString(R.string.app_name))
    }

    private fun setListeners() {
        requireView().findViewById<CustomTextView>(R.id.btn_suggest).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_contact).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_later).setOnClickListener(onClickListener)
    }

    private fun askLater() {
        baseFragmentViewModel.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_LATER", "CLOSE_CONTACTFORM_POPIN", "")
        // Counts are saved with true on both the "later" and "contact" paths, but not on
        // "suggest".
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    private fun goToSupport() {
        baseFragmentViewModel.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_CONTACT_SUPPORT", "OPEN_CONTACTFORM_PAGE", "")
        // The support activity is started before dismiss, while requireActivity still has an
        // attached activity to return.
        requireActivity().startActivity(Intent(requireContext(), ContactSupportActivity::class.java))
        baseFragmentViewModel.saveCounts(true)
        dismiss()
    }

    override fun initObservers() {
    }

    override fun onStop() {
        super.onStop()
        // Only the fragment's own reference is dropped; the buttons keep the listener they were
        // given.
        onClickListener = null
    }
}
