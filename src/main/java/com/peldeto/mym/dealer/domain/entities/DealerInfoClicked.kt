/*
 * Couples a nullable dealer with a nullable query string that defaults to empty rather than null.
 */
package com.peldeto.mym.dealer.domain.entities

import com.base.domain.entities.DealerMYM

class DealerInfoClicked(var dealerBO: DealerMYM? = null, var searchQuery: String? = "") {
}
