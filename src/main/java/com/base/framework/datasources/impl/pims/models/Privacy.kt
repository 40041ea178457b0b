/*
 * Wraps one optional privacy string, which is null when unset.
 */
package com.base.framework.datasources.impl.pims.models

data class Privacy (
    var privacy:String? = null
)
