package com.obreno.mmx.foundation.monitoring

/**
 * Sub error status key
 */
const val STATUS = "status"

/**
 * Sub error body key
 */
const val BODY = "body"
