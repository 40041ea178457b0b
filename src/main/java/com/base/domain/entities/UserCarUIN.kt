/*
 * Holds the UIN record of a user's car in nine nullable string fields that all default to null, so
 * any subset can be given by name. toMMX copies every field one to one into a new UserCarUINBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

/** One head unit (UIN) of a user's car, with its hardware and software references. */
data class UserCarUINMyM(
    val vin: String? = null,
    val uin: String? = null,
    val hwRefNum: String? = null,
    val swType: String? = null,
    val tcuModel: String? = null,
    val tcuRegion: String? = null,
    val tcuRelease: String? = null,
    val swVersion: String? = null,
    val protocol: String? = null
)

/**
 * Each call builds a new UserCarUINBO, and null fields are passed to it as null rather than
 * skipped.
 */
fun UserCarUINMyM.toMMX(): UserCarUINBO {
    var userCarUINBO = UserCarUINBO()
    userCarUINBO.vin = vin
    userCarUINBO.uin = uin
    userCarUINBO.hwRefNum = hwRefNum
    userCarUINBO.swType = swType
    userCarUINBO.tcuModel = tcuModel
    userCarUINBO.tcuRegion = tcuRegion
    userCarUINBO.tcuRelease = tcuRelease
    userCarUINBO.swVersion = swVersion
    userCarUINBO.protocol = protocol
    return userCarUINBO
}
