/*
 * Pairs a nullable social account type with a nullable uid string.
 */
package com.lantera.amimobilemodule.model.external

data class SocialId(val type: String?, val uid: String?)
