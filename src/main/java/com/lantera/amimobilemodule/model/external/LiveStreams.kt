/*
 * Pairs an optional stream source with an optional bit rate holder.
 */
package com.lantera.amimobilemodule.model.external

data class LiveStreams(val streamSource: StreamSource?, val bitRate: BitRate?)
