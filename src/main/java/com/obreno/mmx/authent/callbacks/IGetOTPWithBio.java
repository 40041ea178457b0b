package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * This interface define callbacks for the Secure service get OTP with biometrics.
 *
 */
public interface IGetOTPWithBio
{

    void displayUIBio();

    void onGetOTPSuccess(String otp);

    void onGetOTPFailure(StrongAuthStatus authStatus, String response, int responseCode);

}
