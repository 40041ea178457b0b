/*
 * Shows a description with two tappable phrases, a checkbox and a validate button. The button
 * stays unusable until the checkbox is ticked. Tapping the button logs a click event and opens
 * CreateAccountActivity. onCreateView binds the views, disables the button, then wires up the
 * checkbox and the text. Both phrases go through onClickLinkCGU, which opens WebviewSimpleActivity
 * with that phrase's title and URL in the extras arg_title and arg_url.
 */
package com.peldeto.mym.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.account.CreateAccountActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper

class CGURegistrationFragment : BaseFragment() , CompoundButton.OnCheckedChangeListener {

    /**
     * These are set in onCreateView; the later !! reads assume that method has already run.
     */
    private var rootView: ViewGroup? = null
    private var btnValidate: Button? = null
    private var checkBox: CheckBox? = null
    private var txtDescription: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_cgu_registration, container, false) as ViewGroup
        btnValidate = rootView!!.findViewById(R.id.btn_validate) as Button
        checkBox = rootView!!.findViewById(R.id.checkbox) as CheckBox
        txtDescription = rootView!!.findViewById(R.id.text) as TextView

        btnValidate!!.setOnClickListener {

            taggingRepository.pushClickEvent("LOGIN_MIRE", "CLICK_ACCEPT_BUTTON","AUTHORIZE_ACCOUNT")
            val intent = Intent(context, CreateAccountActivity::class.java)
            startActivity(intent)
        }
        // Starts disabled; only onCheckedChanged turns it on.
        btnValidate!!.isEnabled = false
        initCheckbox()
        initTextDescription()


        // Runs on every view creation, not once per fragment instance.
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU")

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    private fun initCheckbox() {
        checkBox!!.setOnCheckedChangeListener(this)
    }

    /**
     * Formats R.string.Register_CGU_Text with the app name and both link labels, then finds each
     * label with indexOf to place its span. For example, if the text were "Read Terms" with label
     * "Terms", indexOf gives 5, so the span covers 5 to 10. Only the first occurrence of each
     * label is linked, and the label must appear in the formatted text.
     */
    private fun initTextDescription() {
        val linkCondition =
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClickLinkCGU(
                        getString(R.string.Register_CGU_Text_LinkCondition),
                        Parameters.getInstance(context).urlCGU
                    )
                }
            }
        val linkPrivacy =
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClickLinkCGU(
                        getString(R.string.Register_CGU_Text_LinkPrivacyPolicy),
                        SharedPreferencesHelper.getInstance(context).privacyPolicyURL
                    )
                }
            }
        val linkContat = getString(R.string.Register_CGU_Text_LinkCondition)
        val linkPrivacy_= getString(R.string.Register_CGU_Text_LinkPrivacyPolicy)
        val text = getString(R.string.Register_CGU_Text, getString(R.string.app_name), linkContat, linkPrivacy_)

        val spannableString = SpannableStringBuilder(text)
        spannableString.setSpan(
            linkCondition,
            text.indexOf(linkContat),
            text.indexOf(linkContat) + linkContat.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
            linkPrivacy,
            text.indexOf(linkPrivacy_),
            text.indexOf(linkPrivacy_) + linkPrivacy_.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDescription!!.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
        // objects.
        txtDescription!!.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shared by both spans, so each link differs only by the title and URL passed in.
     */
    private fun onClickLinkCGU(title: String?, url: String?) {
        val intent = Intent(activity as Context, WebviewSimpleActivity::class.java)
        intent.putExtra("arg_title", title)
        intent.putExtra("arg_url", url)
        startActivity(intent)
    }



    /**
     * Copies the checkbox state to the button, so unticking disables it again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        btnValidate!!.isEnabled = isChecked
    }

    companion object {
        @JvmStatic
        fun newInstance(): CGURegistrationFragment {
            return CGURegistrationFragment()
        }
    }
}
