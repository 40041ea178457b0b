/*
 * Wraps one nullable target integer, with equality and copy supplied by the data class.
 */
package com.lantera.amimobilemodule.model.external

data class BitRate(val target: Int?)
