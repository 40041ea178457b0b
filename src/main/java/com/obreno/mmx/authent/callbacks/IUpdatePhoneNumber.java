package com.obreno.mmx.authent.callbacks;

/**
 * Interface IUpdatePhoneNumber
 *
 * Interface de callback mise à jour du numéro de téléphone.
 *
 */
public interface IUpdatePhoneNumber
{
    void onUpdateSuccess();

    void onUpdateFailure(String pErrorMessage, int pErrorCode);

    void needCodePin();

}
