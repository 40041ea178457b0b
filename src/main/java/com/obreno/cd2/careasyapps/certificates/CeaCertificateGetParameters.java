/*
 * Bundles the inputs of one certificate request into a value that cannot change after
 * construction, to be read back through its getters by whatever serves the request. The
 * constructor stores each argument as given, with no null or consistency checks.
 */
package com.obreno.cd2.careasyapps.certificates;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

/**
 * A certificate request: which certificate, for which head unit (UIN, only for head-unit
 * certificates), in which environment and cypher, and who gets the answer.
 */
public class CeaCertificateGetParameters {
    private final CeaCertificate certificate;
    private final String uin;
    /**
     * Stored from the constructor's environment argument; the getter keeps the "new" name.
     */
    private final CeaEnvironment newEnvironment;
    private final CeaCertificateCypher newCypher;
    /**
     * Receives the outcome through result(map) or error(CeaError); it has no device argument,
     * since the request is not tied to one.
     */
    private final IBasicCallbackListener callbackListener;

    public CeaCertificateGetParameters(CeaCertificate certificate, String uin, CeaEnvironment environment,
                                       CeaCertificateCypher cypher, IBasicCallbackListener callbackListener) {
        this.certificate = certificate;
        this.uin = uin;
        this.newEnvironment = environment;
        this.newCypher = cypher;
        this.callbackListener = callbackListener;
    }

    public CeaCertificate getCertificate() {
        return certificate;
    }

    public String getUin() {
        return uin;
    }

    public CeaEnvironment getNewEnvironment() {
        return newEnvironment;
    }

    public CeaCertificateCypher getNewCypher() {
        return newCypher;
    }

    public IBasicCallbackListener getCallbackListener() {
        return callbackListener;
    }
}
