/*
 * Loads the label bundle stored in the app assets as localizable.json and parses it with a Moshi
 * instance built on each call. The whole file is read into a string first, and use closes the
 * reader before parsing starts.
 */
package com.lantera.amimobilemodule.tool_languagemanagement.common.utils

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import kotlin.io.use

object LanguageFileUtils {

    fun getLabelBundleFromFile(context: Context) : LabelBundle {
        // Throws IOException when the asset is missing.
        val inputStream = context.assets.open("localizable.json")
        val bufferedReader = inputStream.bufferedReader()
        val dataAsString = bufferedReader.use { it.readText() }
        val moshi: Moshi = Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
        val adapter: JsonAdapter<LabelBundle> = moshi.adapter(LabelBundle::class.java)
        // A JSON literal null parses to null, and !! turns that into a NullPointerException.
        return adapter.fromJson(dataAsString)!!
    }

}
