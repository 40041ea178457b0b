/*
 * Groups two constant string keys under ActivityRequestCode, one for the onboarding flow and one
 * for onboarding errors.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.constants

object ArchitectureConstants {

    object ActivityRequestCode {
        const val ONBOARDING_FLOW_REQUEST_KEY = "onboarding_flow_request_key"
        const val ONBOARDING_ERROR_REQUEST_KEY = "onboarding_error_request_key"
    }


}
