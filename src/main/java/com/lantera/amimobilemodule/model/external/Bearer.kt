/*
 * Immutable holder of a bearer id, cost and MIME value, all nullable.
 */
package com.lantera.amimobilemodule.model.external

data class Bearer(val id: String?, val cost: Int?, val mimeValue: String?)
