package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once the activation was finalized with the PIN, or onFailure with the error.
 */
public interface FinalizeActivationCallback
{
    void onSuccess();

    void onFailure(AMError error);
}
