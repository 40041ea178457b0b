package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with the CVS access token, or onFailure with the error.
 */
public interface CVSTokenCallback
{
    void onSuccess(String token);

    void onFailure(AMError error);
}
