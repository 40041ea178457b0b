package com.peldeto.mym.vehicle.domain.repository

/**
 * What the B9E (Kuantic) web page is opened with: its base address and the user's language.
 */
interface B9ERepository {
    fun getBaseKuanticUrl(): String?
    fun getLanguage(): String?
}
