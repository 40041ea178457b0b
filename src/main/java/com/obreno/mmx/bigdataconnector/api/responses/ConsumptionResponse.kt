/*
 * Holds one energy consumption reading; setters are private, so code outside the class can read
 * type and value but not assign them.
 */
package com.obreno.mmx.bigdataconnector.api.responses

import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType

class ConsumptionResponse {
    /**
     * Energy type.
     */
    var type: BDEnergyType? = null
        private set

    /**
     * Consumption value.
     */
    var value: Double = 0.0
        private set
}
