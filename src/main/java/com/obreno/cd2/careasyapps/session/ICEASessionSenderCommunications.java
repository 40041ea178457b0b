/*
 * Callbacks a session's sender side uses to register and unregister named timer threads, trigger
 * timeout handling and report errors through a CEAStatus.
 */
package com.obreno.cd2.careasyapps.session;

import com.obreno.cd2.careasyapps.status.CEAStatus;

public interface ICEASessionSenderCommunications {

    void registerSenderThread(String logicalTimerName, Object invokingObject);

    void registerTimeoutSenderThread(String logicalTimerName) throws InterruptedException;

    void unregisterSenderThread(String logicalTimerName);

    void onError(CEAStatus statusBuilder);

    void timeoutHandling();
}
