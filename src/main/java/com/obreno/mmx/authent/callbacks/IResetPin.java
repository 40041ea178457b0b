/*
 * Callbacks reporting a PIN reset outcome: success, or failure with a status, message and error
 * code.
 */
package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * Interface IResetPin
 */
public interface IResetPin
{
    void onResetPinSuccess();
    void onResetPinFailure(StrongAuthStatus pStatus, String pErrorMessage, int pErrorCode);
}
