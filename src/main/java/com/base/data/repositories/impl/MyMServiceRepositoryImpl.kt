package com.base.data.repositories.impl

import com.base.data.datasources.MyMServiceDataSource
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.MyMServiceRepository

/**
 * Maps the service's merged cars to UserCarMYM; cars that do not map are left out of the list.
 */
class MyMServiceRepositoryImpl(private val myMServiceDataSource: MyMServiceDataSource) : MyMServiceRepository {

    override fun getUserEmail(): String = myMServiceDataSource.getUserEmail()

    override fun getSelectedCar(): UserCarMYM? = myMServiceDataSource.getSelectedCar()?.toMym()

    override fun listUserCars(): List<UserCarMYM> = myMServiceDataSource.listUserCars().mapNotNull { it?.toMym() }
}
