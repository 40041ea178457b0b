package com.obreno.mmx.tripndrive.data.smartapps.bo

/**
 * A row of the old SmartApps TripGroupAssociation table: the trip of a vin that belongs to a
 * merged group, and where it came from.
 */
class TripAssociationBO {
    var vin: String? = null
    var tripId: Long = 0
    var groupId: Long = 0
    var source: String? = null
}
