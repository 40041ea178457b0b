/*
 * Fixed values used across the connector: request locale, paging range and size, development path
 * and client id, per-brand B2C client names, a cache key and validity, an enum fallback and a
 * component name.
 */
package com.obreno.mmx.bigdataconnector.utils

object Constants {
    const val LOCALE = "fr-FR"
    const val INDEX_RANGE = "0-"
    const val PAGE_SIZE = "60"
    const val DEV_PATH = "/dev/public"
    const val DEV_CLIENT_ID = "YOUR_DEV_CLIENT_ID"
    const val CLIENT_B2C_OPEL = "clientsB2COpel"
    const val CLIENT_B2C_PEUGEOT = "clientsB2CPeugeot"
    const val CLIENT_B2C_VAUXHALL = "clientsB2CVauxhall"
    const val CLIENT_B2C_DS = "clientsB2CDS"
    const val CLIENT_B2C_CITROEN = "clientsB2CCitroen"
    /**
     * Storage uses this as the key for the serialised vehicle id in its vehicle id preferences.
     */
    const val VEHICLE_ID_CACHED_KEY = "VEHICLE_ID"
    const val VEHICLE_ID_VALIDITY_HOUR = 24
    const val ENUM_DEFAULT_VALUE = "UNKNOWN"
    const val COMPONENT_NAME = "BDCConnector"
}
