/*
 * Maps an OrderBO into an OrderBOMyM, passing the fields positionally in constructor order.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.OrderBO

fun OrderBO.toMym(): OrderBOMyM {
    return OrderBOMyM(
        id, userEmail, type, description, currentStep, availableSteps,
        creationDate, updateDate, dealerPhone
    )
}
