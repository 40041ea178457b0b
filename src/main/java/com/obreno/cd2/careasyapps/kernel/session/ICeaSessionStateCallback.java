package com.obreno.cd2.careasyapps.kernel.session;

/**
 * Implemented by listeners told when the HU side ends the session.
 */
public interface ICeaSessionStateCallback
{

    /**
     * the session has been closed by HU
     */
    public void onCeaSessionClosedByHU();

}
