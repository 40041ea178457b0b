@file:JvmName("EnumTypeDealerMYMKt")

package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer

/**
 * Converts the current [EnumTypeDealer] to the corresponding [EnumTypeDealerMYM] from the MYM layer.
 *
 * @return The corresponding [EnumTypeDealerMYM].
 */
fun EnumTypeDealer.toMym(): EnumTypeDealerMYM = when (this) {
    // Inverse of EnumTypeDealerMYM.toMMX; both must list the same constants to round-trip.
    EnumTypeDealer.VN -> EnumTypeDealerMYM.VN
    EnumTypeDealer.APV -> EnumTypeDealerMYM.APV
}
