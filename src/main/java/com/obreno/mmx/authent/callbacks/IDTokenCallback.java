package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with the OpenID id token, or onFailure with the error.
 */
public interface IDTokenCallback
{
    void onSuccess(String idToken);

    void onFailure(AMError error);
}
