/*
 * A phone-number entry view that inflates a vertical layout with a dialing-prefix label beside a
 * number field, and lets the user pick the country from a bottom-sheet list. During construction,
 * the country from CultureConfigurationService's current locale is applied through
 * onCountryChanged before initSpinner runs. This order matters because initSpinner dereferences
 * countryCode. Each country change updates the prefix label and the field's country, and retargets
 * one shared formatting watcher that is created only on the first change. Whenever that watcher's
 * listener fires, enable parses the field for the current region and reports to the listener
 * whether the number is a possible mobile number.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.R
import com.peldeto.mym.utilities.PhoneNumberFormatUtils
import java.util.Locale

class MobilePhoneViewVertical : FrameLayout {
    /**
     * Receives each validation result; while null, results are dropped.
     */
    private var listener: OnCustomMobilePhoneListener? = null
    /**
     * Region code of the current selection, written only by onCountryChanged; it is the default
     * region for parsing and picks the initial list row.
     */
    private var countryCode: String? = null
    /**
     * Stays null until the first onCountryChanged, which attaches it to the field exactly once.
     */
    private var phoneNumberFormattingTextWatcher: PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcher? =
        null
    /**
     * Routes the watcher's callback into enable, so validation runs after edits.
     */
    private val phoneNumberFormattingTextWatcherListener: PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcherListener =
        object : PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcherListener {
            override fun afterTextChanged() {
                enable()
            }
        }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * Prefix label plus field text with every space removed, e.g. "+33" and "6 12 34" give
     * "+3361234".
     */
    val phoneNumber: String
        get() {
            var number = ""
            number +=
                (findViewById<View>(R.id.tvIndicator) as CustomTextView).text
            number += (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).editableText
            return number.replace(" ", "")
        }

    /**
     * Prefix, one space, then field text with hyphens removed; spaces are kept, e.g. "+33" and
     * "6-12-34" give "+33 61234".
     */
    val phoneNumberFormated: String
        get() {
            var number = ""
            number += (findViewById<View>(R.id.tvIndicator) as CustomTextView).text
            number += " " + (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).editableText
            return number.replace("-", "")
        }

    /**
     * The layout must be added before onCountryChanged looks up its views, and onCountryChanged
     * must run before initSpinner reads countryCode.
     */
    private fun init(context: Context) {
        addView(
            LayoutInflater.from(context).inflate(R.layout.view_mobile_phone_vertical, null)
        )

        val cultureConfigurationService = CultureConfigurationService(context)

        val countryCode = cultureConfigurationService.currentLocale.country

        onCountryChanged(countryCode)

        initSpinner(context)
    }

    /**
     * Lists every region libphonenumber supports, shows the current one on the spinner label, and
     * applies a tapped row through onCountryChanged.
     */
    private fun initSpinner(context: Context) {

        val spinner: CustomTextView = findViewById(R.id.spinner_country)
        val bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setContentView(R.layout.list_item_phone_country)
        // Throws if the sheet layout has no list_country view.
        val view: ListView = bottomSheetDialog.findViewById(R.id.list_country)!!

        val supportedRegions = PhoneNumberUtil.getInstance().supportedRegions
        val availableCountries = mutableListOf<Locale>()
        for (countryCode in supportedRegions) {
            // An empty language makes getDisplayName return just the country name in the default
            // locale.
            availableCountries.add(Locale("", countryCode))
        }
        // Uses plain String.compareTo, so names sort by character code, not by locale collation.
        availableCountries.sortWith { p0, p1 ->
            val localeCountryNameP0 = p0.getDisplayName(Locale.getDefault())
            val localeCountryNameP1 = p1.getDisplayName(Locale.getDefault())
            localeCountryNameP0.compareTo(localeCountryNameP1)
        }

        // Stays 0, the first sorted entry, when the current country is not a supported region.
        var pos = 0
        val localeCountryNames = mutableListOf<String>()
        for ((i,availableCountry) in availableCountries.withIndex()) {
            localeCountryNames.add(availableCountry.getDisplayName(Locale.getDefault()))
            // Non-null here only because init called onCountryChanged first.
            if(availableCountry.country.equals(this.countryCode!!, ignoreCase = true)) {
                pos = i
            }
        }
        val localeCountryNamesAdapter = ArrayAdapter<String>(
            context,
            R.layout.spinner_item_phone_country,
            localeCountryNames
        )
        localeCountryNamesAdapter.setDropDownViewResource(R.layout.spinner_item_phone_country)

        view.setAdapter(localeCountryNamesAdapter)
        spinner.text = (localeCountryNamesAdapter.getItem(pos))

        spinner.setOnClickListener(View.OnClickListener {
            bottomSheetDialog.show()
        })
        // The tapped position indexes availableCountries directly, because the adapter's names
        // were built in the same sorted order.
        view.setOnItemClickListener(
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, v: View?, position: Int, id: Long ->
                val locale = availableCountries[position]
                onCountryChanged(locale.country)
                spinner.setText(localeCountryNamesAdapter.getItem(position))
                bottomSheetDialog.dismiss()
            })
    }

    /**
     * For "FR", getCountryCodeForRegion returns 33, so the label reads "+33"; for a region the
     * library does not know, it returns 0.
     */
    private fun onCountryChanged(countryCode: String) {

        val phoneUtil = PhoneNumberUtil.getInstance()
        val indicateurCountry = phoneUtil.getCountryCodeForRegion(countryCode)

        this.countryCode = countryCode

        (findViewById<View>(R.id.tvIndicator) as CustomTextView).setText("+" + indicateurCountry)

        (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).setCountry(countryCode)

        // Local copy allows the smart cast in the else branch.
        val phoneNumberFormattingTextWatcher = this.phoneNumberFormattingTextWatcher
        // Reusing the watcher on later changes keeps a single formatting listener on the field
        // instead of stacking one per country switch.
        if(phoneNumberFormattingTextWatcher == null) {
            this.phoneNumberFormattingTextWatcher = PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcher(countryCode,
                indicateurCountry, phoneNumberFormattingTextWatcherListener)
            (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).addTextChangedListener(
                this.phoneNumberFormattingTextWatcher)
        }
        else {
            phoneNumberFormattingTextWatcher.setCountry(countryCode, indicateurCountry)
        }
    }

    /**
     * Updates the floating label, clears a lone "0", and otherwise reports possible-mobile
     * validity; a parse failure reports false.
     */
    private fun enable() {
        try {
            if ((findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).text == null) {
                (findViewById<View>(R.id.text_phone) as CustomTextView).visibility = View.INVISIBLE
            }
            // While focused, the label shows and the hint is cleared so they do not overlap.
            if ((findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).isFocused) {
                (findViewById<View>(R.id.text_phone) as CustomTextView).visibility = View.VISIBLE
                (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).hint = ""
            }
            // A field holding only "0" is emptied, and no result is reported in that case.
            if ((findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).text != null && ("0" == (findViewById<View>(
                    R.id.petPhoneNumber
                ) as PhoneEditText).text.toString())
            ) {
                (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).setText("")
            } else {
                // The field text is parsed with countryCode as the default region, so a national
                // number like "612345678" with "FR" resolves to +33; empty text throws
                // NumberParseException.
                val numberProto = PhoneNumberUtil.getInstance().parse(
                    (findViewById<View>(R.id.petPhoneNumber) as PhoneEditText).text.toString(),
                    countryCode
                )
                // Checks only whether the length fits a mobile number for the region, not full
                // validity.
                val isValid =
                    PhoneNumberUtil.getInstance().isPossibleNumberForType(numberProto, PhoneNumberUtil.PhoneNumberType.MOBILE)
                if (listener != null) {
                    listener!!.afterTextChanged(this, isValid)
                }
            }
        } catch (e: NumberParseException) {
            e.printStackTrace()
            if (listener != null) {
                listener!!.afterTextChanged(this, false)
            }
        }
    }


    /**
     * Passing null stops result delivery.
     */
    fun setListener(listener: OnCustomMobilePhoneListener?) {
        this.listener = listener
    }


    fun setMobilePhone(mobile: String?) {
        if (mobile == null || mobile == "") {
            return
        }

        // The shown prefix is dropped, e.g. "+33612" becomes "612"; without it, or before a country
        // shows one, only the first character is, e.g. "0612" becomes "612". Null or empty input
        // leaves the field unchanged.
        val indicator = (findViewById<View>(R.id.tvIndicator) as CustomTextView).text.toString()
        val mobileRemovedIndicator = if (indicator.isNotEmpty() && mobile.startsWith(indicator)) mobile.substring(indicator.length) else mobile.substring(1)
        val petPhone = findViewById<View>(R.id.petPhoneNumber) as PhoneEditText

        // setText notifies the field's TextWatchers, including the formatting watcher added in
        // onCountryChanged.
        petPhone.setText(mobileRemovedIndicator)
    }

    /**
     * isEnable is true when the entered number is a possible mobile number, and false otherwise or
     * when parsing fails.
     */
    interface OnCustomMobilePhoneListener {
        fun afterTextChanged(view: MobilePhoneViewVertical, isEnable: Boolean)
    }
}
