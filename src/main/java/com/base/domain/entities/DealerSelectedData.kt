/*
 * Bundles a mutable DealerBO with a mutable isInEdition flag.
 */
package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.DealerBO

data class DealerSelectedData(
    var dealerBO: DealerBO,
    var isInEdition: Boolean) {
}
