/*
 * Passes car UIN operations for a VIN straight to UserCarUINDAO. Deletion and insertion return the
 * DAO's Boolean result, and inserts first map each UserCarUINMyM to its DAO form with toMMX.
 * Listing suspends and returns the DAO's UserCarUINBO objects without converting them.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserCarUINDataSource
import com.base.domain.entities.UserCarUINMyM
import com.base.domain.entities.toMMX
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO

class DBUserCarUINDataSourceImpl(private val userCarUINDAO: UserCarUINDAO): DBUserCarUINDataSource {

    override fun deleteCarUINs(vin: String): Boolean {
        return userCarUINDAO.deleteCarUINsForVIN(vin)
    }

    override fun insertCarUINs(list: List<UserCarUINMyM>, vin: String): Boolean {
        return userCarUINDAO.insertCarUINs(list.map {it.toMMX() }, vin)
    }

    override suspend fun listCarUINs(vin: String): List<UserCarUINBO> {
        return userCarUINDAO.listCarUINs(vin)
    }
}
