package com.lorrovia.sdk.ubform.sdk.form

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A loaded form, shown as a fragment; the host adds [fragment] to its layout and finds it again by
 * tag after recreation.
 */
class FormClient : Fragment() {

    val fragment: Fragment
        get() = this

    val formId: String?
        get() = arguments?.getString(ARG_FORM_ID)

    val formStructure: String?
        get() = arguments?.getString(ARG_FORM_STRUCTURE)

    companion object {
        private const val ARG_FORM_ID = "formId"
        private const val ARG_FORM_STRUCTURE = "formStructure"

        fun newInstance(formId: String, formStructure: String) = FormClient().apply {
            arguments = Bundle().apply {
                putString(ARG_FORM_ID, formId)
                putString(ARG_FORM_STRUCTURE, formStructure)
            }
        }
    }
}
