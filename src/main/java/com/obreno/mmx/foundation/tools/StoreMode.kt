package com.obreno.mmx.foundation.tools

/**
 * Where the data manager keeps a value: the plain application preferences or the encrypted ones.
 */
enum class StoreMode {
    APPLICATION,
    SECURE
}
