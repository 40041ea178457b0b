/*
 * Holds a trip record that can travel through Android Parcels, sort by start date, and convert to
 * and from the protocol TripBO type. The Parcel reader in CREATOR must read fields in exactly the
 * order writeToParcel writes them, with an int presence flag before each nullable object and a
 * count before each list. toMMX and the TripBO.toMyM extension map field by field, recursing into
 * merged trips, and the reverse mapping resolves the category through a SparseArray.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import com.base.framework.datasources.impl.pims.models.TripType
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import java.util.ArrayList
import kotlinx.parcelize.parcelableCreator

data class TripBOMyM(
    var idTrip: Long = 0,
    var carID: String,
    var length: Long = 0,
    var distance: Float = 0f,
    var consumption: Float = 0f,
    var carInfoStart: CarInfoMyM? = null,
    var carInfoEnd: CarInfoMyM? = null,
    var category: TripCategoryMyM? = null,
    var pricePerLiter: Float = 0f,
    var privacy: String = "",
    var btelType: Short = 0,
    var concat_al: String = "",
    var source: String = "",
    var mergedTrips: List<TripBOMyM> = emptyList(),
    var uin: String = "",
    var alerts: List<AlertBOMYM>? = null,
    val tripType: TripType
) : Parcelable, Comparable<TripBOMyM> {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TripBOMyM> = object : Parcelable.Creator<TripBOMyM> {
            // Every read mirrors a write in writeToParcel, so reordering either side shifts all
            // later fields and corrupts the result.
            override fun createFromParcel(source: Parcel): TripBOMyM = TripBOMyM(
                idTrip = source.readLong(),
                carID = source.readString()!!,
                length = source.readLong(),
                distance = source.readFloat(),
                consumption = source.readFloat(),
                carInfoStart = if (source.readInt() == 0) null else CarInfoMyM.CREATOR.createFromParcel(source),
                carInfoEnd = if (source.readInt() == 0) null else CarInfoMyM.CREATOR.createFromParcel(source),
                category = if (source.readInt() == 0) null else parcelableCreator<TripCategoryMyM>().createFromParcel(source),
                pricePerLiter = source.readFloat(),
                privacy = source.readString()!!,
                btelType = source.readInt().toShort(),
                concat_al = source.readString()!!,
                source = source.readString()!!,
                mergedTrips = MutableList(source.readInt()) {
                    // Recursive call: the list size is read first, so a count of 2 reads two
                    // nested trips in turn, each with its own merged trips.
                    createFromParcel(source)
                },
                uin = source.readString()!!,
                alerts = if (source.readInt() == 0) {
                    null
                } else {
                    ArrayList<AlertBOMYM>().apply {
                        repeat(source.readInt()) {
                            add(AlertBOMYM.CREATOR.createFromParcel(source))
                        }
                    }
                },
                tripType = TripType.valueOf(source.readString()!!)
            )

            override fun newArray(size: Int): Array<TripBOMyM?> = arrayOfNulls(size)
        }
    }

    fun toMMX(): TripBO {
        return TripBO().also {
            it.idTrip = idTrip
            it.carID = carID
            it.length = length
            it.distance = distance
            it.consumption = consumption
            it.carInfoStart = carInfoStart?.toMMX()
            it.carInfoEnd = carInfoEnd?.toMMX()
            // A missing category is sent as id 0.
            it.categoryId = category?.id ?: 0
            it.pricePerLiter = pricePerLiter
            it.privacy = privacy
            it.btelType = btelType
            it.concat_al = concat_al
            it.source = source
            it.mergedTrips = mergedTrips.map { trip -> trip.toMMX() }
            it.uin = uin
        }
    }

    // Orders by start date; trips without a start date come first.
    override fun compareTo(other: TripBOMyM): Int = when {
        // Two trips that both lack a start date compare as equal, so neither is placed before the
        // other.
        carInfoStart?.dateInfo == null && other.carInfoStart?.dateInfo == null -> 0
        carInfoStart?.dateInfo == null && other.carInfoStart?.dateInfo != null -> -1
        carInfoStart?.dateInfo != null && other.carInfoStart?.dateInfo == null -> 1
        else -> carInfoStart!!.dateInfo!!.compareTo(
            other.carInfoStart!!.dateInfo
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = dest.run {
        writeLong(idTrip)
        writeString(carID)
        writeLong(length)
        writeFloat(distance)
        writeFloat(consumption)
        // Each nullable object is preceded by 1 when present or 0 when null, which the readInt()
        // == 0 checks in createFromParcel rely on.
        if (carInfoStart == null) {
            writeInt(0)
        } else {
            writeInt(1)
            carInfoStart!!.writeToParcel(this, flags)
        }
        if (carInfoEnd == null) {
            writeInt(0)
        } else {
            writeInt(1)
            carInfoEnd!!.writeToParcel(this, flags)
        }
        if (category == null) {
            writeInt(0)
        } else {
            writeInt(1)
            category!!.writeToParcel(this, flags)
        }
        writeFloat(pricePerLiter)
        writeString(privacy)
        // The Short is widened to an int here and narrowed back with toShort() when read.
        writeInt(btelType.toInt())
        writeString(concat_al)
        writeString(source)
        // The size goes first so the reader knows how many nested trips to rebuild.
        writeInt(mergedTrips.size)
        mergedTrips.forEach { trip -> trip.writeToParcel(this, flags) }
        writeString(uin)
        if (alerts == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(alerts!!.size)
            for (alert in alerts!!) {
                alert.writeToParcel(this, flags)
            }
        }
        // Writing the name rather than the ordinal keeps the value readable even if the enum
        // constants are reordered.
        writeString(tripType.name)
    }
}

/**
 * Builds a TripBOMyM from a protocol TripBO, leaving alerts null and setting tripType to UNKNOWN.
 * The category is looked up by id, and SparseArray returns null for an absent key. For example, id
 * -1 looks up key 0, while id 5 with no entry gives a null category. Null strings become empty
 * strings.
 */
fun TripBO.toMyM(categories: SparseArray<TripCategoryMyM>): TripBOMyM =
    TripBOMyM(
        idTrip = idTrip,
        carID = carID,
        length = length,
        distance = distance,
        consumption = consumption,
        carInfoStart = carInfoStart.toMyM(),
        carInfoEnd = carInfoEnd.toMyM(),
        // A category id of -1 falls back to category 0
        category = categories[if (categoryId == -1) 0 else categoryId],
        pricePerLiter = pricePerLiter,
        privacy = privacy ?: "",
        btelType = btelType,
        concat_al = concat_al ?: "",
        source = source ?: "",
        mergedTrips = mergedTrips.map { trip -> trip.toMyM(categories) },
        uin = uin ?: "",
        tripType = TripType.UNKNOWN
    )
