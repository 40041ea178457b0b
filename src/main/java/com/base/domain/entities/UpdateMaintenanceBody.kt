/*
 * Every field is nullable and defaults to null, so a body can carry any subset of values.
 */
package com.base.domain.entities

data class UpdateMaintenanceBody (
        var mid : Long?=null,
        var age : Float?=null,
        var distance : Long?=null,
        var control : String?=null,
        var mileage : Long?=null,
        var timestamp : Long?=null,
        var cost : Float?=null,
        var comments : String?=null,
        var reference : String?=null
)
