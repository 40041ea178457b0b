/*
 * Receives the outcome of one activation request.
 */
package com.obreno.cd2.altranwrapper;

import com.obreno.cd2.altranwrapper.models.AltranMsg;

public interface IAltranActivationCallback {

    void success(AltranMsg altranMsg);
    void error(AltranWrapperResponse response);
}
