/*
 * Callbacks reporting an account unlock outcome: success, or failure carrying a status, message
 * and error code.
 */
package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * Interface IUnlockAccount
 */
public interface IUnlockAccount
{
    void onUnlockAccountSuccess();
    void onUnlockAccountFailure(StrongAuthStatus status, String errorMessage, int errorCode);
}
