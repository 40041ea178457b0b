/*
 * Loads the activation steps for the smart access flow and exposes two results: the next step
 * still to do, and the outcome of a forced steps update. Both calls run the use case in a
 * coroutine on the IO dispatcher. They publish with postValue because they run off the main
 * thread.
 */
package com.base.view.viewmodel

import android.text.SpannableString

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.StepMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.SmartAccessStepsUseCase
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmartAccessStepsFragmentViewModel(private val smartAccessStepsUseCase: SmartAccessStepsUseCase,
                                        private val getActivationStepsUseCase: GetActivationStepsUseCase
) : BaseFragmentViewModel() {
    private val _updateStepResult = MutableLiveData<UpdateStepsResult>()
    val updateStepResult: LiveData<UpdateStepsResult>
        get() = _updateStepResult

    private val _nextToDoStep = MutableLiveData<StepMYM>()
    val nextToDoStep: LiveData<StepMYM>
        get() = _nextToDoStep

    var spannableString: SpannableString? = null
    var nextStep = 0

    var ugcTextLinkCondition:String? = null

    fun getActivationSteps() {
        launch(Dispatchers.IO) {
            // A success with no next step posts nothing, and failures are ignored, so observers
            // keep whatever value they last received.
            when (val step = getActivationStepsUseCase.invoke()) {
                is Result.Success -> {
                    step.value.nextToDoStep?.let {
                        _nextToDoStep.postValue(it)
                    }
                }
                is Result.Failure -> {

                }
                else -> {}
            }
        }
    }

    fun getUrlCguREMOTELEV() = smartAccessStepsUseCase.urlCguREMOTELEV

    fun updateSteps() {
        showLoader()
        launch(Dispatchers.IO) {
            val step = getActivationStepsUseCase.invoke(true)
            // The loader is hidden before the result is examined, so it goes away on success and
            // on failure alike.
            hideLoader()
            when(step) {
                is Result.Success -> {
                    _updateStepResult.postValue(UpdateStepsResult(steps = step.value))
                }
                is Result.Failure -> {
                    // A failure with no code or message is reported as code 0 and message "error",
                    // so observers never receive nulls for these fields.
                    _updateStepResult.postValue(UpdateStepsResult(errorCode = step.errorCode?: 0, errorMessage = step.message ?: "error"))
                }
                else -> {}
            }
        }
    }
}
