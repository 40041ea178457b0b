/*
 * Serves as the ContentProvider base for InitContextProvider: it implements every data operation,
 * so a subclass only has to supply onCreate. Each operation throws an Exception("unimplemented"),
 * so its non-null return type is never actually produced.
 */
package com.obreno.cd2.vehicleconnection.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Stubs the ContentProvider operations; each one throws an Exception if called
 * @hide
 */
internal abstract class EmptyProvider : ContentProvider()
{
	override fun insert(uri: Uri, values: ContentValues?): Uri = throw Exception("unimplemented")

	/**
	 * A query against this provider fails with the exception instead of returning an empty Cursor.
	 */
	override fun query(
		uri: Uri,
		projection: Array<out String>?,
		selection: String?,
		selectionArgs: Array<out String>?,
		sortOrder: String?,
	): Cursor = throw Exception("unimplemented")

	override fun update(
		uri: Uri,
		values: ContentValues?,
		selection: String?,
		selectionArgs: Array<out String>?,
	): Int = throw Exception("unimplemented")

	override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
	throw Exception("unimplemented")

	override fun getType(uri: Uri): String = throw Exception("unimplemented")
}
