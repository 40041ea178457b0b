package com.peldeto.mym.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.utilities.GDPRPreferencesManager
import com.peldeto.mym.utilities.MymGTMService

/**
 * The analytics (GTM cookie) consent over the onboarding, as the GDPR fragment asks it in a screen
 * (layout dialog_gdpr): accepting stores the choice and switches tracking on; "more" opens the
 * consent page in a web view and stores nothing, so the question comes back until it is accepted.
 */
class GDPRDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_gdpr, null)
        view.findViewById<TextView>(R.id.btn_validate).setOnClickListener { onClickAccept() }
        view.findViewById<TextView>(R.id.btn_more).setOnClickListener { onClickMore() }
        isCancelable = false
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    private fun onClickAccept() {
        GDPRPreferencesManager.setGTMCookieEnabled(requireContext(), true)
        dismiss()
    }

    private fun onClickMore() {
        val context = requireContext()
        MymGTMService.getInstance(context).pushClickEvent("AnalyticsConsent", "click::Close::Button", "denied-consent")
        startActivity(Intent(context, WebviewSimpleActivity::class.java)
            .putExtra("arg_title", getString(R.string.GA_Consent_Menu_Title))
            .putExtra("arg_url", Parameters.getInstance(context).gdprGTMWebview))
        dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = GDPRDialogFragment()
    }
}
