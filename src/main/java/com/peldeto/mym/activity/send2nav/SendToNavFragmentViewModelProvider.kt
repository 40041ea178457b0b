package com.peldeto.mym.activity.send2nav

import androidx.lifecycle.ViewModelStoreOwner

import com.base.view.viewmodel.SendToNavFragmentViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Function class used to delegate by lazy an [SendToNavFragmentViewModel] instance injection.
 *
 * @property owner [SendToNavFragment] instance.
 * @property qualifier [Qualifier] declared as Koin qualifier within the dependency injection definition module.
 * @property parameters to inject in case of custom instance creation.
 */
internal class SendToNavFragmentViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null,
) : () -> SendToNavFragmentViewModel{

    /**
     * The view model is resolved through the owner's ViewModelStore. Later calls on the same owner
     * return the stored instance, which survives configuration changes, instead of creating a new
     * one.
     */
    override operator fun invoke(
    ): SendToNavFragmentViewModel = owner.getViewModel(
        qualifier = qualifier,
        clazz = SendToNavFragmentViewModel::class,
        parameters = parameters,
    )
}
