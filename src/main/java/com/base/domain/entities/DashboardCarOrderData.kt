/*
 * Carries three mutable flags, each false unless set at construction.
 */
package com.base.domain.entities

data class DashboardCarOrderData(
    var isDS: Boolean = false,
    var isCitroen: Boolean = false,
    var hasRealVIN: Boolean = false
)
