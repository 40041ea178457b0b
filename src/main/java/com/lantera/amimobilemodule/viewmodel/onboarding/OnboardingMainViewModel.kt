/*
 * Runs an onboarding flow: it builds the ordered list of steps once at creation, tracks which step
 * is current, and gathers the user's choices in a bundle until they are saved. The init coroutine
 * fills the step list. Navigation and music steps appear only when such apps are installed, while
 * radio and contact steps are always added. Screens call updateCurrentStep as each step is shown,
 * and getNextStepItem waits for a non-empty list and picks the step after the current one. Each
 * setter replaces one field of the bundle, and saveOnboardingData writes the whole bundle to three
 * repositories.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding

import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.arch_sub_module_structure.model.OnBoardingStepItem
import com.lantera.amimobilemodule.model.app.App
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.repository.RadioOnboardingRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView
import com.lantera.amimobilemodule.view.onboarding.modelview.StepItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.OnboardingStep_ChooseContactsFragment
import com.lantera.amimobilemodule.view.onboarding.steps.OnboardingStep_ChooseMusicAppsFragment
import com.lantera.amimobilemodule.view.onboarding.steps.OnboardingStep_ChooseNavigationAppsFragment
import com.lantera.amimobilemodule.view.onboarding.steps.OnboardingStep_ChooseRadiosFragment
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import timber.log.Timber

class OnboardingMainViewModel : ABaseViewModel() {

    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)
    private val radioOnboardingRepository: RadioOnboardingRepository by KoinJavaComponent.inject(
        RadioOnboardingRepository::class.java
    )
    private val contactRepository: ContactRepository by KoinJavaComponent.inject(ContactRepository::class.java)

    /**
     * Stays empty until the init coroutine emits the built list, which is why getNextStepItem
     * filters out empty lists.
     */
    private val _stepListStateFlow = MutableStateFlow<List<StepItemModelView>>(emptyList())
    val stepListStateFlow: StateFlow<List<StepItemModelView>>
        get() = _stepListStateFlow

    /**
     * Starts with no favorite apps and empty radio and contact lists, so saving before any choice
     * passes nulls and empty lists to the repositories.
     */
    private val onboardingBundleStateFlow = MutableStateFlow(OnboardingBundle(null, null, emptyList(), emptyList()))
    val onboardingBundleFlow: StateFlow<OnboardingBundle>
        get() = onboardingBundleStateFlow

    init {
        viewModelScope.launch {
            // On a MutableStateFlow, tryEmit always succeeds and simply replaces the value.
            _stepListStateFlow.tryEmit(
                buildList {
                    // The order of the add calls is the step order. For example, with a music app
                    // but no navigation app, the list is music, radios, contacts.
                    if (appRepository.hasAppInstalled(AppSettingsAction.NAVIGATION)) add(
                        OnBoardingStepItem(
                            "step_choose_nav_apps",
                            OnboardingStep_ChooseNavigationAppsFragment.Companion::newInstance
                        )
                    )
                    if (appRepository.hasAppInstalled(AppSettingsAction.MUSIC)) add(
                        OnBoardingStepItem(
                            "step_choose_music_apps",
                            OnboardingStep_ChooseMusicAppsFragment.Companion::newInstance
                        )
                    )
                    add(
                        OnBoardingStepItem(
                            "step_choose_radios",
                            OnboardingStep_ChooseRadiosFragment.Companion::newInstance
                        )
                    )
                    add(
                        OnBoardingStepItem(
                            "step_choose_contacts",
                            OnboardingStep_ChooseContactsFragment.Companion::newInstance
                        )
                    )
                }
                    .map {
                        // Every step starts as not current, and none is current until
                        // updateCurrentStep is called.
                        StepItemModelView(
                            stepContentTag = it.stepContentTag,
                            isCurrent = false,
                            factory = it.factory
                        )
                    }
            )
        }
    }

    fun updateCurrentStep(stepContentTag: String) {
        val index = _stepListStateFlow.value.indexOfFirst { it.stepContentTag == stepContentTag }

        // An unknown tag gives index -1, so the call only logs and leaves the list unchanged.
        if (index < 0 || index >= _stepListStateFlow.value.size) {
            Timber.d("Onboarding step $stepContentTag is out of bound!")
            return
        }

        // Marks exactly the matching step as current and clears all others, publishing a new list.
        // For example, with tags a, b, c, updating to b gives false, true, false.
        _stepListStateFlow.value = _stepListStateFlow.value.mapIndexed { i, item ->
            item.copy(isCurrent = index == i)
        }
    }

    /**
     * copy keeps the other bundle fields, and passing null clears this choice.
     */
    fun setFavoriteMusicApp(app: App?) {
        updateOnboardingBundle(
            onboardingBundle = onboardingBundleStateFlow.value.copy(
                favoriteMusicApp = app
            )
        )
    }

    fun setFavoriteNavigationApp(app: App?) {
        updateOnboardingBundle(
            onboardingBundle = onboardingBundleStateFlow.value.copy(
                favoriteNavigationApp = app
            )
        )
    }

    fun setFavoriteRadios(radios: List<StationItemModelView>) {
        updateOnboardingBundle(
            onboardingBundle = onboardingBundleStateFlow.value.copy(
                favoriteRadios = radios
            )
        )
    }

    fun setFavoriteContacts(contacts: List<ContactItem>) {
        updateOnboardingBundle(
            onboardingBundle = onboardingBundleStateFlow.value.copy(
                favoriteContacts = contacts
            )
        )
    }

    // Step after the current one, or the first step when none is current yet
    suspend fun getNextStepItem(): StepItemModelView? =
        stepListStateFlow
            .filter { it.isNotEmpty() }
            .map { stepItemModelViewList ->
                val currentStepIndex = stepItemModelViewList.indexOfFirst { it.isCurrent }

                // first() cannot throw here because empty lists are filtered out above. When the
                // last step is current, getOrNull returns null, meaning there is no next step. For
                // example, current index 2 of 3 looks up index 3 and gets null.
                if (currentStepIndex == -1) stepItemModelViewList.first()
                else stepItemModelViewList.getOrNull(currentStepIndex + 1)
            }
            .firstOrNull()

    /**
     * Reads one snapshot of the bundle and saves navigation, music, radios, then contacts in that
     * order. A null app is saved as a null package name. If a call throws, the calls after it do
     * not run.
     */
    suspend fun saveOnboardingData() {
        onboardingBundleStateFlow.value.run {
            appRepository.updateFavorite(
                AppSettingsAction.NAVIGATION,
                favoriteNavigationApp?.packageName
            )
            appRepository.updateFavorite(AppSettingsAction.MUSIC, favoriteMusicApp?.packageName)
            radioOnboardingRepository.saveFavoriteStationList(favoriteRadios)
            contactRepository.setFavoriteContacts(favoriteContacts)
        }
    }

    private fun updateOnboardingBundle(onboardingBundle: OnboardingBundle) {
        // The only place the bundle is written. Each setter passes a full copy, so collectors
        // receive the whole updated bundle.
        onboardingBundleStateFlow.value = onboardingBundle
    }
}
