/*
 * Runnable that reports a connect timeout to the RCZManager given by init, with code 2201 and the
 * text "Command timeout".
 */
package com.obreno.mmx.rczconnector.timer;

import com.obreno.mmx.rczconnector.manager.RCZManager;
import com.peldeto.mmx.utility.logger.util.Logger;

public class MqttConnectTimer implements Runnable
{


    private RCZManager rczManager;

    @Override
    public void run()
    {
        Logger.get().v(getClass(), "RCZConnector", "run", "");
        rczManager.mqttConnectTimeout(2201,"Command timeout");
        // Drops the manager reference after reporting, so running the same instance again throws
        // NullPointerException unless init is called first.
        rczManager=null;

    }

    public MqttConnectTimer init(RCZManager rczManager)
    {
        Logger.get().v(getClass(), "RCZConnector", "init", "");
        this.rczManager = rczManager;
        return this;
    }

}
