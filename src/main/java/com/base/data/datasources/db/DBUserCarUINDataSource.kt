/*
 * Stored UINs of a car by VIN: delete them, insert a list, or list them in a coroutine. Inserts
 * take UserCarUINMyM, while the listing returns UserCarUINBO.
 */
package com.base.data.datasources.db

import com.base.domain.entities.UserCarUINMyM
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

interface DBUserCarUINDataSource {
    fun deleteCarUINs(vin: String): Boolean
    fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean
    suspend fun listCarUINs(vin: String): List<UserCarUINBO>
}
