package com.peldeto.mym.activity.service;

/**
 * Told by OfferPriceDialog when the user accepts the price of a valet offer.
 */
public interface ReservationListener {

    void onConfirmClicked();
}
