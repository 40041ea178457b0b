/*
 * Converts two different opening-hour source objects into the shared OpeningHourMYM shape.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.OpenHoursItem
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO

fun OpeningHourBO.toMYM() : OpeningHourMYM {
   return OpeningHourMYM(
       code = code,
       description = description
   )
}

/**
 * Here type becomes code and label becomes description.
 */
fun OpenHoursItem.toMym(): OpeningHourMYM {
    return OpeningHourMYM(
        code = type,
        description = label
    )
}
