/*
 * Wraps a nullable Int count that defaults to null when omitted.
 */
package com.base.framework.datasources.impl.pims.models

data class TripsCountResponse(
    var count: Int? = null
)
