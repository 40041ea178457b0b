// Stand-in for the Flic 2 SDK (not served): the events a paired Flic 2 button reports.
package io.flic.flic2libandroid;

public interface Flic2ButtonListener {
    void onReady(Flic2Button button, long timestamp);

    void onConnect(Flic2Button button);

    void onDisconnect(Flic2Button button);

    void onUnpaired(Flic2Button button);

    void onButtonSingleOrDoubleClickOrHold(Flic2Button button, boolean wasQueued, boolean lastQueued,
                                           long timestamp, boolean isSingleClick, boolean isDoubleClick,
                                           boolean isHold);
}
