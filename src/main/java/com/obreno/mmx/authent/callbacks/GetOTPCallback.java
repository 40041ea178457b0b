package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with the one-time password, or onFailure with the error.
 */
public interface GetOTPCallback
{
    void onSuccess(String otp);

    void onFailure(AMError error);
}
