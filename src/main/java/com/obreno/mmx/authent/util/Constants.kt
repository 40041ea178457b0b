/*
 * Holds the component name as a single compile-time constant.
 */
package com.obreno.mmx.authent.util

object Constants {

    const val COMPONENT_NAME = "AuthentManager"

}
