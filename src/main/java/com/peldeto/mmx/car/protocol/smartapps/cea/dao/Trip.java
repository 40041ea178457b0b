package com.peldeto.mmx.car.protocol.smartapps.cea.dao;

/**
 * A trip of the SmartApps v2 (CEA) database, with the fields of a SmartApps v1 trip.
 */
public class Trip extends com.peldeto.carprotocol.smartapps.dao.Trip {
}
