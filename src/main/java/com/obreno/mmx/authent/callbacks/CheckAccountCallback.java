package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.AMLockedStatus;

/**
 * Result of an authentication manager call: onSuccess with the lock status of the strong-authentication account, or onFailure with the error.
 */
public interface CheckAccountCallback
{
    void onSuccess(AMLockedStatus status);

    void onFailure(AMError error);
}
