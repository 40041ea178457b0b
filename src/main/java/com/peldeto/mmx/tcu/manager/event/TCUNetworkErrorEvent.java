/*
 * Empty event class whose type alone carries its meaning; it holds no data.
 */
package com.peldeto.mmx.tcu.manager.event;

public class TCUNetworkErrorEvent {

    public TCUNetworkErrorEvent() {
    }

}
