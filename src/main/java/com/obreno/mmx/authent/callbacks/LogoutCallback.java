package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess once the user is logged out, or onFailure with the error.
 */
public interface LogoutCallback
{
    void onSuccess();

    void onFailure(AMError error);
}
