/*
 * Turns Failure values into ErrorWrapper objects that carry localized label and description text,
 * and forwards wrappers to listeners. handleError builds a wrapper from the failure's code and
 * sub-code, then fills in text from string resources through a culture-adjusted context. For code
 * 2204 it hands the work to two private helpers that both branch on the sub-code. propagateError
 * posts a wrapper on the default EventBus and sends it into the channel owned by the injected
 * ErrorSubscription. The two getters expose that same subscription's channel and notifier, so
 * producers and readers share state only through that object.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.ErrorDataSource
import com.base.domain.entities.ErrorWrapper
import com.base.framework.subscription.ErrorSubscription
import com.base.framework.subscription.GenericObservable
import com.base.utils.Failure
import com.base.utils.toCultureContext
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R

import de.greenrobot.event.EventBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ErrorDataSourceImpl(
    private val errorSubscription: ErrorSubscription,
    private val context: Context
) : ErrorDataSource {

    /**
     * Returns the subscription's own channel, the same one propagateError sends into, so anyone
     * receiving from it gets propagated wrappers.
     */
    override fun getErrorObservable(): Channel<ErrorWrapper> {
        return errorSubscription.errorObservable
    }

    override fun getErrorNotifierObservable(): GenericObservable<Failure> {
        return errorSubscription.notifierErrorObservable
    }

    /**
     * Delivers the wrapper on two paths: the default EventBus, and the subscription channel.
     */
    override fun propagateError(errorWrapper: ErrorWrapper) {
        MyMLogger.e(
            LogCategory.PIMS,
            "error to propagate $errorWrapper"
        )

        //Emit error to the bus
        EventBus.getDefault().post(errorWrapper)

        // A channel send can suspend, depending on the channel's capacity, so it runs in a new
        // coroutine on the IO dispatcher and propagateError returns without waiting. Separate
        // calls launch separate coroutines, so nothing here orders their sends.
        CoroutineScope(Dispatchers.IO).launch {
            errorSubscription.errorObservable.send(
                errorWrapper
            )
        }
    }

    /**
     * Maps a failure to a wrapper by its errorCode. Most branches only set label or description on
     * the wrapper built below, while a few replace the code with -1. Codes that are not listed
     * fall to the else branch.
     */
    override fun handleError(error: Failure): ErrorWrapper {
        MyMLogger.e(
            LogCategory.PIMS,
            "error to Handle $error "
        )

        // Null codes become -1. For example, errorCode 2204 with a null sub-code gives a wrapper
        // with code 2204 and sub-code -1.
        val errorWrapper = ErrorWrapper(error.errorCode?:-1, error.subError.subErrorCode?:-1)

        // Shadows the field so that every string below resolves against the culture-adjusted
        // context.
        val context = context.toCultureContext()

        when (error.errorCode) {
            // These codes get no label; only the wrapper's code is overwritten with -1.
            0, 901, 902, 903 ->
                errorWrapper.code = -1

            1 ->
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_001)

            904 -> {
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_904)
                errorWrapper.description = context.getString(R.string.LEV_MoreInfo_ReturnCode_904)
            }
            905 ->
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_905)

            2000 ->
                errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2000)

            2101,
            2102 -> errorWrapper.code =  -1

            // Both codes share one label.
            2201, 2377 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2201)

            2202 -> {
                errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2202)
                errorWrapper.description = context.getString(R.string.LRR_ErrorCode_2202_info)
            }
            2203 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2203)

            2204 -> {
                // Both helpers read the same sub-code, so label and description come from matching
                // cases. For example, sub-code 503 gets both a label and an info text.
                errorWrapper.label = getServerErrorLabel(error)
                errorWrapper.description = getServerErrorInfo(error)
            }
            2207 ->{
                // Compares the constant 2317 with the wrapper's sub-code. On a match, it recurses
                // with a new Failure of code 2317 carrying the original errorLabel. That call
                // lands in the empty 2301, 2302, 2317 branch, so the recursion stops after one
                // level. Otherwise the 2207 wrapper is returned with no label set.
                return when(2317 ){
                    errorWrapper.subCode -> handleError(Failure(2317, error.errorLabel))
                    else -> errorWrapper
                }
            }

            // These codes keep the wrapper as built from the failure
            2301, 2302, 2317 -> {
            }

            2329 -> errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2329)
            2330 ->  errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2330)
            2331 ->  errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2331)
            2332 ->  {
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2332);
                errorWrapper.description = context.getString(R.string.LRR_ErrorCode_2332_info)
            }
            2333 ->  errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2333)
            2334 ->  {
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2334);
                errorWrapper.description = context.getString(R.string.LRR_ErrorCode_2334_info)
            }
            2335 ->  errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2335)
            2336 -> {
                errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2336)
            }
            2337 -> errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2337)
            2338 -> errorWrapper.label = context.getString(R.string.LEV_Command_ReturnCode_2338)
            2353 -> errorWrapper.label = context.getString(R.string.CommandeInProgress_label_2353)
            2357 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2357)
            2358 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2358)
            2359 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2359)
            2360 -> errorWrapper.label = context.getString(R.string.RemoteAccess_Home_Lock_AlreadyDone)
            2361 -> errorWrapper.label = context.getString(R.string.RemoteAccess_Home_Unlock_AlreadyDone)
            2362 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2362)

            // Both codes reuse the 2000 label but add their own description.
            2380, 2381 -> {
                with(errorWrapper){
                    label = context.getString(R.string.LRR_ErrorCode_2000)
                    description = context.getString(R.string.LRR_ErrorCode_2380_info)
                }
            }

            2382 -> errorWrapper.label = context.getString(R.string.LRR_ErrorCode_2382)

            else -> {
                MyMLogger.e(
                    "ErrorDataSourceImpl : else branch error not handled : $error "
                )
                // A null errorCode also ends up here, because it matches no case.
                errorWrapper.code = -1
                // Appends the raw code to the generic text. For example, errorCode 1234 gives the
                // Common_Error string followed by " 1234", and a null code gives the string
                // followed by " null".
                errorWrapper.label = context.getString(R.string.Common_Error) + " " + error.errorCode
            }
        }

        return errorWrapper
    }

    /**
     * Selects the 2204 label from the sub-code. A sub-code that is not listed, or null, gets a
     * fixed English text and is logged.
     */
    private fun getServerErrorLabel(error: Failure): String {
        val subError = error.subError
        var label = ""
        // Resolves strings with the same culture-adjusted context as handleError, so the label
        // matches the language of the other texts.
        val context = context.toCultureContext()
        when (subError.subErrorCode) {
            3 -> label = context.getString(R.string.LEV_Command_ReturnCode_2204_3)
            4 -> label = context.getString(R.string.LEV_Command_ReturnCode_2204_4)
            5 -> label = context.getString(R.string.LEV_Command_ReturnCode_2204_5)
            6 -> label = context.getString(R.string.LEV_Command_ReturnCode_2204_6)
            7 -> label = context.getString(R.string.LEV_Command_ReturnCode_2204_7)
            300 -> label = context.getString(R.string.LRR_ErrorCode_2204_300)
            400 -> label = context.getString(R.string.LRR_ErrorCode_2204_400)
            404 -> label = context.getString(R.string.LEV_Command_ReturnCode_404)
            420 -> label = context.getString(R.string.LEV_Command_ReturnCode_420)
            422 -> label = context.getString(R.string.LEV_Command_ReturnCode_422)
            423 -> label = context.getString(R.string.LEV_Command_ReturnCode_423)
            500 -> label = context.getString(R.string.LEV_Command_ReturnCode_500)
            501 -> label = context.getString(R.string.LEV_Command_ReturnCode_501)
            502 -> label = context.getString(R.string.LEV_Command_ReturnCode_502)
            503 -> label = context.getString(R.string.LEV_Command_ReturnCode_503)
            504 -> label = context.getString(R.string.LEV_Command_ReturnCode_504)
            505 -> label = context.getString(R.string.LEV_Command_ReturnCode_505)
            else -> {
                label = "Server error unknown"
                MyMLogger.e(LogCategory.PIMS, "error don't match on when : $error");
            }
        }
        return label
    }

    /**
     * Selects the 2204 description from the sub-code. Only eight sub-codes have one, and each of
     * them also has a label in getServerErrorLabel.
     */
    private fun getServerErrorInfo(error: Failure): String {
        val subError = error.subError
        var info = ""
        val context = context.toCultureContext()
        // A sub-code with a label but no info, such as 3, reaches else and keeps the initial value
        // after logging.
        when (subError.subErrorCode) {
            5 -> info = context.getString(R.string.LRR_ErrorCode_2204_5_info)
            7 -> info = context.getString(R.string.LRR_ErrorCode_2204_7_info)
            300 -> info = context.getString(R.string.LRR_ErrorCode_2204_300_info)
            400 -> info = context.getString(R.string.LRR_ErrorCode_2204_400_desc)
            422 -> info = context.getString(R.string.LRR_ErrorCode_2204_422_info)
            503 -> info = context.getString(R.string.LEV_MoreInfo_ReturnCode_503)
            504 -> info = context.getString(R.string.LEV_MoreInfo_ReturnCode_504)
            505 -> info = context.getString(R.string.LEV_MoreInfo_ReturnCode_505)
            else -> {
                MyMLogger.e(LogCategory.PIMS, "sub error don't match on when : $error");
            }
        }
        // The value is returned even when no case matched, so handleError always receives a string
        // to assign.
        return info

    }

}
