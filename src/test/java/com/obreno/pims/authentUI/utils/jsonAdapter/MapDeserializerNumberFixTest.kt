package com.obreno.pims.authentUI.utils.jsonAdapter

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test

/** A JSON map read with the number fix, registered as the authentication's Gson registers it. */
class MapDeserializerNumberFixTest {

    private val type = object : TypeToken<Map<String, Any?>>() {}.type
    private val gson = GsonBuilder().registerTypeAdapter(type, MapDeserializerNumberFix()).create()

    @Test
    fun numbersKeepTheirValueInTheNarrowestType() {
        val map: Map<String, Any?> = gson.fromJson("""{"count":42,"ratio":0.5,"latitude":48.856614123}""", type)
        assertEquals(mapOf("count" to 42, "ratio" to 0.5f, "latitude" to 48.856614123), map)
    }
}
