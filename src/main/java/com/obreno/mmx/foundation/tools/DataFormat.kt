package com.obreno.mmx.foundation.tools

/**
 * Text format of the data exported from or imported into a massive store table.
 */
enum class DataFormat {
    JSON
}
