/*
 * Enumerates three service kinds: NONE, REMOTE_LEV and REMOTE_ACCESS.
 */
package com.base.domain.entities

enum class ServiceType {
    NONE,
    REMOTE_LEV,
    REMOTE_ACCESS
}
