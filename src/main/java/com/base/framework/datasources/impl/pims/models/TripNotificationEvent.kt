/*
 * Carries a non-null migrationState string that defaults to empty.
 */
package com.base.framework.datasources.impl.pims.models

data class TripNotificationEvent(
    var migrationState: String = ""
)
