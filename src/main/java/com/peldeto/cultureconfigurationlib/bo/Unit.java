/*
 * Units for distance, volume, consumption, speed and fuel price per volume.
 */
package com.peldeto.cultureconfigurationlib.bo;

public enum Unit {
    KM,
    MI,
    L,
    GAL,
    L100,
    MPG,
    KML,
    MPH,
    KMH,
    CURRENCY_PER_L,
    CURRENCY_PER_GAL,
}
