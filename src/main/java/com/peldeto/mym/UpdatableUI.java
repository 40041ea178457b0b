package com.peldeto.mym;

/** A screen that redraws itself from the data it holds (e.g. after a refresh of the LEV data). */
public interface UpdatableUI {
    void updateUI();
}
