/*
 * Callbacks reporting whether a PIN change succeeded, or its failure status, message and code.
 */
package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

public interface IChangePinCode
{
    void onChangePinCodeSuccess();
    void onChangePinCodeFailure(StrongAuthStatus pStrStatus, String pErrorMessage, int pErrorCode);
}
