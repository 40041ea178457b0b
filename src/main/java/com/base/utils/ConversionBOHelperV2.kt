/*
 * Converts backend response objects into the app's business objects. onGetVehicleV2InfoSuccess
 * copies vehicle fields into a new UserCarMergeBO, adds a display brand, turns eligibility flags
 * into protocol names, and sets the plate only when it differs from the VIN. toDealerAppointmentBO
 * builds a DealerAppointmentBO from an Rdv, turns second-based timestamps into Dates and fills a
 * new time slot. Both are stateless companion functions that always return a new object.
 */
package com.base.utils

import com.base.data.datasources.boModels.UserVehicleV2Success
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker
import java.util.Date

class ConversionBOHelperV2 {

    companion object {
        /**
         * Multiplier from the seconds in Rdv.created to the milliseconds that java.util.Date
         * expects.
         */
        private const val TO_MILLISECONDS = 1000L

        fun onGetVehicleV2InfoSuccess(
            userVehicle: UserVehicleV2Success,
            immat: String?,
            brand: EnumCarMaker
        ): UserCarMergeBO {
            val vehicleBO = userVehicle.userVehicleSuccess
            val mergeBO = UserCarMergeBO()
            mergeBO.vin = vehicleBO.vin
            mergeBO.carMaker = brand
            mergeBO.brand = enumCarMakerToString(brand)
            mergeBO.urlVisuel = vehicleBO.visual
            mergeBO.shortModel = vehicleBO.short_label
            mergeBO.lcdv = vehicleBO.lcdv
            mergeBO.attributes = vehicleBO.attributes

            // Names are appended in the order of the checks below, not in input order. A null
            // eligibility leaves the list empty, and the empty list is still assigned. Lowercase
            // "nac" and uppercase "NAC" are tested separately, so both names can be added.
            val protocolsEligibilityList = arrayListOf<String>()
            vehicleBO.eligibility?.let { protocolElibility ->
                if (protocolElibility.contains("smartappsv1")) protocolsEligibilityList.add("SMARTAPPS_V1")
                if (protocolElibility.contains("bta")) protocolsEligibilityList.add("BTA2")
                if (protocolElibility.contains("o2x")) protocolsEligibilityList.add("o2x")
                if (protocolElibility.contains("dimbo")) protocolsEligibilityList.add("dimbo")
                if (protocolElibility.contains("nac")) protocolsEligibilityList.add("nac")
                if (protocolElibility.contains("NAC")) protocolsEligibilityList.add("NAC")
                if (protocolElibility.contains("bsrf")) protocolsEligibilityList.add("bsrf")
                if (protocolElibility.contains("raccess")) protocolsEligibilityList.add("raccess")
            }

            // The plate is stored only when it is present and differs from the VIN ignoring case.
            // For example, immat "ab123" with vin "AB123" is skipped. Otherwise immat keeps its
            // default.
            if (!immat.isNullOrEmpty()) {
                if (!mergeBO.vin.equals(immat, true)) {
                    mergeBO.immat = immat
                }
            }

            mergeBO.protocolsEligibility = protocolsEligibilityList

            return mergeBO
        }

        /**
         * Returns the display name for the three handled makers and null for any other
         * EnumCarMaker.
         */
        private fun enumCarMakerToString(brand: EnumCarMaker): String? {
            var brandString: String? = null
            when (brand) {
                EnumCarMaker.PEUGEOT -> brandString = "Peugeot"
                EnumCarMaker.CITROEN -> brandString = "Citro\u00ebn"
                EnumCarMaker.DS -> brandString = "DS"
                else -> {
                }
            }
            return brandString
        }

        /**
         * Création d'un DealerAppointmentBO
         */
        fun toDealerAppointmentBO(
            vin: String?,
            dealerBO: DealerBO?,
            data: Rdv,
            selectedOperations: List<OperationBO>?
        ): DealerAppointmentBO {
            val dealerAppointmentBO = DealerAppointmentBO()
            dealerAppointmentBO.vin = vin
            dealerAppointmentBO.id = data.rid
            dealerAppointmentBO.comment = data.comment
            dealerAppointmentBO.dealerBO = dealerBO
            // created is in seconds, so created = 60 gives Date(60000). Both dates are built from
            // created.
            dealerAppointmentBO.creationDate = Date(data.created * TO_MILLISECONDS)
            dealerAppointmentBO.updateDate = Date(data.created * TO_MILLISECONDS)

            // The time slot is created first so the safe calls below write into it rather than
            // being skipped.
            dealerAppointmentBO.timeSlotBO = DealerAgendaBO.TimeSlotBO()
            dealerAppointmentBO.timeSlotBO?.day = data.day
            dealerAppointmentBO.timeSlotBO?.startTime = data.hour
            dealerAppointmentBO.timeSlotBO?.discount = data.getDiscount()

            dealerAppointmentBO.contactPhone = data.phone
            // Only a mobility value of exactly 1 counts as true; 0 or any other number gives
            // false.
            dealerAppointmentBO.isWithMobilitySolution = data.mobility == 1
            dealerAppointmentBO.contactOption = data.contact
            dealerAppointmentBO.operations = selectedOperations
            dealerAppointmentBO.basketId = data.basketId
            dealerAppointmentBO.valetService = data.valetService
            return dealerAppointmentBO
        }
    }
}
