/*
 * Singleton player states Play, Pause and Hold, compared by identity.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

sealed class PlayerState {
    object Play : PlayerState()
    object Pause : PlayerState()
    object Hold : PlayerState()
}
