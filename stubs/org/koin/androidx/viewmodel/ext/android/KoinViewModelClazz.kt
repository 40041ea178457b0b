// Stand-in for the Koin 2.x / 3.0 forms getViewModel(clazz = ...) and getSharedViewModel(clazz = ...), which take the
// view model's class as a value (gone from the served koin-android 3.1.6, which only has the reified forms): the view
// model is kept in the owner's ViewModelStore under its class, as the reified forms keep it, and built from the Koin
// definition of that class.
package org.koin.androidx.viewmodel.ext.android

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

@OptIn(KoinInternalApi::class)
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
    qualifier: Qualifier? = null,
    clazz: KClass<T>,
    parameters: ParametersDefinition? = null
): T {
    val scope = (this as? ComponentCallbacks)?.getKoinScope() ?: GlobalContext.get().scopeRegistry.rootScope
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V =
            modelClass.cast(scope.get<T>(clazz, qualifier, parameters))!!
    }
    val provider = ViewModelProvider(this, factory)
    return if (qualifier == null) provider.get(clazz.java) else provider.get(qualifier.value, clazz.java)
}

fun <T : ViewModel> Fragment.getSharedViewModel(
    qualifier: Qualifier? = null,
    clazz: KClass<T>,
    parameters: ParametersDefinition? = null
): T = requireActivity().getViewModel(qualifier, clazz, parameters)
