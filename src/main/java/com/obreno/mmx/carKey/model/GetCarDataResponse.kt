/*
 * Result of fetching car data: either the data as a string or a CarKeyError.
 */
package com.obreno.mmx.carKey.model

import com.obreno.mmx.carKey.enums.CarKeyError

sealed class GetCarDataResponse {
    class Success(val carData: String) : GetCarDataResponse()
    class Failure(val error: CarKeyError) : GetCarDataResponse()
}
