package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.util.LRRError;

/**
 * The application's answer when a remote command needs a one-time password: the OTP, or the error
 * that prevented getting it.
 */
public interface LRRNeedOTPCallback {
    void onOtpSuccess(String otp);

    void onOtpError(LRRError error);
}
