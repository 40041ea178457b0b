/*
 * Maps this module's PROD or PREPROD environment to the authentication UI library's enum, which is
 * imported under an alias.
 */
package com.obreno.mmx.authent.util.extensions

import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.pims.authentUI.manager.model.AuthentEnv as AuthentUIEnv

internal fun AuthentEnv.toAuthentUIEnv(): AuthentUIEnv = when (this) {
	AuthentEnv.PROD -> AuthentUIEnv.PROD
	AuthentEnv.PREPROD -> AuthentUIEnv.PREPROD
}
