package com.peldeto.mym.tmts.domain.entities

import com.base.domain.entities.CarSyncState

/**
 *Car Details to switch and how->connected or Disconnected
 */

data class SwitchCarResponse(
	var carSyncState: CarSyncState = CarSyncState.NO_CAR_SYNC,
	var isFromQuote: Boolean = false
)
