/*
 * Runnable that, when run, asks the manager set by init for the pending request matching its
 * correlation ID. If one is returned, it hands that request to remoteRequestTimeout. init returns
 * this, so creation and setup can be chained, and getCorrelationId exposes the ID being watched.
 */
package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.bo.RemoteRequest;
import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

public class RemoteRequestTimeoutTimer implements Runnable
{

    private String correlationId;
    private RCZManager rczManager;

    @Override
    public void run()
    {
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        RemoteRequest remoteRequest = null;
        // Without init both fields are null, so run only logs.
        if(correlationId != null && rczManager != null)
        {
            remoteRequest = rczManager.getRequestForCorrelationId(correlationId);
            Logger.get().d(getClass(), "RCZConnector", "run", "rcz command with correlationId " + correlationId + " has timedOut");
        }

        // A null lookup means the manager holds no request for this ID, so nothing is reported and
        // the manager reference is kept.
        if(remoteRequest != null)
        {
            rczManager.remoteRequestTimeout(remoteRequest);
            // Cleared only after a reported timeout; a later run then skips the lookup because the
            // manager is null.
            rczManager=null;
        }

    }

    public RemoteRequestTimeoutTimer init(RCZManager rczManager, String correlationId)
    {
        Logger.get().v(getClass(), "RCZConnector", "init", "correlationId: " + correlationId);
        this.rczManager = rczManager;
        this.correlationId = correlationId;
        return this;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }
}
