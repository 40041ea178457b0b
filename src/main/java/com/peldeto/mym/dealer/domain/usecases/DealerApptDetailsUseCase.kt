/*
 * Decides how an existing dealer appointment may be edited once its basket has been fetched.
 * editAppointment asks the repository for the basket by the appointment's basketId, and the
 * success callback hands it to handleBasketResponse. That method first rejects an expired basket,
 * then sorts the appointment's operations into three lists with getIntersection. It picks a result
 * by which of those lists are empty and by the comingFrom code. Every path ends in one call on the
 * caller's callback, either invoke with a DealerApptBasketData flagging which screen or warning to
 * show, or onError.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.Basket
import com.peldeto.mym.dealer.domain.entities.DealerApptBasketData
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Basket limit date-format
 */
const val BASKET_DATE_LIMIT_FORMAT: String = "yyyyMMddHHmm"

/**
 * Keys of the map built by getIntersection and read back in handleBasketResponse; they only need
 * to differ from one another.
 */
private const val INTERSECTION_KEY_COMMON = "INTERSECTION_KEY_COMMON"
private const val INTERSECTION_KEY_DIFFERENCE = "INTERSECTION_KEY_DIFFERENCE"
private const val INTERSECTION_KEY_UNEDITABLE = "INTERSECTION_KEY_UNEDITABLE"

class DealerApptDetailsUseCase(private val dealerDetailsRepository: DealerDetailsRepository) {


    /**
     * Asynchronous: returns at once, and the outcome arrives later through callback; repository
     * failures are forwarded unchanged.
     */
    fun editAppointment(
        dealerAppointment: DealerAppointmentBO,
        comingFrom: Int,
        callback: CallBackListener<DealerApptBasketData>
    ) {
        dealerDetailsRepository.getBasket(dealerAppointment.basketId, object : CallBackListener<Basket> {
                override fun invoke(result: Basket) {
                    handleBasketResponse(dealerAppointment, result, comingFrom, callback)
                }

                override fun onError(error: Failure) {
                    callback.onError(error)
                }
            }
        )
    }

    private fun handleBasketResponse(
        dealerAppointmentBO: DealerAppointmentBO,
        pBasket: Basket,
        pComingFrom: Int,
        callback: CallBackListener<DealerApptBasketData>
    ) {
        // An unparseable limit counts as still open, so editing continues; a limit in the past
        // ends in the error branch at the bottom.
        val isDateLimitAfterNow = isDateLimitAfterNow(pBasket.getDateLimite())

        if (isDateLimitAfterNow) {

            val intersectionMap = getIntersection(dealerAppointmentBO.getOperations(), pBasket.listeLigneBaskets)

            // The local names pair with the keys as written: uneditableOperationList gets
            // DIFFERENCE and fullNotEditableOperationList gets UNEDITABLE. Example: A (in basket,
            // no packages), B (not in basket, no packages), C (has packages) give COMMON [A],
            // DIFFERENCE [C, B], UNEDITABLE [B].
            val missingCommonOperationList: List<OperationBO> = intersectionMap[INTERSECTION_KEY_COMMON] ?: emptyList()
            val uneditableOperationList: List<OperationBO> = intersectionMap[INTERSECTION_KEY_DIFFERENCE] ?: emptyList()
            val fullNotEditableOperationList: List<OperationBO> = intersectionMap[INTERSECTION_KEY_UNEDITABLE] ?: emptyList()


            // No operation is both in the basket and package-free: origin 1 gets the -999 error,
            // origin 2 the warning popup, any other origin the intervention screen.
            if (missingCommonOperationList.isEmpty()) {
                when (pComingFrom) {
                    1 -> {
                        callback.onError(Failure(-999))
                    }

                    2 -> {
                        callback.invoke(
                            displayInterventionWarningPopup(uneditableOperationList, fullNotEditableOperationList, dealerAppointmentBO)
                        )
                    }

                    else -> {
                        callback.invoke(
                            DealerApptBasketData(
                                openInterventionFragment = true,
                                interventionList = getInterventionList(fullNotEditableOperationList)
                            )
                        )
                    }
                }
            } else if (uneditableOperationList.isEmpty()) {
                // Reached when DIFFERENCE is empty, meaning every operation is in the basket and
                // has no packages; origin 1 then goes to slot selection with all of the
                // appointment's operations.
                when (pComingFrom) {
                    1 -> {
                        callback.invoke(
                            DealerApptBasketData(
                                openTimeSlotFragment = true,
                                openTimeSlotOperations = dealerAppointmentBO.operations
                            )
                        )
                    }

                    else -> {
                        callback.invoke(
                            DealerApptBasketData(
                                openInterventionFragment = true,
                                interventionList = getInterventionList(fullNotEditableOperationList)
                            )
                        )
                    }
                }
            } else {
                // Mixed case, with some operations in COMMON and some in DIFFERENCE; origins 1 and
                // 2 get the warning listing the DIFFERENCE operations.
                when (pComingFrom) {
                    1, 2 -> {
                        callback.invoke(
                            displayInterventionWarningPopup(uneditableOperationList, fullNotEditableOperationList, dealerAppointmentBO)
                        )
                    }

                    else -> {
                        callback.invoke(
                            DealerApptBasketData(
                                openInterventionFragment = true,
                                interventionList = getInterventionList(fullNotEditableOperationList)
                            )
                        )
                    }
                }
            }

        } else {
            // The basket's limit is not after the current time.
            callback.onError(Failure(-999))
        }
    }


    private fun displayInterventionWarningPopup(
        pMissedOperationList: List<OperationBO>, pFullUneditableOperationList: List<OperationBO>, mDealerAppointmentBO: DealerAppointmentBO
    ): DealerApptBasketData {
        val resultData = DealerApptBasketData(
            displayInterventionWarning = true
        )


        // One line per operation, each starting with a newline and " - ", so an empty list gives
        // an empty body.
        var displayInterventionWarningBody = ""
        for(operation in pMissedOperationList)
        {
            displayInterventionWarningBody += "\n - " + operation.title
        }

        resultData.displayInterventionWarningBody = displayInterventionWarningBody

        // The slot list is the appointment's operations minus the listed ones; removeAll matches
        // by equals, so this depends on how OperationBO defines equality.
        val displayInterventionTimeSlotList = ArrayList<OperationBO>()
        val operations: MutableCollection<OperationBO> = mDealerAppointmentBO.operations
        displayInterventionTimeSlotList.addAll(operations)
        displayInterventionTimeSlotList.removeAll(pMissedOperationList)
        resultData.displayInterventionTimeSlotList = displayInterventionTimeSlotList

        // Only the type-2 operations of the second list are offered as interventions.
        resultData.displayInterventionList = getInterventionList(pFullUneditableOperationList)

        return resultData

    }


    /**
     * Keeps input order; an empty input gives an empty list.
     */
    private fun getInterventionList(pList: List<OperationBO>): List<OperationBO> {
        val interventionsOperations = ArrayList<OperationBO>()

        for (operation in pList) {
            // Type 2 marks an intervention operation
            if (operation.type == 2) {
                interventionsOperations.add(operation)
            }
        }
        return interventionsOperations
    }

    private fun isDateLimitAfterNow(pDateLimit: String): Boolean {
        // Twelve digits from year down to minute, read in the device's default locale and time
        // zone before comparing with the current instant.
        val sdf = SimpleDateFormat(BASKET_DATE_LIMIT_FORMAT, Locale.getDefault())

        return try {
            val dateLimit = sdf.parse(pDateLimit)!!
            val now = Date()

            dateLimit.after(now)
        }
        catch (e: ParseException) {
            true
        }
    }

    private fun getIntersection(
        mDealerAppointmentBO_operationList: List<OperationBO>, pBasketLigneList: List<String>
    ): Map<String, List<OperationBO>> {

        val intersectionResultMap: MutableMap<String, List<OperationBO>> = HashMap()


        val missingCommonOperationList = ArrayList<OperationBO>()
        val uneditableOperationList = ArrayList<OperationBO>()
        val fullUneditableOperationList = ArrayList<OperationBO>()

        // Each operation goes into exactly one working list, chosen by whether its title is among
        // the basket lines and whether it has any packages.
        for (operationBO in mDealerAppointmentBO_operationList) {

            // Matching is by exact title string against the basket line list.
            if (pBasketLigneList.contains(operationBO.getTitle())) {
                if (operationBO.packages == null || operationBO.packages.size == 0) {
                    missingCommonOperationList.add(operationBO)
                } else {
                    fullUneditableOperationList.add(operationBO)
                }

            } else {
                if (operationBO.packages == null || operationBO.packages.size == 0) {
                    uneditableOperationList.add(operationBO)
                } else {
                    fullUneditableOperationList.add(operationBO)
                }
            }
        }

        // Appended after the loop, so DIFFERENCE holds operations with packages first, then the
        // package-free ones missing from the basket.
        fullUneditableOperationList.addAll(uneditableOperationList)

        intersectionResultMap[INTERSECTION_KEY_COMMON] = missingCommonOperationList
        intersectionResultMap[INTERSECTION_KEY_DIFFERENCE] = fullUneditableOperationList
        intersectionResultMap[INTERSECTION_KEY_UNEDITABLE] = uneditableOperationList

        return intersectionResultMap
    }

}
