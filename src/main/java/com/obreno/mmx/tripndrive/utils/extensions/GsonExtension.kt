/*
 * Helpers that drive a Gson streaming JsonReader: readObject and readArray open a container, run
 * the body while entries remain, then close it, so each body call must consume one whole entry
 * (name and value for objects) or the loop never ends. readArrayToList collects the non-null body
 * results, and nextValue reads one typed scalar, turning a mismatch into null.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

/**
 * GSON extensions utils
 */
inline fun JsonReader.readObject(body: () -> Unit) {
	beginObject()
	while (hasNext()) {
		body()
	}
	endObject()
}

inline fun JsonReader.readArray(body: () -> Unit) {
	beginArray()
	while (hasNext()) {
		body()
	}
	endArray()
}

inline fun <T> JsonReader.readArrayToList(body: () -> T?): List<T> {
	val list = mutableListOf<T>()
	beginArray()
	while (hasNext()) {
		// Null results are dropped, so the list can be shorter than the JSON array, e.g. [1, "x",
		// 3] read as Int gives [1, 3].
		body()?.also {
			list.add(it)
		}
	}
	endArray()
	return list
}

/**
 * T is reified so the when can compare T::class at runtime.
 */
inline fun <reified T> JsonReader.nextValue(): T {
	return when {
		// JSON null yields null for any T; types other than the five below go to nextNull. A value
		// that cannot be read as T is skipped and yields null.
		peek() == JsonToken.NULL      -> nextNull()
		T::class == Int::class        -> {
			try {
				this.nextInt()
			}
			catch (ex: IllegalStateException) {
				// skipValue consumes the rejected token so the next read starts at the following
				// element.
				this.skipValue()
				null
			}
			catch (ex: NumberFormatException) {
				this.skipValue()
				null
			}
		}
		T::class == Boolean::class    -> {
			try {
				this.nextBoolean()
			}
			catch (ex: IllegalStateException) {
				this.skipValue()
				null
			}
		}
		T::class == Double::class     -> {
			try {
				this.nextDouble()
			}
			catch (ex: IllegalStateException) {
				this.skipValue()
				null
			}
			catch (ex: NumberFormatException) {
				this.skipValue()
				null
			}
		}
		T::class == Long::class       -> {
			try {
				this.nextLong()
			}
			catch (ex: IllegalStateException) {
				this.skipValue()
				null
			}
			catch (ex: NumberFormatException) {
				this.skipValue()
				null
			}
		}
		T::class == String::class     -> {
			try {
				this.nextString()
			}
			catch (ex: IllegalStateException) {
				this.skipValue()
				null
			}
		}
		else                          -> nextNull()
	} as T
}
