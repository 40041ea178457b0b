package com.peldeto.mym.vehicle.data.datasources.impl

/**
 * The Kuantic page's base address from the parameters, and the language of the saved culture.
 */
interface B9EDataSource {
    fun getBaseKuanticUrl(): String?
    fun getLanguage(): String?
}
