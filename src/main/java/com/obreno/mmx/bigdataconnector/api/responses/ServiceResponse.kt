/*
 * Mutable pair of a service type and its update time string, both nullable.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class ServiceResponse {

    var type: ServiceTypeResponse? = null
    var updatedAt: String? = null
}
