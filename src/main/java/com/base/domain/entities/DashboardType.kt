/*
 * Declares seven fixed dashboard kinds, one constant per variant.
 */
package com.base.domain.entities

enum class DashboardType {
    NO_VEHICLE_TYPE,
    ISORDER_TYPE,
    NOT_CONNECTABLE_TYPE,
    CONNECTABLE_TYPE,
    LEV_TYPE,
    LEV_DEMO_TYPE,
    AMI_TYPE
}
