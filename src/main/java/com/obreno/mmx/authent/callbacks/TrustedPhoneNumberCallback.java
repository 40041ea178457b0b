package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with the trusted phone number (may be null), or onFailure with the error.
 */
public interface TrustedPhoneNumberCallback
{
    void onSuccess(String phoneNumber);

    void onFailure(AMError error);
}
