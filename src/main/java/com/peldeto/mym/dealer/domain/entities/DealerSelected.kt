/*
 * Pairs an optional chosen dealer with a no-service information flag, false by default.
 */
package com.peldeto.mym.dealer.domain.entities

import com.base.domain.entities.DealerMYM

class DealerSelected(
    var dealerBO: DealerMYM? = null,
    var showInfoNoServiceO2C: Boolean = false
)
