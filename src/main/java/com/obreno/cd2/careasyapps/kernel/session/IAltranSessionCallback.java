package com.obreno.cd2.careasyapps.kernel.session;

/** Receives the Altran frames that arrive on a CEA session's transport. */
public interface IAltranSessionCallback {
    void onAltranData(byte[] altranData);
}
