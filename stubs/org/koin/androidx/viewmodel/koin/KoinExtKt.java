// Stand-in for koin-android 3.1.4's Koin.getViewModel(qualifier, owner, clazz, parameters) (file KoinExt.kt),
// which the served koin-android-compat 3.1.4 (ViewModelCompat) calls and the served koin-android 3.1.6 no
// longer has: the view model is kept in the owner's ViewModelStore and built from its Koin definition.
package org.koin.androidx.viewmodel.koin;

import androidx.lifecycle.ViewModel;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.ext.android.KoinViewModelClazzKt;
import org.koin.core.Koin;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

public final class KoinExtKt {

    private KoinExtKt() {
    }

    public static <T extends ViewModel> T getViewModel(Koin koin, Qualifier qualifier,
            Function0<ViewModelOwner> owner, KClass<T> clazz, Function0<? extends ParametersHolder> parameters) {
        return KoinViewModelClazzKt.getViewModel(owner.invoke().getStoreOwner(), qualifier, clazz, parameters);
    }
}
