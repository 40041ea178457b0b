/*
 * Picks the identifier used to look up car videos and reads the cached playlist stored under it.
 * The UserCarBO overloads convert through toMym and return an empty array or null when that
 * conversion yields null.
 */
package com.base.utils

import android.text.TextUtils
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.peldeto.bouser.mym.bo.PlaylistBO
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.activity.carinfo.InMemoryCacheAPI

fun getValueForCarVideo(carBO: UserCarBO): Array<String?> {
    val carBOforUse = carBO.toMym() ?: return emptyArray()
    return getValueForCarVideo(carBOforUse)
}
fun getValueForCarVideo(carBO: UserCarMYM): Array<String?> {
    val carBOforUse = carBO
    // kept it as array to use the pre available code
    var apiDataValues = arrayOf<String?>("2", carBOforUse.lcdv)
    // The default is type "2" with lcdv. It switches to "1" with vin only when isOrder is false or
    // null and vin is non-empty.
    if (carBOforUse.isOrder != true) {
        if (!TextUtils.isEmpty(carBOforUse.vin)) {
            apiDataValues = arrayOf("1", carBOforUse.vin)
        }
    }
    return apiDataValues
}

fun getVideoPlayList(carBO: UserCarBO): List<PlaylistBO>? {
    val carBOforUse = carBO.toMym() ?: return null
    return getVideoPlayList(carBOforUse)
}

fun getVideoPlayList(carBO: UserCarMYM): List<PlaylistBO>? {
    val carBOforUse = carBO
    var apiData = getValueForCarVideo(carBOforUse)
    // The array built above always has two entries, so index 1, which holds vin or lcdv and may be
    // null, is used as the cache key.
    return if (apiData.size > 1) {
        InMemoryCacheAPI.instance.get(apiData[1])
    } else {
        null
    }
}
