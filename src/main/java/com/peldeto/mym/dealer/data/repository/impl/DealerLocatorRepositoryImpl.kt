/*
 * Backs the dealer locator. Dealer classification checks, favorite handling, map marker resource
 * lookup and reading the user's dealer ids all go to DealerLocatorDataSource, while the search
 * around a location goes to BODealerDataSource. Each method forwards its arguments unchanged and
 * returns the source's result, so the class holds no state and adds no rules of its own.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.data.datasources.DealerLocatorDataSource
import com.peldeto.mym.dealer.domain.entities.DealerFoundData
import com.peldeto.mym.dealer.domain.repository.DealerLocatorRepository

class DealerLocatorRepositoryImpl(
    private val dealerLocatorDataSource: DealerLocatorDataSource,
    private val boDealerDataSource: BODealerDataSource
): DealerLocatorRepository {

    override fun getUserDealerAPVIds(): String? {
        // May return null; the class passes that on without a default.
        return dealerLocatorDataSource.getUserDealerAPVIds()
    }

    override fun isDealerFavorite(dealerBO: DealerMYM?, dealerBOFavorite: DealerMYM?): Boolean {
        // Either dealer may be null; how a null compares is left to the data source.
        return dealerLocatorDataSource.isDealerFavorite(dealerBO, dealerBOFavorite)
    }

    override fun setDealerFavorite(): DealerMYM? {
        // Takes no argument and returns whatever DealerMYM, or null, the data source yields; any
        // change it makes happens there.
        return dealerLocatorDataSource.setDealerFavorite()
    }

    override fun isDealerPRDV(dealer: DealerMYM): Boolean {
        return dealerLocatorDataSource.isDealerPRDV(dealer)
    }

    override fun isDealerSameCountry(dealer: DealerMYM): Boolean {
        return dealerLocatorDataSource.isDealerSameCountry(dealer)
    }

    override fun isDealerRI(dealer: DealerMYM): Boolean {
        return dealerLocatorDataSource.isDealerRI(dealer)
    }

    override fun isDealerERCS(dealer: DealerMYM): Boolean {
        return dealerLocatorDataSource.isDealerERCS(dealer)
    }

    override fun getDSMarkerResId(
        serviceCode: String,
        isSelected: Boolean,
        isFavorite: Boolean
    ): Int {
        // The Int resource id is computed entirely by the data source from these three values.
        return dealerLocatorDataSource.getDSMarkerResId(serviceCode, isSelected, isFavorite)
    }

    /**
     * Coordinates are Float, not Double. business and source may be null.
     */
    override suspend fun findDealersAroundLocation(
        latitude: Float,
        longitude: Float,
        business: EnumBusinessMYM?,
        lcdvList: List<String>,
        source: String?
    ): ResultEvent<DealerFoundData> {
        // lcdvList is non-null but may be empty; it and the other arguments pass straight to the
        // remote data source, whose ResultEvent is returned unchanged.
        return boDealerDataSource.findDealersAroundLocation(latitude, longitude, business, lcdvList, source)
    }
}
