package com.obreno.pims.core.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of a {@link com.obreno.pims.core.managers.PIMSCoreManager} authentication call: the value on
 * success, the authentication manager's error otherwise.
 */
public interface AuthentManagerCallback<T> {
    void onSuccess(T result);
    void onFailure(AMError error);
}
