package com.lantera.amimobilemodule.basics_common.commons.extensions

import android.content.res.Resources

/**
 * Density-independent pixels converted to pixels with the screen density.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Kilometres in metres, the unit of location distances.
 */
val Int.km: Float
    get() = this * 1000f

/**
 * Megabytes in bytes.
 */
val Int.mb: Int
    get() = this * 1024 * 1024
