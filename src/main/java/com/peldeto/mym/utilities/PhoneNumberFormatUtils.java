package com.peldeto.mym.utilities;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Class used to format phone numbers, also as you type
 */
public class PhoneNumberFormatUtils {

    private PhoneNumberFormatUtils() {

    }

    /**
     * @param phoneNumber phone number to format
     * @return phone number in international format, or formatted by the platform if it can't be parsed
     */
    public static String getFormattedPhoneNumber(String phoneNumber) {

        // With a null default region, parsing succeeds only for numbers starting with "+" and a
        // country code. For example, "+33612345678" becomes "+33 6 12 34 56 78". Other input falls
        // back to the platform formatter.
        try {

            Phonenumber.PhoneNumber parsedNumber =
                    PhoneNumberUtil.getInstance().parse(phoneNumber, null);

            String formattedPhoneNumber = PhoneNumberUtil.getInstance()
                    .format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

            return formattedPhoneNumber;

            // trying the other one if got exception
        } catch (NumberParseException e) {

            return PhoneNumberUtils.formatNumber(phoneNumber);
        }
    }

    public interface PhoneNumberFormattingTextWatcherListener {

        void afterTextChanged();
    }

    /**
     * This class format the number filled in a EditText with theparameters choosen in the
     * constructor
     */

    public static class PhoneNumberFormattingTextWatcher implements TextWatcher {

        /**
         * mSelfChange marks edits made by this watcher itself. mStopFormatting turns formatting
         * off after the user deletes or enters a separator.
         */
        private boolean mSelfChange = false;
        private String mCountryCode;
        private int mCountryCallingCode;
        private AsYouTypeFormatter mFormatter;
        private boolean mStopFormatting;
        private String str;
        private String formatted;
        private PhoneNumberFormattingTextWatcherListener listener;

        /**
         * Creates a formatting text watcher that formats everything with the default dial
         * code
         */
        public PhoneNumberFormattingTextWatcher() {
            // Uses the default locale's country and its calling code, e.g. "FR" gives 33.
            this(Locale.getDefault().getCountry(),
                    PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry()));
        }

        /**
         * Creates a formatting text watcher that formats things as a national number in the
         * given country calling code
         *
         * @param countryCallingCode (0033, 0034, 0039, 0048 etc)
         */
        public PhoneNumberFormattingTextWatcher(String countryCode, int countryCallingCode) {

            // Only a null country code is rejected. The calling code is not checked.
            if (countryCode == null) {
                throw new IllegalArgumentException();
            }

            // The as-you-type formatter is bound to this region once. setCountry does not rebuild
            // it.
            mFormatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
            mCountryCode = countryCode;
            mCountryCallingCode = countryCallingCode;
        }

        /**
         * Creates a formatting text watcher that formats things as a national number in the
         * given country calling code
         *
         * @param countryCallingCode (0033, 0034, 0039, 0048 etc)
         * @param listener to bind a callback when formatting is done
         */
        public PhoneNumberFormattingTextWatcher(String country, int countryCode,
                PhoneNumberFormattingTextWatcherListener listener) {
            this(country, countryCode);

            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count greater than 0 means characters are about to be replaced. If one is a
            // separator, as when deleting a space, formatting stops so the space is not
            // reinserted.
            if (!mSelfChange && !mStopFormatting && (count > 0)
                    && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of inserted characters. Typing or pasting a separator also stops
            // formatting.
            if (!mSelfChange && !mStopFormatting && (count > 0)
                    && hasSeparator(s, start, count)) {
                stopFormatting();
            }
        }

        /**
         * Here we perform the formatting and reformatting
         *
         * @param s editable to be reformatted with separators
         */
        @Override
        public synchronized void afterTextChanged(Editable s) {

            // Once stopped, formatting resumes only after the field has been emptied.
            if (mStopFormatting) {
                mStopFormatting = s.length() != 0;
                return;
            }

            // A leading trunk "0" is dropped because the number is formatted after "+<calling
            // code>". Calling getSelectionEnd on a plain String returns -1, so no cursor position
            // is remembered on this path.
            if (s.toString().startsWith("0")) {
                str = s.toString().substring(1);
                formatted = reformat(str, Selection.getSelectionEnd(str));
            } else {
                formatted = reformat(s, Selection.getSelectionEnd(s));
            }

            // no self change in this cycle
            if (mSelfChange) {
                return;
            }

            // apply the formatted text
            if (formatted != null) {

                int rememberedPos = formatted.length();
                Log.v("rememberedPos", "" + rememberedPos);
                mSelfChange = true;
                // replace() re-enters the watcher callbacks. mSelfChange, set just before, makes
                // those nested calls skip both stopFormatting and a second write. The cursor goes
                // to the end of the formatted text, and only if input filters left the text as
                // written.
                s.replace(0, s.length(), formatted, 0, formatted.length());

                // the replacement was applied
                if (formatted.equals(s.toString())) {
                    // then set the cursor position
                    Selection.setSelection(s, rememberedPos);
                }
                mSelfChange = false;
            }

            // The listener is called once per user edit, after formatting. It is not called while
            // formatting is stopped or for the watcher's own edits.
            if (listener != null) {
                listener.afterTextChanged();
            }
        }

        /**
         * Formats the content prefixed with the country calling code, and returns the
         * result without that prefix
         *
         * @param s content to format
         * @param pos cursor position
         */
        private String reformat(CharSequence s, int pos) {
            String formatted = null;
            // The formatter remembers the cursor on the last digit at or before index pos - 1.
            int bufferPos = pos - 1;
            char lastNonSeparator = 0;
            boolean hasCursor = false;

            mFormatter.clear();

            // With calling code 33 and input "612345678", the formatter is fed "+33612345678" and
            // yields "+33 6 12 34 56 78". Stripping the prefix and space gives "6 12 34 56 78".
            String prefixNumber = "+" + mCountryCallingCode;
            String phoneNumber = prefixNumber + s;

            for (int i = 0, nb = phoneNumber.length(); i < nb; i++) {
                char c = phoneNumber.charAt(i);

                // Separators are dropped. Each digit is fed one step late, so the cursor flag set
                // at bufferPos attaches to the last digit up to that index.
                if (PhoneNumberUtils.isNonSeparator(c)) {
                    if (lastNonSeparator != 0) {
                        formatted = getFormattedNumber(lastNonSeparator, hasCursor);
                        hasCursor = false;
                    }
                    lastNonSeparator = c;
                }

                if (i == bufferPos) {
                    hasCursor = true;
                }
            }

            if (lastNonSeparator != 0) {
                Log.v("lastNonSeparator", "" + lastNonSeparator);
                formatted = getFormattedNumber(lastNonSeparator, hasCursor);
            }

            // A result no longer than the prefix is returned with the prefix still in place.
            if (formatted != null && formatted.length() > prefixNumber.length()) {

                // Removes the calling-code prefix, plus its following space when the formatter
                // inserted one.
                if (formatted.charAt(prefixNumber.length()) != ' ') {
                    formatted = formatted.substring(prefixNumber.length());
                } else {
                    formatted = formatted.substring(prefixNumber.length() + 1);
                }
            }

            return formatted;
        }

        /**
         * This method passes a character to the formatter, remembering its position if
         * the cursor is there
         *
         * @param lastNonSeparator character to input
         * @param hasCursor whether the cursor is at this character
         * @return the formatted content so far
         */
        private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) {
            return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator)
                    : mFormatter.inputDigit(lastNonSeparator);
        }

        /**
         * this method break the creation (clear) in case of pasting or deleting
         */
        private void stopFormatting() {
            mStopFormatting = true;
            mFormatter.clear();
        }

        /**
         * This method tells whether the given part of the text contains a separator
         *
         * @param text text to check
         * @param start start position
         * @param count number of characters to check from start
         *
         * @return true if separator found and false otherwise
         */
        private boolean hasSeparator(CharSequence text, int start, int count) {
            for (int i = start; i < start + count; i++) {
                char c = text.charAt(i);
                if (!PhoneNumberUtils.isNonSeparator(c)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Change the default dialing code in future making
         */
        public void setCountry(String country, int countryCode) {
            // Changes only the prefix used by reformat. The formatter keeps the region given at
            // construction.
            mCountryCode = country;
            mCountryCallingCode = countryCode;
        }
    }

    /**
     * @param timeInSec total time in minutes
     * @return formatted time such as "1h43"
     */
    public static String getHourMin(String timeInSec) {
        // The value is whole minutes as a decimal string, e.g. "103" gives "1h43" and "5" gives
        // "0h05". Non-numeric input throws NumberFormatException.
        if (timeInSec == null) {
            return "";
        }

        int totalminutes = Integer.parseInt(timeInSec);
        int hours = totalminutes / 60;
        int mins = totalminutes % 60;

        String minsString = Integer.toString(mins);

        if (mins < 10) {
            minsString = '0' + minsString;
        }

        return hours + "h" + minsString;
    }

}
