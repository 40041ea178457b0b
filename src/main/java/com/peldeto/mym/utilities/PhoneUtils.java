package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * Static forms of the phone, share and mail actions of the app's screens; the work is done by
 * {@link com.base.utils.PhoneUtils}.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** Opens the dialer with the number; a null or empty number does nothing. */
    public static void callNumber(Context context, String phoneNumber) {
        if (context != null && phoneNumber != null) {
            new com.base.utils.PhoneUtils(context).callNumber(phoneNumber);
        }
    }

    public static void shareFile(Activity activity, String subject, String body, Uri fileURI, String mimeType) {
        new com.base.utils.PhoneUtils(activity).shareFile(activity, subject, body, fileURI, mimeType);
    }

    public static void sendEmail(Context context, String[] emailAddresses, String subject, String text) {
        new com.base.utils.PhoneUtils(context).sendEmail(emailAddresses, subject, text);
    }

    /**
     * The mobile number as the servers take it: without the spaces, dots, dashes and brackets that
     * are typed to read it, and with an international "00" prefix written "+".
     */
    public static String formatMobileNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String number = phoneNumber.replaceAll("[\\s.\\-()]", "");
        if (number.startsWith("00")) {
            number = "+" + number.substring(2);
        }
        return number;
    }
}
