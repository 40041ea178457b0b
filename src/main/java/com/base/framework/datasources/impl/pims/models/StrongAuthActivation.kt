/*
 * Carries a single optional status string, which is null when unset.
 */
package com.base.framework.datasources.impl.pims.models

data class StrongAuthActivation (
    var status: String? = null
)
