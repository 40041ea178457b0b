package com.obreno.mmx.tripndrive

import com.google.gson.stream.JsonReader
import com.obreno.mmx.tripndrive.utils.extensions.nextValue
import com.obreno.mmx.tripndrive.utils.extensions.readObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.StringReader

/** Values read by type from a JSON object, as the trip files hold them. */
class GsonExtensionTest {

    @Test
    fun aValueOfTheWrongTypeGivesNullAndTheNextValueIsStillRead() {
        val read = mutableMapOf<String, Int?>()
        val reader = JsonReader(StringReader("""{"level":"full","type":2}"""))
        reader.readObject {
            read[reader.nextName()] = reader.nextValue<Int?>()
        }
        assertEquals(mapOf("level" to null, "type" to 2), read)
    }
}
