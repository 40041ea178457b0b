/*
 * Two named integer bounds for contact favorites, 1 and 5.
 */
package com.lantera.amimobilemodule.view.phone.constants

object PhoneConstants {
    const val CONTACT_FAV_MIN = 1
    const val CONTACT_FAV_MAX = 5
}
