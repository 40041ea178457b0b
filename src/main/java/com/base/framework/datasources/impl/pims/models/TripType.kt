/*
 * Enumerates two trip kinds, CURRENT and UNKNOWN, which carry no extra data.
 */
package com.base.framework.datasources.impl.pims.models

enum class TripType {
    CURRENT,
    UNKNOWN
}
