/*
 * Fetches alerts by delegating to the repository's own getBTAAlertsFromDB, adding no logic of its
 * own.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.AlertBOMYM

internal suspend fun getBTAAlertsFromDBOnIo(impl: BTATripsRepositoryImpl): List<AlertBOMYM> =
    impl.getBTAAlertsFromDB()
