package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once the operation succeeded, or onFailure with the error.
 */
public interface AMCallback
{
    void onSuccess();

    void onFailure(AMError error);
}
