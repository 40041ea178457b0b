/*
 * Null-to-default helpers for boxed numeric types, where each orZero delegates to its orValue,
 * plus the fractional part of a Float.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions

fun Int?.orValue(value: Int) = this ?: value
fun Int?.orZero() = this.orValue(0)

fun Double?.orValue(value: Double) = this ?: value
fun Double?.orZero() = this.orValue(0.0)

fun Float?.orValue(value: Float) = this ?: value
fun Float?.orZero() = this.orValue(0.toFloat())

fun Long?.orValue(value: Long) = this ?: value
fun Long?.orZero() = this.orValue(0L)

fun Short?.orValue(value: Short) = this ?: value
fun Short?.orZero() = this.orValue(0.toShort())

// return the floating decimal part as a Double
val Float.decimalDoublePart: Double
        get() {
            // toInt truncates toward zero, so for -2.75f the integral part is -2 and the result is
            // -0.75.
            val integralPart = this.toInt()
            return (this - integralPart).toDouble()
        }
