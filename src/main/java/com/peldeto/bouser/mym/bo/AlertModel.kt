package com.peldeto.bouser.mym.bo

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
) {
    var typeLocal: Int = 0
    var readState: Int = 0
    var vehicleName: String? = null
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
        typeLocal = mTypeLocal
        readState = mReadsState
        vehicleName = mVehicleName
        dealerAppointmentId = mDealerAppointmentId
        dealerName = mDealerName
        appointmentDate = mAppointmentDate
    }
}
