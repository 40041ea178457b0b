/*
 * Carries total and imported counts as nullable Numbers that have no defaults.
 */
package com.base.framework.datasources.impl.pims.models

data class TripImportResult(
    var total: Number?,
    var imported: Number?
)
