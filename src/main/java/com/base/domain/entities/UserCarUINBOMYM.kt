/*
 * Holds the same nine UIN fields with no defaults, so each must be passed at construction, and
 * maps them into a UserCarUINBO through toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

/**
 * vin is the only non-null property and the only var, so it can be reassigned after construction
 * and always reaches the business object non-null.
 */
data class UserCarUINBOMYM(
        var vin: String,
        val uin: String?,
        val hwRefNum: String?,
        val swType: String?,
        val tcuModel: String?,
        val tcuRegion: String?,
        val tcuRelease: String?,
        val swVersion: String?,
        val protocol: String?
) {
        /**
         * Each call builds a fresh UserCarUINBO and copies all nine fields, nulls included.
         */
        fun toMMX(): UserCarUINBO {
                val uinBO = UserCarUINBO()
                uinBO.vin = this.vin
                uinBO.uin = this.uin
                uinBO.hwRefNum = this.hwRefNum
                uinBO.swType = this.swType
                uinBO.tcuModel = this.tcuModel
                uinBO.tcuRegion = this.tcuRegion
                uinBO.tcuRelease = this.tcuRelease
                uinBO.swVersion = this.swVersion
                uinBO.protocol = this.protocol

                return uinBO
        }
}
