/*
 * Converts dealer records between three models: Apv and DealerBO map into DealerMYM through
 * extension functions, and DealerMYM maps back to DealerBO through toMMX. DealerMYM is made
 * Parcelable by hand, so its parcel constructor and writeToParcel must handle the same fields in
 * the same order. When converting back, missing numbers, flags and lists get concrete defaults,
 * and negative ratings collapse to -1.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable
import com.base.data.datasources.boModels.Apv
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO

/**
 * Takes id from siteGeo, narrows coordinates to Float, drops null list entries and always sets
 * business to APV. A missing coordinates object leaves latitude and longitude null rather than
 * 0.0f. The address mapping gets an empty string when countryId is absent, and codeRa, brand and
 * caracRrdvi keep their null defaults.
 */
fun Apv.toMym() =
    DealerMYM(
        id = siteGeo,
        countryId = data?.countryId,
        rrdi = rrdi,
        name = name,
        address = address?.toMym(data?.countryId.orEmpty()),
        latitude = coordinates?.latitude?.toFloat(),
        longitude = coordinates?.longitude?.toFloat(),
        phoneNumber = phones?.phoneNumber,
        email = emails?.email,
        faxNumber = fax,
        distance = distance?.toFloat(),
        business = EnumBusinessMYM.APV,
        businesses = (business ?: emptyList()).filterNotNull().map { it.toMYM() },
        services = (services ?: emptyList()).filterNotNull().map { it.toMym() },
        openingHours = (openHours ?: emptyList()).filterNotNull().map { it.toMym() },
        noteApv = note?.apv?.note,
        urlApv = note?.urlApv,
        totalApv = note?.apv?.total,
        noteVn = note?.vn?.note,
        urlVn = note?.urlVn,
        totalVn = note?.vn?.total,
        culture = culture,
        jockey = jockey,
        onlineFormUrl = null,
        type = null,
        o2X = o2c,
    )

/**
 * Copies a DealerBO field by field, with isJockey becoming jockey and isO2C becoming o2X. Null
 * lists become empty, but entries are mapped without dropping nulls. caracRrdvi is not set and
 * stays null.
 */
fun DealerBO.toMym() : DealerMYM =
    DealerMYM(
        id = id,
        countryId = countryId,
        rrdi = rrdi,
        codeRa = codeRa,
        name = name,
        address = address.toMym(),
        latitude = latitude,
        longitude = longitude,
        phoneNumber = phoneNumber,
        email = email,
        faxNumber = faxNumber,
        distance = distance,
        business = business?.toMYM(),
        businesses = (businesses ?: emptyList()).map { it.toMYM() },
        services = (services ?: emptyList()).map { it.toMYM() },
        openingHours = (openingHours ?: emptyList()).map { it.toMYM() },
        noteApv = noteApv,
        urlApv = urlApv,
        totalApv = totalApv,
        noteVn = noteVn,
        urlVn = urlVn,
        totalVn = totalVn,
        culture = culture,
        brand = brand,
        jockey = isJockey,
        onlineFormUrl = onlineFormUrl,
        type = type,
        o2X = isO2C,
    )

/**
 * Each of the nine listed constants maps to the EnumBusinessMYM constant of the same name, and any
 * other value maps to UNDEFINED.
 */
fun EnumBusiness.toMYM() =
    when(this) {
        EnumBusiness.A -> EnumBusinessMYM.A
        EnumBusiness.APV -> EnumBusinessMYM.APV
        EnumBusiness.Code165 -> EnumBusinessMYM.Code165
        EnumBusiness.Code23 -> EnumBusinessMYM.Code23
        EnumBusiness.D -> EnumBusinessMYM.D
        EnumBusiness.E -> EnumBusinessMYM.E
        EnumBusiness.PR -> EnumBusinessMYM.PR
        EnumBusiness.VN -> EnumBusinessMYM.VN
        EnumBusiness.VO -> EnumBusinessMYM.VO
        else -> EnumBusinessMYM.UNDEFINED
    }

/**
 * Every field is nullable with a default, so a dealer can be built from partial data. caracRrdvi
 * is not parceled, so it always comes back null after a parcel round trip.
 */
data class DealerMYM(
    var id: String? = null,
    val countryId: String? = null,
    val rrdi: String? = null,
    val codeRa: String? = null,
    val name: String? = null,
    val address: AddressMYM? = null,
    val latitude: Float? = 0.0f,
    val longitude: Float? = 0.0f,
    val phoneNumber: String? = null,
    val email: String? = null,
    val faxNumber: String? = null,
    var distance: Float? = 0.0f,
    var business: EnumBusinessMYM? = null,
    val businesses: List<BusinessMYM>? = null,
    val services: List<ServicesMYM>? = null,
    val openingHours: List<OpeningHourMYM>? = null,
    val noteApv: Float? = -1.0f,
    val urlApv: String? = null,
    val totalApv: Int? = -1,
    val noteVn: Float? = -1.0f,
    val urlVn: String? = null,
    val totalVn: Int? = -1,
    val culture: String? = null,
    val brand: String? = null,
    val jockey: Boolean? = false,
    val onlineFormUrl: String? = null,
    val type: String? = null,
    val o2X: Boolean? = false,
    var caracRrdvi: Boolean? = null
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel wrote them, and shifting one read would feed
     * every later value into the wrong parameter. With readValue plus as?, a stored null comes
     * back as null, so a null latitude stays null instead of becoming 0.0f. Only 28 values are
     * read, so caracRrdvi takes its default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(AddressMYM::class.java.classLoader),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(EnumBusinessMYM::class.java.classLoader) as? EnumBusinessMYM,
        parcel.readArrayList(BusinessMYM::class.java.classLoader) as? List<BusinessMYM>,
        parcel.readArrayList(ServicesMYM::class.java.classLoader) as? List<ServicesMYM>,
        parcel.readArrayList(OpeningHourMYM::class.java.classLoader) as? List<OpeningHourMYM>,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    ) {
    }

    /**
     * Builds a DealerBO through its setters. Null coordinates and distance become 0.0f, null
     * jockey and o2X become false, null lists become empty ArrayLists, and ratings pass through
     * setNoteMMX and setTotalMMX. caracRrdvi is not carried over.
     */
    fun toMMX(): DealerBO {
        return DealerBO().apply {
            // Inside apply the receiver is the DealerBO, so the this@DealerMYM label is needed to
            // read this dealer's own fields rather than the builder's.
            setId(this@DealerMYM.id)
            setCountryId(this@DealerMYM.countryId)
            setRrdi(this@DealerMYM.rrdi)
            setCodeRa(this@DealerMYM.codeRa)
            setName(this@DealerMYM.name)
            setAddress(this@DealerMYM.address?.toMMX())
            setLatitude(this@DealerMYM.latitude ?: 0.0f)
            setLongitude(this@DealerMYM.longitude ?: 0.0f)
            setPhoneNumber(this@DealerMYM.phoneNumber)
            setEmail(this@DealerMYM.email)
            setFaxNumber(this@DealerMYM.faxNumber)
            setDistance(this@DealerMYM.distance ?: 0.0f)
            setBusiness(this@DealerMYM.business?.toMMX())
            val listBusinessesBO = ArrayList<BusinessBO>()
            for (businessMYM in this@DealerMYM.businesses ?: ArrayList<BusinessMYM>()) {
                listBusinessesBO.add(businessMYM.toMMX())
            }
            setBusinesses(listBusinessesBO)
            val listServicesBO = ArrayList<ServicesBO>()
            for (servicesMYM in this@DealerMYM.services ?: ArrayList<ServicesMYM>()) {
                listServicesBO.add(servicesMYM.toMMX())
            }
            setServices(listServicesBO)
            val listOpeningHoursBO = ArrayList<OpeningHourBO>()
            for (openingHourMYM in this@DealerMYM.openingHours ?: ArrayList<OpeningHourMYM>()) {
                listOpeningHoursBO.add(openingHourMYM.toMMX())
            }
            setOpeningHours(listOpeningHoursBO)
            setNoteApv(this@DealerMYM.setNoteMMX(this@DealerMYM.noteApv))
            setUrlApv(this@DealerMYM.urlApv)
            setTotalApv(this@DealerMYM.setTotalMMX(this@DealerMYM.totalApv))
            setNoteVn(this@DealerMYM.setNoteMMX(this@DealerMYM.noteVn))
            setUrlVn(this@DealerMYM.urlVn)
            setTotalVn(this@DealerMYM.setTotalMMX(this@DealerMYM.totalVn))
            setCulture(this@DealerMYM.culture)
            setBrand(this@DealerMYM.brand)
            setJockey(this@DealerMYM.jockey ?: false)
            setOnlineFormUrl(this@DealerMYM.onlineFormUrl)
            setType(this@DealerMYM.type)
            setO2C(this@DealerMYM.o2X ?: false)
        }
    }

    /**
     * Collapses an absent or negative rating to -1.0: null gives -1.0, -0.5 gives -1.0, and 4.2
     * stays 4.2.
     */
    private fun setNoteMMX(note: Float?): Float {
        return if (note == null || note < 0f) -1.0f else note
    }

    /**
     * Same rule for counts: null or -3 gives -1, while 0 and 12 pass unchanged.
     */
    private fun setTotalMMX(total: Int?): Int {
        return if (total == null || total < 0) -1 else total
    }

    /**
     * True only when the rating and the count are both non-negative and the URL is set. A null
     * rating or count is treated as -1, so the defaults give false, while 4.5, 0 and a URL give
     * true. It never yields null despite the nullable type.
     */
    val isBlockNoteAPVExist: Boolean?
        get() = (noteApv ?: -1f) >= 0f && (totalApv ?: -1) >= 0 && urlApv != null

    val isBlockNoteVNExist: Boolean?
        get() = (noteVn ?: -1f) >= 0f && (totalVn ?: -1) >= 0 && urlVn != null

    /**
     * Checks only the businesses list, comparing each code string with the constant name. The
     * single business field is ignored, so an Apv-built dealer whose list lacks an APV code gets
     * false here. A null list gives false.
     */
    val isDealerAPV: Boolean?
        get() = businesses?.any { it.code == EnumBusinessMYM.APV.name } ?: false

    val isDealerVN: Boolean?
        get() = businesses?.any { it.code == EnumBusinessMYM.VN.name } ?: false


    /**
     * Writes 28 values in the order the parcel constructor reads them, so any field change has to
     * be made in both places. caracRrdvi is skipped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(countryId)
        parcel.writeString(rrdi)
        parcel.writeString(codeRa)
        parcel.writeString(name)
        parcel.writeParcelable(address, 0)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeString(phoneNumber)
        parcel.writeString(email)
        parcel.writeString(faxNumber)
        parcel.writeValue(distance)
        parcel.writeValue(business)
        // writeList writes each element with writeValue, so elements must be of a type Parcel can
        // write, and a null list reads back as null.
        parcel.writeList(businesses)
        parcel.writeList(services)
        parcel.writeList(openingHours)
        parcel.writeValue(noteApv)
        parcel.writeString(urlApv)
        parcel.writeValue(totalApv)
        parcel.writeValue(noteVn)
        parcel.writeString(urlVn)
        parcel.writeValue(totalVn)
        parcel.writeString(culture)
        parcel.writeString(brand)
        parcel.writeValue(jockey)
        parcel.writeString(onlineFormUrl)
        parcel.writeString(type)
        parcel.writeValue(o2X)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<DealerMYM> {
        override fun createFromParcel(parcel: Parcel): DealerMYM {
            return DealerMYM(parcel)
        }

        override fun newArray(size: Int): Array<DealerMYM?> {
            return arrayOfNulls(size)
        }
    }
}
