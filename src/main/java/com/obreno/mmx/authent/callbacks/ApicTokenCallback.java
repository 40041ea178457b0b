package com.obreno.mmx.authent.callbacks;

/**
 * Interface callback apic token
 *
 */
public interface ApicTokenCallback
{
    /**
     * Fonction to callback the success of the apic token request
     * @param pApicToken pApicToken
     */
    void onApicTokenSuccess(String pApicToken);

    /**
     * Fonction to callback the HTTP error of the apic token request
     * @param pErrorCode pErrorCode
     * @param pErrorMessage pErrorMessage
     */
    void onApicTokenError(int pErrorCode, String pErrorMessage);
}
