package com.peldeto.mmx.car.protocol.strategy.service;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;

import java.util.Comparator;

/**
 * Orders trips merged from several car protocols by start date, the latest first (as the trips list shows them).
 */
public class TripDateComparator implements Comparator<TripBO> {

    @Override
    public int compare(TripBO first, TripBO second) {
        return second.getCarInfoStart().getDateInfo().compareTo(first.getCarInfoStart().getDateInfo());
    }
}
