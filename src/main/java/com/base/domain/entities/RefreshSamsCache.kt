package com.base.domain.entities

/**
 * The refresh-sams-cache value the back office takes for this flag: 1 to refresh the SAMS cache,
 * 0 to use it.
 */
fun Boolean.getRefreshSamsCache(): Int = if (this) 1 else 0
