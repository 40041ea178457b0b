/*
 * Serializes a device's signal commands so that only one is out at a time. addMsg only queues a
 * command, and executeNextMsg sends the head of the queue after wrapping its listener. The first
 * answer for that command, through the wrapper, removes it and sends the next one. For example,
 * with A and B queued, A is sent; A's result removes it and sends B; later results from a
 * subscribed A are only forwarded. The queue and the running slot are guarded by this object's
 * lock.
 */
package com.obreno.cd2.careasyapps.devices;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaEvent;
import com.obreno.cd2.careasyapps.ICallbackListener;
import com.obreno.cd2.careasyapps.IEventCallbackListener;
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener;
import com.obreno.cd2.careasyapps.virtualExecutor.SignalCommand;

import java.util.LinkedList;
import java.util.Map;

/**
 * Queue of a device's signal commands, sent one at a time: the next command goes to the device
 * once the one before it has had its first answer (result, error or subscription success).
 */
public class PoolMsgMannager {

    private final CeaDevice device;
    private final LinkedList<SignalCommand> queue = new LinkedList<>();
    /**
     * The head command that has been sent and awaits its first answer; null when nothing is out.
     */
    private SignalCommand running;

    public PoolMsgMannager(CeaDevice device) {
        this.device = device;
    }

    /**
     * Nothing is sent until executeNextMsg is called.
     */
    public synchronized void addMsg(SignalCommand command) {
        queue.add(command);
    }

    /**
     * @return commands waiting, the one being sent included
     */
    public synchronized int size() {
        return queue.size();
    }

    /**
     * Drops one command; null drops them all.
     */
    public synchronized void removeMsg(SignalCommand command) {
        // Clearing also frees the running slot. A late answer from a dropped command is then
        // ignored, because answered finds it no longer running.
        if (command == null) {
            queue.clear();
            running = null;
        } else {
            queue.remove(command);
            if (running == command) {
                running = null;
            }
        }
    }

    /**
     * Sends the head command unless one is still waiting for its answer.
     */
    public void executeNextMsg() {
        SignalCommand next;
        synchronized (this) {
            if (running != null || queue.isEmpty()) {
                return;
            }
            // The head is peeked, not removed, so the running command stays in the queue and size
            // counts it until it is answered.
            next = queue.peek();
            running = next;
            // Replaces the command's own listener with a wrapper, so that answers reaching the
            // command free the slot.
            next.setCallbackListener(wrap(next, next.getCallbackListener()));
        }
        // Sent outside the lock, so other threads can still add or count commands while the device
        // works on it.
        device.executeCommandFromSignal(next);
    }

    private void answered(SignalCommand command) {
        boolean done;
        synchronized (this) {
            // Only the answer of the running command advances the queue; repeated subscription
            // results for an answered command find it no longer running and change nothing.
            done = running == command;
            if (done) {
                queue.remove(command);
                running = null;
            }
        }
        if (done) {
            // Called after the lock is released; the next command is sent before the answer is
            // forwarded to the original listener.
            executeNextMsg();
        }
    }

    /**
     * Keeps the listener's kind, so subscribe commands still get a subscribe listener.
     */
    private ICallbackListener wrap(final SignalCommand command, final ICallbackListener listener) {
        // Subscribe commands keep a subscribe listener; success, result and error each count as
        // the first answer.
        if (listener instanceof ISubscribeCallbackListener) {
            final ISubscribeCallbackListener subscribeListener = (ISubscribeCallbackListener) listener;
            return new ISubscribeCallbackListener() {
                @Override
                public void success(CeaDevice ceaDevice) {
                    answered(command);
                    subscribeListener.success(ceaDevice);
                }

                @Override
                public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                    answered(command);
                    subscribeListener.result(ceaDevice, result);
                }

                @Override
                public void error(CeaDevice ceaDevice, CeaError error) {
                    answered(command);
                    subscribeListener.error(ceaDevice, error);
                }
            };
        }
        // Other commands always get an event listener, so events reach the original listener when
        // it takes them; events do not count as an answer.
        return new IEventCallbackListener() {
            @Override
            public void ceaEvent(CeaDevice ceaDevice, CeaEvent event) {
                if (listener instanceof IEventCallbackListener) {
                    ((IEventCallbackListener) listener).ceaEvent(ceaDevice, event);
                }
            }

            @Override
            public void result(CeaDevice ceaDevice, Map<String, Object> result) {
                answered(command);
                // A command queued with no listener still advances the queue; its answer is simply
                // not forwarded.
                if (listener != null) {
                    listener.result(ceaDevice, result);
                }
            }

            @Override
            public void error(CeaDevice ceaDevice, CeaError error) {
                answered(command);
                if (listener != null) {
                    listener.error(ceaDevice, error);
                }
            }
        };
    }
}
