package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once the PIN code was reset, or onFailure with the error.
 */
public interface ResetPinCallback
{
    void onSuccess();

    void onFailure(AMError error);
}
