/*
 * Turns the module's environment and brand enums into URL enum entries. The environment maps
 * one-to-one, while the brand and environment together select one of ten brand URL entries. No
 * when here has an else branch, so any new enum value must be mapped before the code compiles.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.common.enum_.AuthentUIBrandUrl
import com.obreno.pims.authentUI.common.enum_.AuthentUiEnvUrl
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv

fun AuthentEnv.toAuthentUIEnv(): AuthentUiEnvUrl {
    return when (this) {
        AuthentEnv.PROD -> AuthentUiEnvUrl.PROD
        AuthentEnv.PREPROD -> AuthentUiEnvUrl.PREPROD
    }
}

/**
 * The outer when picks the brand and the inner one picks the environment, so OPEL with PREPROD
 * returns PREPROD_OPEL.
 */
fun AuthentBrand.toAuthentUIBrand(env: AuthentEnv): AuthentUIBrandUrl {
    return when (this) {
        AuthentBrand.PEUGEOT -> when (env) {
            AuthentEnv.PROD -> AuthentUIBrandUrl.PROD_PEUGEOT
            AuthentEnv.PREPROD -> AuthentUIBrandUrl.PREPROD_PEUGEOT
        }

        AuthentBrand.CITROEN -> when (env) {
            AuthentEnv.PROD -> AuthentUIBrandUrl.PROD_CITROEN
            AuthentEnv.PREPROD -> AuthentUIBrandUrl.PREPROD_CITROEN
        }

        AuthentBrand.DS -> when (env) {
            AuthentEnv.PROD -> AuthentUIBrandUrl.PROD_DS
            AuthentEnv.PREPROD -> AuthentUIBrandUrl.PREPROD_DS
        }

        AuthentBrand.OPEL -> when (env) {
            AuthentEnv.PROD -> AuthentUIBrandUrl.PROD_OPEL
            AuthentEnv.PREPROD -> AuthentUIBrandUrl.PREPROD_OPEL
        }

        AuthentBrand.VAUXHALL -> when (env) {
            AuthentEnv.PROD -> AuthentUIBrandUrl.PROD_VAUXHALL
            AuthentEnv.PREPROD -> AuthentUIBrandUrl.PREPROD_VAUXHALL
        }
    }
}
