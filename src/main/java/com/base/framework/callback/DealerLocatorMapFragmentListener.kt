package com.base.framework.callback

import com.peldeto.mmx.dealers.idealers.bo.DealerBO

/**
 * Both methods receive a DealerBO, and only info clicks also carry the search query.
 */
interface DealerLocatorMapFragmentListener {
    // Method to update the dealer selected
    fun onDealerSelected(dealerBO: DealerBO?, showInfoNoServiceO2C: Boolean)

    // Method to handle a click on the dealer info
    fun onDealerInfoClicked(dealerBO: DealerBO?, searchQuery: String?)
}
