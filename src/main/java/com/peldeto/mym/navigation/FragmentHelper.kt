/*
 * Creates a fragment from an AddressableFragment's class name by reflection and optionally
 * attaches arguments; the receiver form delegates here.
 */
package com.peldeto.mym.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment

private const val PACKAGE_NAME = "com.peldeto.mym"

fun getModuleFragment(addressableFragment: AddressableFragment, bundle: Bundle? = null): Fragment {
    // The class must exist, have a no-argument constructor and extend Fragment, or this throws
    // (the cast gives ClassCastException).
    val fragment = Class.forName(addressableFragment.className).newInstance() as Fragment
    // A null bundle leaves arguments unset instead of setting them to empty.
    if (bundle != null){
        fragment.arguments = bundle
    }
    return fragment
}

/** Receiver form of getModuleFragment, as the Kotlin callers write it. */
@JvmName("moduleFragmentOf")
fun AddressableFragment.getModuleFragment(bundle: Bundle? = null): Fragment = getModuleFragment(this, bundle)
