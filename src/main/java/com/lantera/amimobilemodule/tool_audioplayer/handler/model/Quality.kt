package com.lantera.amimobilemodule.tool_audioplayer.handler.model

/**
 * Stream quality; stored by name in the preferences.
 */
enum class Quality {
    LOW,
    HIGH
}
