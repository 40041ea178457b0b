package com.obreno.mmx.authent.callbacks;

/**
 * Interface IValidatePhoneNumber
 *
 * Interface de callback sur la validation du numéro de téléphone.
 *
 */
public interface IValidatePhoneNumber
{
    void onValideSuccess();
    void onValidateFailure(String pErrorMessage, int pErrorCode);
}
