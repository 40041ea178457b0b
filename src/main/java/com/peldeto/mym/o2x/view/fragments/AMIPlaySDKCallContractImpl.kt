/*
 * When triggered, starts the AmiMobile SDK on a background coroutine and registers its callbacks.
 * Analytics events become TaggingData pushed through the injected PushAnalyticsTagUseCase, and SDK
 * log entries are formatted into one bracketed line written to MyMLogger. Each intercept call
 * returns the instance the next one is registered on. The chain runs inside runCatching, so an
 * exception at any step skips the remaining steps and is dropped without being reported.
 */
package com.peldeto.mym.o2x.view.fragments

import android.content.Context
import com.base.domain.entities.TaggingData
import com.base.domain.usecases.PushAnalyticsTagUseCase
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.o2xcontract.AMIPlaySDKCallContract
import com.lantera.amimobilemodule.AmiMobile
import com.lantera.amimobilemodule.utils.logs.model.LogInfo
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

@Deprecated("need to refactor this to find where to use it in Clean architecture way")
class AMIPlaySDKCallContractImpl : AMIPlaySDKCallContract {

    companion object {
        /**
         * Fixed tag written as the third field of every formatted SDK log line.
         */
        const val AMI_PLAY_STR = "MyAmiPlay"
    }

    /**
     * Resolved from Koin when the object is built, so construction fails if Koin has no definition
     * for this use case.
     */
    val pushAnalyticsTagUseCase = KoinJavaComponent.get<PushAnalyticsTagUseCase>(PushAnalyticsTagUseCase::class.java)

    override fun trigger(context: Context) {
        // GlobalScope ties the work to no screen lifecycle, and trigger returns before the SDK
        // setup has run.
        GlobalScope.launch {
            kotlin.runCatching {
                /** SDK INITIALIZATION **/

                var amiMobileInstance = AmiMobile.initConfig(
                    true,
                    {
                        // Keep the magic button enabled
                        skipMagicButton = false
                    })
                    .prefetch(context)

                /** SDK INTERCEPTORS **/

                // Each interceptor is registered on the instance returned by the previous call
                amiMobileInstance = amiMobileInstance.interceptAnalytics(this) {
                    val action = it.action.toString()
                    val page = it.pageName

                    // Only "show::Page" becomes a screen_view tag carrying just the page name;
                    // every other action, "time::StopListening" included, becomes a click tag
                    // carrying the action and its label.
                    when {
                        action == "show::Page" -> {
                            pushAnalyticsTagUseCase(
                                TaggingData(
                                    eventCategory = "screen_view",
                                    eventDeviconName = page,
                                    eventClickContent = "my-ami-play",
                                )
                            )
                        }

                        action == "time::StopListening" -> {
                            pushAnalyticsTagUseCase(
                                TaggingData(
                                    eventCategory = "click",
                                    eventAction = action,
                                    eventLabels = it.label.toString(),
                                    eventDeviconName = page,
                                    eventClickContent = "my-ami-play",
                                )
                            )
                        }

                        else -> {
                            pushAnalyticsTagUseCase(
                                TaggingData(
                                    eventCategory = "click",
                                    eventAction = action,
                                    eventLabels = it.label.toString(),
                                    eventDeviconName = page,
                                    eventClickContent = "my-ami-play",
                                )
                            )
                        }
                    }
                }

                amiMobileInstance = amiMobileInstance.interceptLogs(this) {
                    // MyM log
                    val log = getAMIPlayLog(it)
                    MyMLogger.i(
                        LogComponentName.O2X,
                        LogCategory.AMI_PLAY_SDK,
                        log
                    )
                }

                // These handlers have empty bodies, so initialization, magic button and preference
                // changes are registered but not acted on.
                amiMobileInstance = amiMobileInstance.interceptInitializationState(this) { }

                amiMobileInstance = amiMobileInstance.interceptMagicButtonState(this) { }

                amiMobileInstance.interceptUserPreferencesChange(this) { }
            }
        }
    }

    /**
     * Builds seven bracketed fields: the current time, then debugLevel, the MyAmiPlay tag,
     * className, functionName and line from infoMap, then the message, as in " [<time>]  [<level>]
     * [MyAmiPlay]  [<class>]  [<function>]  [<line>]  [<message>] ". A key missing from infoMap is
     * written as the text "null".
     */
    internal fun getAMIPlayLog(logInfoParam: LogInfo): String {
        return " [" + Calendar.getInstance().time.toString() + "]" +
                "  [" + logInfoParam.infoMap["debugLevel"] + "]" +
                "  [" + AMI_PLAY_STR + "]" +
                "  [" + logInfoParam.infoMap["className"] + "]" +
                "  [" + logInfoParam.infoMap["functionName"] + "]" +
                "  [" + logInfoParam.infoMap["line"] + "]" +
                "  [" + logInfoParam.logMessage + "] "
    }

}
