package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.UserCarUINBO

fun UserCarUINMyM.toMMX(): UserCarUINBO {
    var userCarUINBO = UserCarUINBO()
    userCarUINBO.vin = userCarUINBO.vin
    userCarUINBO.uin = userCarUINBO.uin
    userCarUINBO.hwRefNum = userCarUINBO.hwRefNum
    userCarUINBO.swType = userCarUINBO.swType
    userCarUINBO.tcuModel = userCarUINBO.tcuModel
    userCarUINBO.tcuRegion = userCarUINBO.tcuRegion
    userCarUINBO.tcuRelease = userCarUINBO.tcuRelease
    userCarUINBO.swVersion = userCarUINBO.swVersion
    userCarUINBO.protocol = userCarUINBO.protocol
    return userCarUINBO
}
