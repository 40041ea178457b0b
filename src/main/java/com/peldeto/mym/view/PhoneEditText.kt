package com.peldeto.mym.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * The number part of a phone field (the country's calling code is shown beside it): phone
 * keyboard, and a hint with an example mobile number of the chosen country, in its national form.
 */
class PhoneEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
    }

    fun setCountry(countryCode: String?) {
        val util = PhoneNumberUtil.getInstance()
        val example = countryCode?.let { util.getExampleNumberForType(it, PhoneNumberUtil.PhoneNumberType.MOBILE) }
        hint = example?.let { util.format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL) } ?: ""
    }
}
