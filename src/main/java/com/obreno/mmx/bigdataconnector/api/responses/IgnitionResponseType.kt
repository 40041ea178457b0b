package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Kind of the last ignition event in the vehicle status payload; nothing reads it, so no value is
 * known here and Gson leaves unknown payload values null.
 */
enum class IgnitionResponseType
