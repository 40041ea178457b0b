/*
 * Marks entities usable with BaseDao and exposes their creation and update timestamps.
 */
package com.obreno.mmx.foundation.data.store.massiveStore

interface BaseEntity {
    val createdAt: String?
    val updatedAt: String?
}
