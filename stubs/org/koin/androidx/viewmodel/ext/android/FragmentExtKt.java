// Stand-in for koin-android 3.1.4's Fragment.getSharedViewModel(qualifier, clazz, owner, parameters) (file
// FragmentExt.kt), which the served koin-android-compat 3.1.4 (SharedViewModelCompat) calls and the served
// koin-android 3.1.6 no longer has: the view model is kept in the store of the owner, by default the fragment's
// activity, and built from its Koin definition.
package org.koin.androidx.viewmodel.ext.android;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

public final class FragmentExtKt {

    private FragmentExtKt() {
    }

    public static <T extends ViewModel> T getSharedViewModel(Fragment fragment, Qualifier qualifier,
            KClass<T> clazz, Function0<ViewModelOwner> owner, Function0<? extends ParametersHolder> parameters) {
        ViewModelStoreOwner store = owner == null ? fragment.requireActivity() : owner.invoke().getStoreOwner();
        return KoinViewModelClazzKt.getViewModel(store, qualifier, clazz, parameters);
    }

    /** The form Kotlin writes for a call that leaves out the owner (mask bit 4) or other arguments. */
    public static ViewModel getSharedViewModel$default(Fragment fragment, Qualifier qualifier, KClass clazz,
            Function0 owner, Function0 parameters, int mask, Object marker) {
        return getSharedViewModel(fragment, (mask & 1) != 0 ? null : qualifier, clazz,
                (mask & 4) != 0 ? null : owner, (mask & 8) != 0 ? null : parameters);
    }
}
