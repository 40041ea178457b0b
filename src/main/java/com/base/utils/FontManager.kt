/*
 * Loads typefaces from the app's assets and caches them by asset path, so each font is read once
 * per FontManager. Both methods share the same cache.
 */
package com.base.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

class FontManager(private val context: Context) {

    private val mCache: MutableMap<String, Typeface> = mutableMapOf()

    fun getTypeface(fontName: String): Typeface? {
        if (!mCache.containsKey(fontName) || mCache[fontName] == null) {
            val typeface = Typeface.createFromAsset(context.assets, fontName)
            mCache[fontName] = typeface
        }
        return mCache[fontName]
    }

    fun setFont(tv: TextView, fontName: String?): Typeface? {
        // A null font name leaves the TextView unchanged and returns null.
        if (fontName == null) return null

        var typeface = mCache[fontName]
        if (typeface == null) {
            // Loads through the TextView's context rather than the stored one.
            typeface = Typeface.createFromAsset(tv.context.assets, fontName)
            mCache[fontName] = typeface
        }
        tv.typeface = typeface
        return typeface
    }
}
