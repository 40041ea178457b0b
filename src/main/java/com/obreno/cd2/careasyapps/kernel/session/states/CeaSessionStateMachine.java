package com.obreno.cd2.careasyapps.kernel.session.states;

import com.obreno.cd2.careasyapps.kernel.session.CeaSession;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;

/**
 * A state of the session state machine. Each state checks the messages that go out to and come in
 * from the head unit, and moves its session to the next state.
 */
public abstract class CeaSessionStateMachine {

    protected CeaSession session;

    public abstract CeaSessionStateKey getState();

    public abstract void processOutputMessage(CeaSessionMsg msg) throws CeaSessionStateException;

    public abstract void processInputMessage(CeaSessionMsg msg) throws CeaSessionStateException;
}
