/*
 * Contract for the user's preferred dealers, grouped by EnumBusinessMYM type. Add and
 * delete-by-type each have two overloads: one takes a nullable user email and one does not. Reads
 * return DealerBO rather than DealerMYM.
 */
package com.base.data.datasources.db

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

interface DBDealerPreferredDataSource {
    suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean
    suspend fun addUserPreferredDealer(userEmail: String?, dealerMYM: DealerMYM)
    suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM)
    suspend fun deleteUserPreferredDealersByType(userEmail: String?, type: EnumBusinessMYM)
    fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): MutableList<DealerBO>

    suspend fun removeUserPreferredDealer(dealer: DealerMYM):Boolean

    fun getDealerPhoneNumberAPV(): String?
}
