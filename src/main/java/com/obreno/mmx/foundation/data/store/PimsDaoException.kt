package com.obreno.mmx.foundation.data.store

import com.obreno.mmx.foundation.monitoring.PIMSError

/**
 * Error wrapping a [PIMSError] encountered while treating a DAO
 */
data class PimsDaoException(
        val error: PIMSError
) : Throwable()
