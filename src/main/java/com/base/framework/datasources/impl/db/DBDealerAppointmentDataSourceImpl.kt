/*
 * Reads a dealer appointment from its DAO, using the current user and the selected car taken from
 * the repositories.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerAppointmentDataSource
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO

class DBDealerAppointmentDataSourceImpl(private val dealerAppointmentDAO: DealerAppointmentDAO,
                                        private val userRepository: UserRepository,
                                        private val carRepository: CarRepository ) : DBDealerAppointmentDataSource {

    /**
     * The lookup key is the user's email, the currently selected VIN and the id. Changing the
     * selected car therefore changes which appointment is found.
     */
    override suspend fun getDealerByAppointmentId(appointmentId: String): DealerAppointmentBO? {
        return dealerAppointmentDAO.getById(userRepository.getUserEmail(),
                carRepository.getSelectedCarVin(), appointmentId)
    }
}
