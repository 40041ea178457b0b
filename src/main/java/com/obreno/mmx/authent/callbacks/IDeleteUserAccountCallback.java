package com.obreno.mmx.authent.callbacks;

/**
 * Interface IDeleteUserAccountCallback
 *
 * Interface utilisée en callback pour la suppression du compte utilisateur.
 *
 */
public interface IDeleteUserAccountCallback
{
    /**
     * Callback en cas de succés.
     */
    void onDeleteUserAccountSuccess();

    /**
     * Callback en cas d'échec.
     *
     * @param pErrorMessage String
     * @param pErrorCode    int
     */
    void onDeleteUserAccountFailure(String pErrorMessage, int pErrorCode);

}
