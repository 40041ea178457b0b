package com.obreno.mmx.rczconnector.callback;

import com.obreno.mmx.authent.AMError;

/**
 * The answer to an OTP request of the connector: the one-time password, or the authentication error
 * that prevented getting it.
 */
public interface RCZNeedOTPCallback {
    void onOtpSuccess(String otp);

    void onOtpError(AMError error);
}
