package com.base.domain.entities

import org.junit.Assert.assertEquals
import org.junit.Test

/** A head unit of the domain is stored through the MMX car-UIN BO with its own references. */
class UserCarUINTest {

    @Test
    fun toMMXCopiesTheHeadUnitReferences() {
        val bo = UserCarUINMyM(vin = "VIN1", uin = "UIN1", swVersion = "2.1", protocol = "CEA").toMMX()
        assertEquals("VIN1", bo.vin)
        assertEquals("UIN1", bo.uin)
        assertEquals("2.1", bo.swVersion)
        assertEquals("CEA", bo.protocol)
    }
}
