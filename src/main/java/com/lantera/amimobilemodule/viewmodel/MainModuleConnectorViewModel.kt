package com.lantera.amimobilemodule.viewmodel

import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.java.KoinJavaComponent.inject

class MainModuleConnectorViewModel : ABaseViewModel() {

  /** Timestamp of the last instance we went to the background */
  private var lastBackgroundTimestamp: Long? = null

  /** Use case orchestrator for this module that aligns onboarding steps. */
  private val useCaseOrchestrator: UseCaseOrchestrator by inject(UseCaseOrchestrator::class.java)

  /** State handler for the app. {@link AppStateHandler} */
  private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)

  private val preferences: Preferences by inject(Preferences::class.java)

  init {
    // Track when the app goes to the background for as long as the ViewModel exists.
    viewModelScope.launch {
      // Collects until viewModelScope is cancelled when the ViewModel is cleared; each emission
      // overwrites the timestamp.
      appStateHandler.isAppForegroundFlow.collect { isInForeground ->
        // If we are no longer in the foreground, record what time that occurred
        // If we are in the foreground, purge the background timestamp
        lastBackgroundTimestamp = if (!isInForeground) {
          DateTime.now().millis
        } else {
          null
        }
      }
    }
  }

  /** Find the next step following Onboarding that's >NOT< completed. */
  suspend fun getNextStep(): IOnboardingStepGroup? {
    // List order decides which step comes next; null when every group is completed or the list is
    // empty.
    return useCaseOrchestrator.onboardingStepGroupList.firstOrNull { stepGroup ->
      !stepGroup.isCompleted()
    }
  }

  /** Returns whether every onboarding step has been completed. */
  suspend fun isOnboardingCompleted(): Boolean {
    // True for an empty list.
    return useCaseOrchestrator.onboardingStepGroupList.all { stepGroup ->
      stepGroup.isCompleted()
    }
  }

  /** Used a flag to indicate that we don't want to display this warning any longer */
  fun applyNotDisplayAlreadyInHomeWarning() {
    preferences.setAlreadyInHomeWarningFlag(true)
  }

  /** Fetch the preference flag for whether we don't want to display warnings any longer */
  fun isAlreadyInHomeWarningNeeded(): Boolean {

    // If the flag isn't set, the warning is needed unless we went to the background
    // 300 milliseconds or more ago.
    return if (!preferences.isAlreadyInHomeWarningFlag()) {

      // Have fewer than 300 milliseconds elapsed since the last time we hit the background state?
      val alreadyInTime = lastBackgroundTimestamp?.let { timestamp ->
        val currentTime = DateTime.now().millis
        // True only when the move to the background was under 300 ms ago; e.g. timestamp 1000 and
        // now 1250 give 250, so true.
        return@let currentTime - timestamp < 300
      }

      // A null result means no timestamp is held: never backgrounded, or back in the foreground
      // since; this path then defaults to true.
      return alreadyInTime.safe(true)
    } else {
      false
    }
  }

}
