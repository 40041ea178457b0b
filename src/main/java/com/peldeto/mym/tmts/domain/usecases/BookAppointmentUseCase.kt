/*
 * Exposes two appointment-booking flags read from shared preferences, and hands out a new empty
 * mutable list of OperationBO on each call.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.OperationBO

class BookAppointmentUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    fun isPrdvActive() = sharedPreferenceRepository.isPrdvActive()

    fun isPrdvNative() = sharedPreferenceRepository.isPrdvNative()

    fun getOperationBO(): MutableList<OperationBO> = mutableListOf()
}
