/*
 * Describes one playable track and its stream URLs. Equality and hashing leave out id and artist,
 * so tracks that differ only in those fields count as equal.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

data class Track(
    val id: String,
    val title: String,
    val artist: String?,
    val urls: List<Url>,
    val icon: String?,
    var isCurrent: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Track

        if (title != other.title) return false
        if (urls.size != other.urls.size) return false
        if (!urls.toTypedArray().contentDeepEquals(other.urls.toTypedArray())) return false
        if (icon != other.icon) return false
        if (isCurrent != other.isCurrent) return false

        return true
    }

    /**
     * Uses the same fields as equals. The list hash over urls is consistent with the element-wise
     * contentDeepEquals check.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + urls.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + isCurrent.hashCode()
        return result
    }
}
