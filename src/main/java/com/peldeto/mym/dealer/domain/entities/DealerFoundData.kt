/*
 * Holds latitude and longitude as Floats defaulting to 0, with a dealer list that starts null
 * rather than empty.
 */
package com.peldeto.mym.dealer.domain.entities

import com.base.domain.entities.DealerMYM

class DealerFoundData(var latitude: Float = 0f, var longitude: Float = 0f, var dealerBOs: List<DealerMYM>? = null) {
}
