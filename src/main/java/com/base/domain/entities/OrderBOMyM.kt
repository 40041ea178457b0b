/*
 * Domain-side order record that toMMX turns back into an OrderBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.OrderBO
import java.util.Date

data class OrderBOMyM(
    var id: String?,
    val userEmail: String?,
    val type: String?,
    val description: String?,
    val currentStep: Int?,
    val availableSteps: List<Int>?,
    val creationDate: Date?,
    val updateDate: Date?,
    val dealerPhone: String?
) {
    /**
     * Builds a new OrderBO and copies all nine fields across by assignment.
     */
    fun toMMX() : OrderBO {
        return OrderBO().also {
            it.id = id
            it.userEmail = userEmail
            it.type = type
            it.description = description
            // A missing step becomes 0, so an order whose currentStep is null comes back as 0
            // after toMMX followed by toMym.
            it.currentStep = currentStep?: 0
            it.availableSteps = availableSteps
            it.creationDate = creationDate
            it.updateDate = updateDate
            it.dealerPhone = dealerPhone
        }
    }
}
