package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once the trusted phone number was updated, or onFailure with the error.
 */
public interface UpdatePhoneNumberCallback
{
    void onSuccess();

    /** The update needs the user to confirm with the strong-authentication PIN first. */
    void onNeedCodePin();

    void onFailure(AMError error);
}
