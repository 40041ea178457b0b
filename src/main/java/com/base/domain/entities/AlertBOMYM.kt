/*
 * Holds one vehicle alert as an Android Parcelable and converts it to and from the protocol's
 * AlertBO. Parcels are written by writeToParcel and read back by the Creator, which handle the
 * same nine fields in the same order. toMMX and the AlertBO.toMyM extension copy the fields one by
 * one in each direction.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.util.Date

data class AlertBOMYM(
    var id: Long = 0,
    var idTrip: Long = 0,
    var carID: String = "",
    var dateAlert: Date? = null,
    var dateResolved: Date? = null,
    var code: String? = "",
    var text: String? = "",
    var description: String? = "",
    var severity: String? = ""
) : Parcelable {

    /**
     * Rebuilds an alert by reading fields in exactly the order writeToParcel writes them, so any
     * change on one side must be mirrored on the other.
     */
    class Creator : Parcelable.Creator<AlertBOMYM> {
        override fun createFromParcel(source: Parcel): AlertBOMYM {
            return AlertBOMYM(
                source.readLong(),
                source.readLong(),
                source.readString()!!,
                source.readSerializable() as Date?,
                source.readSerializable() as Date?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<AlertBOMYM?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AlertBOMYM> = Creator()
    }

    fun toMMX(): AlertBO {
        val result = AlertBO()
        result.id = id
        result.idTrip = idTrip
        result.carID = carID
        result.setDateAlert(dateAlert)
        result.setDateResolved(dateResolved)
        result.code = code
        result.text = text
        result.description = description
        result.severity = severity
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(idTrip)
        dest.writeString(carID)
        dest.writeSerializable(dateAlert)
        dest.writeSerializable(dateResolved)
        dest.writeString(code)
        dest.writeString(text)
        dest.writeString(description)
        dest.writeString(severity)
    }

}

// Custom extension
fun AlertBO.toMyM() = AlertBOMYM(id, idTrip, carID ?: "", dateAlert, dateResolved, code, text, description, severity)
