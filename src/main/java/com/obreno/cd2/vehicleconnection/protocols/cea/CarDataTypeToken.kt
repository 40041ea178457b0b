/*
 * Captures HashMap<String, String> as a Gson type, so a JSON object can be read into string pairs.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import com.google.gson.reflect.TypeToken

internal class CarDataTypeToken : TypeToken<HashMap<String, String>>()
