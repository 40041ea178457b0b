package com.obreno.mmx.authent.callbacks;

/**
 * Interface de callback pour la demande du numéro de téléphone
 *
 */
public interface IGetTrustedPhoneNumber
{
    void onSuccess(String pPhoneNumber);

    void onFailure(String pErrorMessage, int pErrorCode);
}
