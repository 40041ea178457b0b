package com.evrara.apm.sdk;

/**
 * Told when the big badge (the program's full-screen panel) opens and closes.
 */
public interface APMOnBadgeBigListener {

    void onBadgeBigOpening();

    void onBadgeBigOpened();

    void onBadgeBigClosing();

    void onBadgeBigClosed();
}
