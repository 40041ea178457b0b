/*
 * Gives Gson an EnumTypeAdapter for every enum type. It returns null for anything else, and also
 * for the Enum base class itself.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

object EnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        val enumType: Class<T> = typeToken.rawType as Class<T>
        // When an enum constant has its own body, its raw type is an anonymous subclass whose
        // isEnum is false. In that case the adapter is built from the superclass, which is the
        // declaring enum.
        return if (!Enum::class.java.isAssignableFrom(enumType) || enumType == Enum::class.java) null
        else {
            // Nothing satisfies the Enum<T> bound; the real enum type is erased at runtime
            @Suppress("UNCHECKED_CAST")
            EnumTypeAdapter(
                (if (enumType.isEnum) enumType else enumType.superclass) as Class<Nothing>
            ) as TypeAdapter<T>
        }
    }
}
