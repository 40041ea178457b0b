/*
 * Base activity ViewModel that exposes loader visibility and raised exceptions as LiveData, and
 * forwards PIN, resend and logout actions to use cases injected through Koin. Subclasses post to
 * the protected _exceptionRaised, while the loader flag changes only through showLoader and
 * hideLoader.
 */
package com.base.view.activities

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.authentication.domain.entities.LogoutReason
import com.base.authentication.domain.usecases.LogoutUserUseCase
import com.base.domain.usecases.GetOTPCodeWithPinUseCase
import com.base.domain.usecases.GetSelectedVinUseCase
import com.base.features.remote.usecases.IResendLastCommandUseCase
import com.base.utils.Result
import com.base.view.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Base ViewModel for activities.
 */
open class BaseActivityViewModel: BaseViewModel(), KoinComponent {

    /**
     * The log tag comes from the runtime class, so each subclass logs under its own name.
     */
    val tag: String = javaClass.toString()

    //region
    // INJECTIONS
    private val getOTPCodeWithPinUseCase: GetOTPCodeWithPinUseCase by inject()
    private val resendLastCommandUseCase: IResendLastCommandUseCase by inject()
    private val logoutUserUseCase: LogoutUserUseCase by inject()
    private val getSelectedVinUseCase: GetSelectedVinUseCase by inject()
    //endregion

    //region
    // DATA
    private val _showLoader = MutableLiveData<Boolean>()
    val showLoader: LiveData<Boolean>
        get() = _showLoader
    protected val _exceptionRaised = MutableLiveData<Exception>()
    val exceptionRaised: LiveData<Exception> = _exceptionRaised
    //endregion

    init {
        Log.d(tag, "** VM ** is initialized")
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "** VM ** is cleared")
    }

    //region
    // VIEW
    override fun viewReady() {}

    /**
     * postValue can be called from any thread, and observers receive the value later on the main
     * thread. If several posts happen before delivery, only the last one is seen.
     */
    fun showLoader() {
        _showLoader.postValue(true)
    }

    fun hideLoader() {
        _showLoader.postValue(false)
    }

    /**
     * @return the result status of [GetOTPCodeWithPinUseCase]
     */
    suspend fun processPinCode(pinCode: String): Result<String> {
        return getOTPCodeWithPinUseCase(pinCode)
    }

    /**
     * This method resend the last command
     */
    fun resendLastCommand() {
        // Returns at once, and the use case runs on the IO dispatcher in a standalone scope that
        // onCleared does not cancel.
        CoroutineScope(Dispatchers.IO).launch { resendLastCommandUseCase() }
    }

    /**
     * call this method when token is invalid
     */
    suspend fun onTokenInvalid() {
        // Suspends until the logout use case finishes, passing TokenInvalid as the reason.
        logoutUserUseCase(LogoutReason.TokenInvalid())
    }
    //endregion
}
