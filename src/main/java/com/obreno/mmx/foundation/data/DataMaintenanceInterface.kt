package com.obreno.mmx.foundation.data

import com.obreno.mmx.foundation.data.store.PimsDaoException
import com.obreno.mmx.foundation.tools.DataFormat

import org.json.JSONException

/**
 * Contract for adaptors that move stored data in and out as text in a DataFormat. Both methods
 * suspend, so they must be called from a coroutine. A failure surfaces as PimsDaoException, and
 * export may also throw JSONException.
 */
interface DataMaintenanceInterface {

    /**
     * This method describe the protocol that should be implemented by any adaptor to export the data according
     * to a given format
     * @param format the data format
     * @param whereClause if needs, a where clause to filter the data
     * @param skipFields list of the field needs to be hidden from the dump
     * @return the data in the asked format
     */
    @Throws(PimsDaoException::class, JSONException::class)
    suspend fun export(format: DataFormat, whereClause: Map<String, Any>? = null, skipFields: List<String>? = null, nullableFields: List<String>? = null) : String?

    /**
     * This method describe the protocol that should be implemented by any adaptor to import the data according
     * to the given format
     * @param type the type of data to import
     * @param format the data format
     * @param data the data to import
     */
    @Throws(PimsDaoException::class)
    suspend fun import(type: Class<*>, format: DataFormat, data: String) : Unit
}
