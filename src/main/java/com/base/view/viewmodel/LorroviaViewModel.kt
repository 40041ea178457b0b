/*
 * Returns two nullable string identifiers to the activity layer, each read from its own use case
 * on every call and never cached here.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.GetLorroviaAppIdUseCase
import com.base.domain.usecases.GetLorroviaFormIdUseCase
import com.base.view.activities.BaseActivityViewModel

class LorroviaViewModel(private val lorroviaAppIdUseCase: GetLorroviaAppIdUseCase,private val lorroviaFormIdUseCase: GetLorroviaFormIdUseCase) : BaseActivityViewModel() {

    fun getLorroviaAppId(): String?{
        return lorroviaAppIdUseCase.invoke()
    }

    fun getLorroviaFormId(): String?{
        return lorroviaFormIdUseCase.invoke()
    }

}
