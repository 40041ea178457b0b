package com.base.domain.entities

/**
 * MaintenancePCDRequestBody.kt
 * @description: request body carrying the mileage and the maintenance data
 * @property mileage : vehicle mileage
 * @property timeStamp : timestamp
 * @property beforeMaintenance : @see BeforeMaintenance
 */

data class MaintenancePCDRequestBody(
    var mileage : Long? =null,

    var timeStamp : Long? = null,

    var beforeMaintenance : BeforeMaintenance? = null

)
