package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Base of the vehicle data payloads.
 */
open class BdBaseResponse
