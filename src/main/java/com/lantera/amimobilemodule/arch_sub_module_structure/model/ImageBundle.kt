/*
 * Holds one image source, which is a drawable resource id, a URL or a Drawable, and is created
 * only through the companion's from overloads.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.model

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * The private constructor forces creation through from, so a new instance has exactly one field
 * set and the other two null; the fields are var, so callers can set more later.
 */
class ImageBundle private constructor() {
    @DrawableRes var imageResId: Int? = null
    var imageUrl: String? = null
    var imageDrawable: Drawable? = null
    companion object {
        fun from(@DrawableRes imageResId: Int): ImageBundle{
            val bundle = ImageBundle()
            bundle.imageResId = imageResId
            return bundle
        }
        fun from(imageUrl: String): ImageBundle{
            val bundle = ImageBundle()
            bundle.imageUrl = imageUrl
            return bundle
        }
        fun from(imageDrawable: Drawable): ImageBundle{
            val bundle = ImageBundle()
            bundle.imageDrawable = imageDrawable
            return bundle
        }
    }
}
