/*
 * Fixed set of four kinds used to label each PhoneNumber.
 */
package com.lantera.amimobilemodule.model.external

enum class NumberType {
    MOBILE,
    WORK,
    HOME,
    OTHER
}
