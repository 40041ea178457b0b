/*
 * Holds one snapshot of a car's state (trip, mileage, maintenance, current and destination
 * location, fuel and other energy) that can be ordered by date, passed through an Android Parcel,
 * and converted into a CarInfoBO. writeToParcel writes the constructor properties in declaration
 * order, and Creator reads them back in that same order as positional constructor arguments, so
 * the two lists must always be edited together. toMMX copies the properties field by field into a
 * new CarInfoBO. The object is mutable, so any holder can change a field after it has been sorted
 * or parcelled.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import java.util.Date

/**
 * As a data class, equals and hashCode use all constructor properties, while compareTo looks only
 * at dateInfo. Two snapshots with the same date but different mileage therefore compare as 0 yet
 * are not equal, which matters for sorted sets or maps that rely on compareTo.
 */
data class CarInfoMyM (var carID : String ,
                       var tripNumber : Long = 0,
                       var dateInfo : Date? = null,
                       var mileage : Float = 0f,
                       var positionPQI : Int = 0,
                       var nextMaintenanceDays : Int = 0,
                       var nextMaintenanceDistance : Long = 0,
                       var maintenancePassed : Boolean = false,
                       var longitude : Float = 0f,
                       var latitude : Float = 0f,
                       var address: String? = null,
                       var fuelLevel : Float = 0f,
                       var fuelAutonomy: Float = 0f,
                       var destinationLongitude : Float = 0f,
                       var destinationLatitude : Float = 0f,
                       var destinationAddress: String? = null,
                       var destinationAltitude: Float = 0f,
                       var destinationCountry: String = "",
                       var destinationPostalCode: String = "",
                       var destinationCity: String = "",
                       var destinationStreet: String = "",
                       var destinationStreetNumber: String = "",
                       var destinationIntersection: String = "",
                       var destinationPositionPQI : Int = 0,
                       var gpsQuality: String = "",
                       var gpsInfos: String = "",
                       var altitude: Float = 0f,
                       var addressPosition: String = "",
                       var country: String = "",
                       var postalCode: String = "",
                       var city: String = "",
                       var street: String = "",
                       var streetNumber: String = "",
                       var intersection: String = "",
                       var otherEnergyType: String = "",
                       var otherEnergyLevel : Float = 0f,
                       var otherEnergyAutonomy: Float = 0f) : Parcelable, Comparable<CarInfoMyM?>{

    // Entries without a date sort before entries with one
    override fun compareTo(other: CarInfoMyM?): Int {
        // A null other is treated like an other with no date, because other?.dateInfo is then
        // null. For example, a dated entry compared with null falls into the third branch and
        // returns +1.
        return if (dateInfo == null && other?.dateInfo == null) {
            0
        } else if (dateInfo == null && other?.dateInfo != null) {
            -1
        } else if (dateInfo != null && other?.dateInfo == null) {
            +1
        } else {
            // Both dates are known to be non-null at this point, so Date.compareTo orders them by
            // their millisecond time.
            this.dateInfo!!.compareTo(other?.dateInfo)
        }
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents() = 0

    // The write order must match the read order in Creator.createFromParcel, because Parcel stores
    // values without names. dateInfo goes through writeSerializable, which accepts null.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(carID)
        writeLong(tripNumber)
        writeSerializable(dateInfo)
        writeFloat(mileage)
        writeInt(positionPQI)
        writeInt(nextMaintenanceDays)
        writeLong(nextMaintenanceDistance)
        // Parcel has no boolean write here, so the flag is stored as 1 or 0 and decoded as
        // readInt() != 0.
        writeInt((if (maintenancePassed) 1 else 0))
        writeFloat(longitude)
        writeFloat(latitude)
        writeString(address)
        writeFloat(fuelLevel)
        writeFloat(fuelAutonomy)
        writeFloat(destinationLongitude)
        writeFloat(destinationLatitude)
        writeString(destinationAddress)
        writeFloat(destinationAltitude)
        writeString(destinationCountry)
        writeString(destinationPostalCode)
        writeString(destinationCity)
        writeString(destinationStreet)
        writeString(destinationStreetNumber)
        writeString(destinationIntersection)
        writeInt(destinationPositionPQI)
        writeString(gpsQuality)
        writeString(gpsInfos)
        writeFloat(altitude)
        writeString(addressPosition)
        writeString(country)
        writeString(postalCode)
        writeString(city)
        writeString(street)
        writeString(streetNumber)
        writeString(intersection)
        writeString(otherEnergyType)
        writeFloat(otherEnergyLevel)
        writeFloat(otherEnergyAutonomy)
    }

    class Creator : Parcelable.Creator<CarInfoMyM> {
        /**
         * Values are read positionally in exactly the order writeToParcel wrote them. For example,
         * the third read is the serializable Date, matching the third write. Swapping two reads of
         * the same type silently swaps those fields, and swapping reads of different types
         * misaligns every later read.
         */
        override fun createFromParcel(parcel: Parcel): CarInfoMyM = CarInfoMyM(parcel.readString(),
                parcel.readLong(),
                parcel.readSerializable() as Date?,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readFloat(),
                parcel.readFloat()
        )

        /**
         * Returns an array of the requested size filled with nulls, for the Parcelable framework
         * to populate.
         */
        override fun newArray(size: Int): Array<CarInfoMyM?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarInfoMyM> = Creator()
    }

    // Builds a new CarInfoBO on every call and assigns the properties to it one by one. Later
    // changes to this object do not reach a CarInfoBO that has already been returned.
    fun toMMX(): CarInfoBO {
        val carInfoDAO = CarInfoBO()
        carInfoDAO.carID = carID
        carInfoDAO.tripNumber = tripNumber
        carInfoDAO.dateInfo = dateInfo
        carInfoDAO.mileage = mileage
        carInfoDAO.positionPQI = positionPQI
        carInfoDAO.nextMaintenanceDays = nextMaintenanceDays
        carInfoDAO.nextMaintenanceDistance = nextMaintenanceDistance
        // The Kotlin property maintenancePassed maps to the BO's isMaintenancePassed accessor.
        carInfoDAO.isMaintenancePassed = maintenancePassed
        carInfoDAO.longitude = longitude
        carInfoDAO.latitude = latitude
        carInfoDAO.address = address
        carInfoDAO.fuelLevel = fuelLevel
        carInfoDAO.fuelAutonomy = fuelAutonomy
        carInfoDAO.destinationLongitude = destinationLongitude
        carInfoDAO.destinationLatitude = destinationLatitude
        carInfoDAO.destinationAddress = destinationAddress
        carInfoDAO.destinationAltitude = destinationAltitude
        carInfoDAO.destinationCountry = destinationCountry
        carInfoDAO.destinationPostalCode = destinationPostalCode
        carInfoDAO.destinationCity = destinationCity
        carInfoDAO.destinationStreet = destinationStreet
        carInfoDAO.destinationStreetNumber = destinationStreetNumber
        carInfoDAO.destinationIntersection = destinationIntersection
        carInfoDAO.destinationPositionPQI = destinationPositionPQI
        carInfoDAO.gpsQuality = gpsQuality
        carInfoDAO.gpsInfos = gpsInfos
        carInfoDAO.altitude = altitude
        carInfoDAO.addressPosition = addressPosition
        carInfoDAO.setCountry(country)
        carInfoDAO.postalCode = postalCode
        carInfoDAO.city = city
        carInfoDAO.street = street
        carInfoDAO.streetNumber = streetNumber
        carInfoDAO.intersection = intersection
        carInfoDAO.otherEnergyType = otherEnergyType
        carInfoDAO.otherEnergyLevel = otherEnergyLevel
        carInfoDAO.otherEnergyAutonomy = otherEnergyAutonomy

        return   carInfoDAO

    }

}
