/*
 * Answers dealer-locator questions by converting DealerMYM values to the MMX form and delegating
 * to DealerHelper. It reads the user's preferred APV dealer through UserProfileService, using the
 * email from the user database. It also resolves marker icon drawables by name.
 * getUserDealerAPVIds stores the dealer and id it finds in fields, overwriting them on each call.
 */
package com.peldeto.mym.dealer.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.toMym
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.dealer.data.datasources.DealerLocatorDataSource
import com.peldeto.mym.utilities.DealerHelper

class DealerLocatorDataSourceImpl(
    private val context: Context,
    private val dbUserDataSource: DBUserDataSource
) : DealerLocatorDataSource() {
    /**
     * Assigned only when the preferred list is non-empty; in the other case only the id field is
     * reset, to null.
     */
    private lateinit var userDealerAPV: DealerBO
    private var userDealerAPVId: String? = null

    private val DEALER_PREF_TYPE = EnumBusiness.APV
    private val FAVORITE_SELECTED = "_favorite_selected"
    private val SELECTED = "_selected"
    private val FAVORITE_UNSELECTED = "_favorite_unselected"
    private val UNSELECTED = "_unselected"
    private val ICDEALERLOCATOR = "ic_dealer_locator_"

    /**
     * Takes the first preferred APV dealer; a null or empty list yields null.
     */
    override fun getUserDealerAPVIds(): String? {
        val dealers = UserProfileService.getInstance()
            .listUserPrefererredDealers(dbUserDataSource.getUserEmail(), DEALER_PREF_TYPE)
        if (dealers?.isNotEmpty() == true) {
            userDealerAPV = dealers.get(0)
            userDealerAPVId = userDealerAPV.id
        } else
            userDealerAPVId = null

        return userDealerAPVId
    }

    /**
     * Returns false if either dealer is null; ids are compared ignoring case, so "ab12" equals
     * "AB12".
     */
    override fun isDealerFavorite(dealer: DealerMYM?, dealerBOFavorite: DealerMYM?): Boolean =
        dealer != null && dealerBOFavorite != null && dealer.toMMX()
            .id.equals(dealerBOFavorite.toMMX().id, true)

    override fun setDealerFavorite(): DealerMYM? =
        DealerHelper.getPreferedDealer(EnumBusiness.APV)?.toMym()

    override fun isDealerPRDV(dealer: DealerMYM): Boolean =
        DealerHelper.isDealerPRDV(dealer.toMMX())

    override fun isDealerSameCountry(dealer: DealerMYM): Boolean =
        DealerHelper.isDealerSameCountry(context, dealer.toMMX())

    override fun isDealerRI(dealer: DealerMYM): Boolean = DealerHelper.isDealerRI(dealer.toMMX())

    override fun isDealerERCS(dealer: DealerMYM): Boolean =
        DealerHelper.isDealerERCS(dealer.toMMX())

    /**
     * Builds a drawable name from the prefix, the service code and a state suffix; for example,
     * code "X" that is selected but not favorite gives "ic_dealer_locator_X_selected".
     * getIdentifier returns 0 when no drawable has that name.
     */
    override fun getDSMarkerResId(serviceCode: String, isSelected: Boolean, isFavorite: Boolean): Int {
        val iconName = ICDEALERLOCATOR + serviceCode +
                if (isSelected && isFavorite)
                    FAVORITE_SELECTED
                else if (isSelected)
                    SELECTED
                else if (isFavorite)
                    FAVORITE_UNSELECTED
                else
                    UNSELECTED

        return context.resources.getIdentifier(iconName, "drawable", context.packageName)
    }

}
