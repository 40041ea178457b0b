package com.lantera.amimobilemodule.basics_common.commons.extensions

import android.os.Parcel

/**
 * Write a boolean inside [Parcel] with support to null values
 * @see [Parcel.writeBoolean]
 */
fun Parcel.writeBooleanSupport(value: Boolean?) {
    this.writeByte(value.toByteForParcelable())
}

/**
 * Read a boolean inside [Parcel] with support to null values
 * @see [Parcel.readBoolean]
 */
fun Parcel.readBooleanSupport(): Boolean? {
    return this.readByte().fromByteForParcelable()
}

/**
 * Convert a boolean to a byte value
 */
private fun Boolean?.toByteForParcelable(): Byte {
    // One byte holds three states: -1 null, 1 true, 0 false. The reader must use the same mapping.
    return if(this == null) -1 else if(this == true) 1 else 0
}

/**
 * Convert a byte to a boolean value
 */
private fun Byte.fromByteForParcelable(): Boolean? {
    // Any byte other than -1 and 1 reads as false.
    return if(this == (-1).toByte()) null else (this == 1.toByte())
}
