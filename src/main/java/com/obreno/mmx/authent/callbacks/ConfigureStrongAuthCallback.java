package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once strong authentication is configured, or onFailure with the error.
 */
public interface ConfigureStrongAuthCallback
{
    void onSuccess();

    void onFailure(AMError error);
}
