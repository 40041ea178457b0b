package com.peldeto.mmx.car.protocol.smartapps.event;

/**
 * Event to propagate TokenError for Yes service
 */
public class YesTokenErrorEvent {

    /**
     * Stored as given; a null uin is not checked here.
     */
    private String uin;

    public YesTokenErrorEvent(String uin) {
        this.uin = uin;
    }

    public String getUin() {
        return uin;
    }
}
