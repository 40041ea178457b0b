package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/** What the transport message manager reassembles: session messages, raw Altran frames, or errors. */
public interface ICeaTransportMsgManagerCallback {
    void onMsgReceived(CeaSessionMsg sessionMsg);

    void onAltranMsgReceived(byte[] altranData);

    void error(CeaError error);
}
