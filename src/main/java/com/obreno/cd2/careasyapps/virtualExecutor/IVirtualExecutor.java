package com.obreno.cd2.careasyapps.virtualExecutor;

/**
 * Rewrites one virtual signal command into the commands really sent to the device.
 */
public interface IVirtualExecutor {

    /**
     * @param signalCommand the command asked for by the application
     * @return the commands to run in its place, in order
     */
    SignalCommand[] execute(SignalCommand signalCommand);
}
