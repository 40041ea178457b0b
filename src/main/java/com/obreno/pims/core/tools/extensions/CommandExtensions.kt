/*
 * Reads the brand string from the profile map inside a command's environment summary and converts
 * it with asBrand; a missing or non-string brand gives null.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.tools.PimsCoreConstants

fun Command.brand(): PIMSBrand? {
    return ((environmentSummary[PimsCoreConstants.PROFILE] as Map<String, *>)[PimsCoreConstants.BRAND] as? String)?.asBrand()
}
