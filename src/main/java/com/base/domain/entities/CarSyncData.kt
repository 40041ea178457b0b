/*
 * A mutable holder of car sync progress: the current state, an optional contract result and a nav
 * update type.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserContractMergeBO

data class CarSyncData(
    var carSyncState: CarSyncState = CarSyncState.NO_CAR_SYNC,
    var contractResult: ResultEvent<List<UserContractMergeBO>>? = null,
    var navCoUpdatedType: String = "",
)
