/*
 * Enumerates the five vehicle brands known to the foundation tools.
 */
package com.obreno.mmx.foundation.tools

enum class Brand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL
}
