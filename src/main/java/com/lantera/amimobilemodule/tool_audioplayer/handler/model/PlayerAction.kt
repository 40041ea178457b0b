/*
 * Commands that skip to the next or previous track, or seek to a millisecond position.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

sealed class PlayerAction {
    object Next : PlayerAction()
    object Previous : PlayerAction()
    class Seek(val millis: Long) : PlayerAction()
}
