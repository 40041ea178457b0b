/*
 * Builds the Magic Button Bluetooth onboarding checklist as a flow, and starts the button
 * connection for the life of the view model. getBluetoothStepListFlow combines permission,
 * redirection permission, Bluetooth, pairing, connection and label flows into an ordered list of
 * steps. Steps whose condition already held at the first emission are left out for the rest of the
 * session. isNextStepAvailable judges that list, or a stored flag written by
 * setAsPreviouslyCompleted, to decide whether the user may go on. onCleared cancels the connection
 * job started in init.
 */
package com.lantera.amimobilemodule.feature_magicbutton.viewmodel.bluetooth.steps

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.persistence.MagicButtonPreferences
import com.lantera.amimobilemodule.feature_magicbutton.repository.BluetoothStateRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.modelview.BluetoothStepItemModelView
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.getLabel
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.RoutineServicePermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.utils.stripHtml
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

class MagicButtonOnboardingStepsViewModel : ABaseViewModel() {

    private val routineServicePermissionHandler: RoutineServicePermissionHandler by KoinJavaComponent.inject(RoutineServicePermissionHandler::class.java)
    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(PermissionHandler::class.java)
    private val magicButtonPreferences: MagicButtonPreferences by KoinJavaComponent.inject(MagicButtonPreferences::class.java)
    private val bluetoothStateRepository: BluetoothStateRepository by KoinJavaComponent.inject(BluetoothStateRepository::class.java)
    private val magicButtonRepository: MagicButtonRepository by KoinJavaComponent.inject(MagicButtonRepository::class.java)

    /**
     * Has no initializer; Kotlin accepts this because the init block assigns it before any other
     * use.
     */
    private var magicButtonJob: Job

    /**
     * Set to false on the first combined emission. The isStarting fields below keep that
     * emission's values and decide which optional steps exist for the rest of this view model's
     * life, even if the flow is collected again.
     */
    private var isFirstSessionExecution: Boolean = true
    private var isStartingPermissionGranted: Boolean = false
    private var isStartingServiceRedirectionPermissionGranted: Boolean = false
    private var isStartingPairedSuccessfully: Boolean = false
    private var isStartingConnectedSuccessfully: Boolean = false

    fun getBluetoothStepListFlow(): Flow<List<BluetoothStepItemModelView>> {
        return combineTransform(
            permissionHandler.isPermissionEnabledFlow(MagicButtonFacade.getPermissionRequiredList()),
            routineServicePermissionHandler.isRedirectionPermissionGrantedFlow(),
            bluetoothStateRepository.isBluetoothEnabledStateFlow(),
            magicButtonRepository.handler.getMagicButtonStateFlow().map { it == MagicButtonHandler.MagicButtonState.PAIRED }.distinctUntilChanged(),
            magicButtonRepository.handler.getMagicButtonStateFlow().map { it == MagicButtonHandler.MagicButtonState.CONNECTED }.distinctUntilChanged(),
            LabelManager.getLabelBundleFlow()
        ) { args: Array<*> ->
            val isLocationPermissionGranted = args[0] as Boolean
            // The indices follow the order of the flows passed to combineTransform, so reordering
            // either side mixes up values or throws ClassCastException.
            val isServiceRedirectionPermissionGranted = args[1] as Boolean
            val isBluetoothEnabled = args[2] as Boolean
            val isPairingSuccessful = args[3] as Boolean
            val isConnectedSuccessfully = args[4] as Boolean
            val labelBundle = args[5] as LabelBundle
            // apply returns its receiver, so the condition sees the old value while the block sets
            // the field to false. The snapshot below therefore runs on the first emission only.
            if (isFirstSessionExecution.apply { isFirstSessionExecution = false }) {
                isStartingPermissionGranted = isLocationPermissionGranted
                isStartingServiceRedirectionPermissionGranted = isServiceRedirectionPermissionGranted
                isStartingPairedSuccessfully = isPairingSuccessful
                isStartingConnectedSuccessfully = isConnectedSuccessfully
            }
            // An optional step is null when its condition was already met at the start, and
            // filterNotNull drops it. Labels of completed permission steps have their HTML
            // stripped. The connection step uses BT_05 if the button was paired at start and BT_04
            // otherwise. Both it and the final step count as done once the button is paired or
            // connected.
            val list = listOf(
                BluetoothStepItemModelView(
                    label = labelBundle.getLabel("BT_00"),
                    isCompleted = isBluetoothEnabled
                ),
                if (!isStartingPermissionGranted) BluetoothStepItemModelView(
                    label = (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) labelBundle.getLabel("BT_02") else labelBundle.getLabel(
                        "BT_01"
                    )).let { if (isLocationPermissionGranted) it.stripHtml() else it },
                    isCompleted = isLocationPermissionGranted,
                    eventTag = STEP_EVENT_TAG_LOCATION_PERMISSION,
                    autoTrigger = true
                ) else null,
                if (!isStartingServiceRedirectionPermissionGranted && routineServicePermissionHandler.isAndroidSdkRequestingRedirectionPermission()) BluetoothStepItemModelView(
                    label = labelBundle.getLabel("BT_03").let { if (isServiceRedirectionPermissionGranted) it.stripHtml() else it },
                    isCompleted = isServiceRedirectionPermissionGranted
                ) else null,
                if (!isStartingConnectedSuccessfully) BluetoothStepItemModelView(
                    label = if (isStartingPairedSuccessfully) labelBundle.getLabel("BT_05") else labelBundle.getLabel("BT_04"),
                    isCompleted = isPairingSuccessful || isConnectedSuccessfully
                ) else null,
                BluetoothStepItemModelView(
                    label = labelBundle.getLabel("BT_06"),
                    isCompleted = isPairingSuccessful || isConnectedSuccessfully
                )
            ).filterNotNull().apply {
                // A step only counts as completed when the previous one is completed too
                forEachIndexed { index, item ->
                    if (index > 0) {
                        // This runs in index order, so a false value carries forward through every
                        // later step. For example, completions true, false, true become true,
                        // false, false.
                        item.isCompleted = this[index - 1].isCompleted && item.isCompleted
                    }
                }
            }
            // The trailing distinctUntilChanged drops any list equal to the one emitted just
            // before it.
            emit(list)
        }.distinctUntilChanged()
    }

    init {
        // Launched in viewModelScope, so the connection attempt starts when the view model is
        // created, whether or not the step flow is ever collected.
        magicButtonJob = viewModelScope.launch { magicButtonRepository.connectToMagicButton() }
    }

    fun setAsSkipped() {
        magicButtonRepository.hasUserSkippedMagicButtonOnboarding = true
    }

    override fun onCleared() {
        // Stops the connection attempt begun in init before the base class clears.
        magicButtonJob.cancel(CancellationException("BluetoothStepsViewModel#onCleared executed"))
        super.onCleared()
    }

    /**
     * && binds tighter than ||, so the result is (list non-empty and every step completed) or the
     * stored flag. The isNotEmpty check matters because all returns true for an empty list.
     */
    fun isNextStepAvailable(stepList: List<BluetoothStepItemModelView>): Boolean {
        return stepList.isNotEmpty() && stepList.all { it.isCompleted } ||
                 magicButtonPreferences.isAlreadyStepsCompleted()
    }

    fun setAsPreviouslyCompleted() {
        // Once stored, this flag makes isNextStepAvailable return true for any list.
        magicButtonPreferences.setAlreadyStepsCompleted(true)
    }

    companion object {

        /**
         * Attached only to the location permission step, which is also the only step created with
         * autoTrigger set.
         */
        const val STEP_EVENT_TAG_LOCATION_PERMISSION: String = "step_event_tag_location_permission"

    }

}
