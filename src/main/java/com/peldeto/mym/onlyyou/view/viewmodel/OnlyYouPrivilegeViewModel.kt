/*
 * Loads three things for a privilege screen, each in its own job started through the base launch
 * and posted to its own LiveData: privilege data, whether a service contract is active, and a
 * Hivebrite URL. The jobs share no state, so they can be started in any order. Only membership
 * status is answered synchronously.
 */
package com.peldeto.mym.onlyyou.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPrivilege
import com.peldeto.mym.onlyyou.domain.usecases.ConstructHivebriteUrlUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouPrivilegeUseCase
import com.peldeto.mym.onlyyou.domain.usecases.IsOnlyYouMemberUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The first three use cases are public vars, so callers can swap them; each method uses whichever
 * one is set when it runs.
 */
class OnlyYouPrivilegeViewModel(var getOnlyYouPrivilegeUseCase: GetOnlyYouPrivilegeUseCase,
                                var isOnlyYouMemberUseCase: IsOnlyYouMemberUseCase,
                                var isServiceContractActiveUseCase: IsServiceContractActiveUseCase,
private val constructHivebriteUrlUseCase: ConstructHivebriteUrlUseCase) : BaseFragmentViewModel() {

    private val _onlyYouPrivilegeObject = MutableLiveData<OnlyYouPrivilege?>()
    val onlyYouPrivilegeObject: LiveData<OnlyYouPrivilege?> = _onlyYouPrivilegeObject

    private val _dscpContractActive = MutableLiveData<Boolean>()
    val dscpContractActive: LiveData<Boolean> = _dscpContractActive


    private val _hivebriteUrl = MutableLiveData<String>()
    val hivebriteUrl: LiveData<String> = _hivebriteUrl

    fun getOnlyYouPrivilegeData() {
        launch {
            // Moves the lookup onto the Default pool, which is why postValue is used rather than
            // setValue.
            withContext(Dispatchers.Default) {
                val onlyYouPrivilege = getOnlyYouPrivilegeUseCase.getPrivilegeData()
                _onlyYouPrivilegeObject.postValue(onlyYouPrivilege)
            }
        }
    }

    fun isOnlyYouMember(): Int? {
        return isOnlyYouMemberUseCase()
    }

    fun isDSCPContractAvailable() {
        launch {
            withContext(Dispatchers.Default) {
                // Sends the fixed argument 8 to the contract check; dscpContractActive stays empty
                // until this call posts its result.
                _dscpContractActive.postValue(isServiceContractActiveUseCase(8))
            }
        }
    }

    fun getHivebriteURL(){
        launch {

            // Unlike the other jobs, there is no withContext here, so the URL is built on whatever
            // dispatcher the base launch uses.
            val hb_url = constructHivebriteUrlUseCase.invoke()

            _hivebriteUrl.postValue(hb_url)

        }
    }
}
