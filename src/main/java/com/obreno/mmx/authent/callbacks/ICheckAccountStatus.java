package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.enums.StrongAuthStatus;

/**
 * Interface ICheckAccountStatus
 *
 */
public interface ICheckAccountStatus
{
    /**
     * Callback pour reporter le résultat de vérification de compte.
     * @param pIsEnrolled isEnrolled
     */
    void onCheckSuccess(boolean pIsEnrolled);

    /**
     * Callback pour reporter une erreur lors de la vérification de compte.
     * @param pStatus status
     * @param pHttpErrorCode pHttpErrorCode
     */
    void onCheckFailure(StrongAuthStatus pStatus, int pHttpErrorCode);
}
