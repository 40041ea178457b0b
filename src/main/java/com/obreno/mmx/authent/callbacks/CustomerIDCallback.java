package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with the customer id read from the id token, or onFailure with the error.
 */
public interface CustomerIDCallback
{
    void onSuccess(String customerId);

    void onFailure(AMError error);
}
