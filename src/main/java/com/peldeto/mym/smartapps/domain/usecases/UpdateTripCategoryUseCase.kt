/*
 * Saves a user trip category and keeps the trip list's category filter in step with it. invoke
 * stores the category, then adds it to the filter when it is enabled and removes it otherwise.
 * deleteTripCategory stores the category, finds the category with id 0, and lists the selected
 * car's trips in the deleted category. It moves each of those trips to the id 0 category through
 * the trip repository. On success and on error alike, it drops the category's filter and calls the
 * view-model callback from inside the listener.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger

class UpdateTripCategoryUseCase(
    private val tripCategoryRepository: TripCategoryRepository,
    private val tripsProviderRepository : TripsProviderRepository,
    private val carRepository : CarRepository,
    private val pimsTripNDriveRepository : PIMSTripNDriveRepository
) {
    @Throws
    suspend operator fun invoke(
        categoryMyM : TripCategoryMyM
    ){
        tripCategoryRepository.addUpdateUserTripCategory(categoryMyM)
        if (categoryMyM.isEnabled) {
            tripsProviderRepository.addFilterCategory(categoryMyM)
        } else {
            tripsProviderRepository.removeCategoryFilter(categoryMyM)
        }
    }

    @Throws
    suspend fun deleteTripCategory(
        categoryMyM : TripCategoryMyM,
        viewModelCallback : () -> Unit
    ){
        tripCategoryRepository.addUpdateUserTripCategory(categoryMyM)
        // first throws NoSuchElementException when the returned list holds no category with id 0,
        // and that happens before any trip is listed.
        var defaultCategory = tripCategoryRepository.getTripCategoryList(true).first { it.id == 0}
        var selectedCarVin = carRepository.getSelectedCarVin()
        // The trips are requested for the deleted category's id only, so the listener receives
        // just the trips that need reassigning.
        pimsTripNDriveRepository.listTrips(selectedCarVin, setOf(categoryMyM.id), object : CallBackListener<List<TripBOMyM>> {
            override fun invoke(result: List<TripBOMyM>) {
                if (!result.isNullOrEmpty()) {
                    for (trip in result.toList()) {
                        trip.category = defaultCategory
                        pimsTripNDriveRepository.updateTrip(trip)
                    }
                }
                tripsProviderRepository.removeCategoryFilter(categoryMyM)
                viewModelCallback()
            }
            // A failed listing still removes the filter and calls back, so the trips keep their
            // old category while the filter no longer holds it.
            override fun onError(error: Failure) {
                MyMLogger.e(LogCategory.PIMS, "Pims listTripsByDatesAndCategory error ${error.errorCode}:${error.errorLabel}")
                tripsProviderRepository.removeCategoryFilter(categoryMyM)
                viewModelCallback()
            }
        })
    }
}
