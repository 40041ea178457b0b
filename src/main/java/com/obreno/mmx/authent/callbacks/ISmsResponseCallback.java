package com.obreno.mmx.authent.callbacks;

/**
 * Interface ISmsResponseCallback
 *
 * Interface de callback réponse au SMS.
 *
 */
public interface ISmsResponseCallback
{
    void success();
    void failure(String pErrorMessage, int pErrorCode);
}
