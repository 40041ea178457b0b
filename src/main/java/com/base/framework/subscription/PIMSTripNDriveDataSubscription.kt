/*
 * Bundles five observables: a trip, a TnDConnection, a TripImportResult, and two String feeds, for
 * migration events and privacy status. All five types are non-null, so none of them delivers null.
 */
package com.base.framework.subscription

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.framework.datasources.impl.pims.models.TripImportResult

class PIMSTripNDriveDataSubscription {

    val tripObservable = GenericObservable.create<TripBOMyM>()

    val connectionObservable = GenericObservable.create<TnDConnection>()

    val importedTripsObservable = GenericObservable.create<TripImportResult>()

    val tripsMigrationEventsObservable = GenericObservable.create<String>()

    val privacyStatusObservable = GenericObservable.create<String>()

}
