/*
 * Declares dealer-locator helpers: reading the user's dealer APV ids, picking a marker resource
 * for a service code and its selected or favorite state, comparing a dealer with the favorite, and
 * yes-or-no checks on a dealer.
 */
package com.peldeto.mym.dealer.data.datasources

import com.base.domain.entities.DealerMYM

abstract class DealerLocatorDataSource {
    abstract fun getUserDealerAPVIds(): String?
    abstract fun getDSMarkerResId(serviceCode: String, isSelected: Boolean, isFavorite: Boolean): Int
    abstract fun setDealerFavorite(): DealerMYM?
    abstract fun isDealerFavorite(dealerBO: DealerMYM?, dealerBOFavorite: DealerMYM?): Boolean
    abstract fun isDealerSameCountry(dealer: DealerMYM): Boolean
    abstract fun isDealerRI(dealer: DealerMYM): Boolean

    abstract fun isDealerERCS(dealer: DealerMYM): Boolean

    abstract fun isDealerPRDV(dealer: DealerMYM): Boolean
}
