/*
 * Holds one station's details as an immutable value; every field is nullable, so a station can be
 * built from partial data.
 */
package com.lantera.amimobilemodule.model.external

/**
 * The generated equals and copy use all eleven properties, so two stations that differ only in
 * country are unequal.
 */
data class Station(
    val name: String?,
    val description: String?,
    val liveStreams: List<LiveStreams>?,
    val socialIds: List<SocialId>?,
    val alphanumericKey: String?,
    val multimedia: List<MultiMedia>?,
    val rpuid: Long?,
    val country: String?,
    val bearers: List<Bearer>?,
    val phoneticInputs: List<PhoneticInput>?,
    val phoneticOutputs: List<PhoneticOutput>?
)
