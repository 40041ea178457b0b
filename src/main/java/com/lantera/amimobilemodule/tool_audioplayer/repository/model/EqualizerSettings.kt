/*
 * Four gains, each defaulting to zero; AudioPlayer.setEqualizer multiplies each by 100 before
 * applying it.
 */
package com.lantera.amimobilemodule.tool_audioplayer.repository.model

data class EqualizerSettings(val low: Int = 0, val mid: Int = 0, val high: Int = 0, val bass: Int = 0)
