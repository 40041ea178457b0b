package com.peldeto.mmx.authentication.strongauth.utils

/** Kinds of stored inWebo data; each is kept under its prefix followed by the data key. */
enum class DataType(val prefix: String) {
    DATA("data")
}
