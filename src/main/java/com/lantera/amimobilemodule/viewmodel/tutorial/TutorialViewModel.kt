/*
 * Keeps a list of tutorial entries for the screen, rebuilt from the orchestrator's tutorial action
 * list each time the label bundle flow emits, so the shown titles follow the current language. The
 * same action list also backs getTutorialAction, so any tag taken from a displayed entry resolves
 * to its action.
 */
package com.lantera.amimobilemodule.viewmodel.tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.getLabel
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import com.lantera.amimobilemodule.view.tutorial.modelview.TutorialModelView
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject

class TutorialViewModel() : ABaseViewModel() {

    /**
     * The Koin inject delegate is lazy, so the orchestrator is first resolved inside the first
     * collect.
     */
    private val useCaseOrchestrator: UseCaseOrchestrator by inject(UseCaseOrchestrator::class.java)

    private val _tutorialsListData = MutableLiveData<List<TutorialModelView>>()
    val tutorialsListLiveData: LiveData<List<TutorialModelView>> = _tutorialsListData

    init {
        // Rebuild the tutorial list whenever the label bundle changes
        viewModelScope.launch {
            LabelManager.getLabelBundleFlow().collect {
                // Each emission replaces the whole list, with each title looked up by the action's
                // labelKey in the newly emitted bundle; viewModelScope ends this collection when
                // the view model is cleared.
                _tutorialsListData.value =
                    useCaseOrchestrator.tutorialActionList.map { action ->
                        TutorialModelView(it.getLabel(action.labelKey), action.tag)
                    }
            }
        }
    }


    /**
     * Returns the first action whose tag matches, or null if none does; if tags repeat, the
     * earliest in the list wins.
     */
    fun getTutorialAction(actionTag: String): ACommonAction? {
        return useCaseOrchestrator.tutorialActionList.find {
            actionTag == it.tag
        }
    }
}
