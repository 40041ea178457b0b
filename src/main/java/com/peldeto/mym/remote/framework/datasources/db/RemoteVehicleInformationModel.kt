/*
 * A Room entity for one vehicle's remote state, keyed by vin, with mapping to and from the domain
 * RemoteVehicleInformation. The date and the nested model fields are stored through Converters,
 * and the table name must match the strings in the DAO queries.
 */
package com.peldeto.mym.remote.framework.datasources.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemoteServiceType
import com.base.features.remote.model.RemoteVehicleDoorsState
import com.base.features.remote.model.RemoteVehicleInformation
import java.util.Date

@Entity(tableName = "RemoteVehicleInformation")
data class RemoteVehicleInformationModel(
    @PrimaryKey
    val vin: String,
    val lastUpdate: Date?,
    val autonomy: Double,
    val precondInformation: RemotePrecondInformation?,
    val electricEnergyInformation: RemoteEnergyInformation?,
    val fuelEnergyInformation: RemoteEnergyInformation?,
    val doorState: RemoteVehicleDoorsState?,
    val vehicleService: RemoteServiceType?
) {
    /**
     * Arguments go by position, so their order must match the RemoteVehicleInformation
     * constructor; swapping the two RemoteEnergyInformation fields would still compile.
     */
    fun toRemoteVehicleInformation() = RemoteVehicleInformation(
        vin,
        lastUpdate,
        autonomy,
        precondInformation,
        electricEnergyInformation,
        fuelEnergyInformation,
        doorState,
        vehicleService,
    )

    companion object {
        // The vin!! throws a NullPointerException when the domain vin is null, because the primary
        // key column cannot hold null.
        fun fromRemoteVehicleInformation(
            remoteVehicleInformation: RemoteVehicleInformation,
        ): RemoteVehicleInformationModel = with(remoteVehicleInformation) {
            RemoteVehicleInformationModel(
                vin = vin!!,
                lastUpdate,
                autonomy,
                precondInformation,
                electricEnergyInformation,
                fuelEnergyInformation,
                doorState,
                vehicleService
            )
        }
    }
}
