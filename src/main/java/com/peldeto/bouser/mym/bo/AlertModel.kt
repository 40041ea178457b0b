/*
 * Holds one alert in two parts: the back office's fields in the primary constructor, and local
 * state in body properties that the second constructor or the parcel fills. Parcelling writes the
 * seventeen back-office values and then the six local ones, and the parcel constructor reads them
 * back in that order, so the writing and the reading must change together.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

/**
 * An alert of the user's cars as the back office sends it, with the local state kept by AlertDao:
 * typeLocal, readState, the name of the car and the dealer appointment it leads to.
 */
data class AlertModel(
    var categoryCode: Int? = null,
    var categoryLabel: String? = null,
    var code: String? = null,
    var comment: String? = null,
    var createdTime: Int? = null,
    var description: String? = null,
    var id: String? = null,
    var idRendezVous: String? = null,
    var lastModifiedTime: Int? = null,
    var mileage: Int? = null,
    var status: String? = null,
    var subStatus: String? = null,
    var title: String? = null,
    var titleTranslation: String? = null,
    var type: String? = null,
    var vin: String? = null,
    var vehicleShortName: String? = null
) : Parcelable {
    /**
     * Body properties are outside the data class's equals, hashCode, toString and copy. Two alerts
     * that differ only in readState are equal, and copy() resets typeLocal and readState to 0 and
     * the other local fields to their initial values.
     */
    var typeLocal: Int = 0
    var readState: Int = 0
    /**
     * Taken from vehicleShortName once, at construction; later changes to either one do not affect
     * the other.
     */
    var vehicleName: String? = vehicleShortName
    var dealerAppointmentId: String? = null
    var dealerName: String? = null
    var appointmentDate: String? = null

    /**
     * An alert read back from the database, with its local state.
     */
    constructor(
        mCategoryCode: Int?, mCategoryLabel: String?, mCode: String?, mComment: String?, mCreatedTime: Int?,
        mDescription: String?, mId: String?, mIdRendezVous: String?, mLastModifiedTime: Int?, mMileage: Int?,
        mStatus: String?, mSubStatus: String?, mTitle: String?, mTitleTranslation: String?, mType: String?,
        mVin: String?, mTypeLocal: Int, mReadsState: Int, mVehicleName: String?, mDealerAppointmentId: String?,
        mDealerName: String?, mAppointmentDate: String?
    ) : this(
        mCategoryCode, mCategoryLabel, mCode, mComment, mCreatedTime, mDescription, mId, mIdRendezVous,
        mLastModifiedTime, mMileage, mStatus, mSubStatus, mTitle, mTitleTranslation, mType, mVin
    ) {
        // The body runs after the primary constructor, so these values replace its defaults.
        // vehicleShortName is not among this constructor's parameters and stays null, so
        // vehicleName is only what mVehicleName gives.
        typeLocal = mTypeLocal
        readState = mReadsState
        vehicleName = mVehicleName
        dealerAppointmentId = mDealerAppointmentId
        dealerName = mDealerName
        appointmentDate = mAppointmentDate
    }

    /**
     * Must read in the order writeToParcel writes: the back office's fields, then the local state.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        // The local state follows the seventeenth value, vehicleShortName. vehicleName is then
        // read from the parcel and replaces the copy taken from vehicleShortName.
        typeLocal = parcel.readInt()
        readState = parcel.readInt()
        vehicleName = parcel.readString()
        dealerAppointmentId = parcel.readString()
        dealerName = parcel.readString()
        appointmentDate = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable Ints go through writeValue, which records null, and are read back with
        // readValue and as? Int. Strings use writeString, which also keeps null.
        dest.writeValue(categoryCode)
        dest.writeString(categoryLabel)
        dest.writeString(code)
        dest.writeString(comment)
        dest.writeValue(createdTime)
        dest.writeString(description)
        dest.writeString(id)
        dest.writeString(idRendezVous)
        dest.writeValue(lastModifiedTime)
        dest.writeValue(mileage)
        dest.writeString(status)
        dest.writeString(subStatus)
        dest.writeString(title)
        dest.writeString(titleTranslation)
        dest.writeString(type)
        dest.writeString(vin)
        dest.writeString(vehicleShortName)
        // typeLocal and readState are never null, so plain writeInt suits them.
        dest.writeInt(typeLocal)
        dest.writeInt(readState)
        dest.writeString(vehicleName)
        dest.writeString(dealerAppointmentId)
        dest.writeString(dealerName)
        dest.writeString(appointmentDate)
    }

    /**
     * 0: no file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field, which Android looks up to rebuild
     * alerts from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AlertModel> {
        override fun createFromParcel(parcel: Parcel): AlertModel {
            return AlertModel(parcel)
        }

        override fun newArray(size: Int): Array<AlertModel?> {
            return arrayOfNulls(size)
        }
    }
}
