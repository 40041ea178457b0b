/*
 * Declares dealer-locator queries: a suspend location search that wraps DealerFoundData in a
 * ResultEvent, plus synchronous favorite lookups and per-dealer checks.
 */
package com.peldeto.mym.dealer.domain.repository

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.dealer.domain.entities.DealerFoundData

interface DealerLocatorRepository {

    /**
     * business and source are nullable, while lcdvList must be supplied but may be empty.
     */
    suspend fun findDealersAroundLocation(latitude: Float,
                                          longitude: Float,
                                          business: EnumBusinessMYM?,
                                          lcdvList: List<String>,
                                          source: String?):ResultEvent<DealerFoundData>

    /**
     * All ids come back as one String; null when the user has no preferred APV dealer.
     */
    fun getUserDealerAPVIds(): String?
    fun setDealerFavorite(): DealerMYM?
    fun isDealerFavorite(dealerBO: DealerMYM?, dealerBOFavorite: DealerMYM?): Boolean
    /**
     * Returns an Int resource id chosen from the service code together with the selected and
     * favorite flags.
     */
    fun getDSMarkerResId(serviceCode: String, isSelected: Boolean, isFavorite: Boolean): Int
    /**
     * Each of these checks takes a non-null DealerMYM, unlike isDealerFavorite, which accepts
     * nulls.
     */
    fun isDealerPRDV(dealer: DealerMYM): Boolean
    fun isDealerRI(dealer: DealerMYM): Boolean
    fun isDealerERCS(dealer: DealerMYM): Boolean
    fun isDealerSameCountry(dealer: DealerMYM): Boolean
}
