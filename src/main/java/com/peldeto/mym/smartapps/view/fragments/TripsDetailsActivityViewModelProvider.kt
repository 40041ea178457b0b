/*
 * A Function0 that returns the TripsDetailsActivityViewModel shared with the fragment's host
 * activity, obtained through Koin with the optional qualifier and parameters. The result is typed
 * only as ViewModel, so callers must cast it to use its members.
 */
package com.peldeto.mym.smartapps.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TripsDetailsActivityViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        return fragment.getSharedViewModel(
            qualifier = qualifier,
            clazz = TripsDetailsActivityViewModel::class,
            parameters = parameters
        )
    }
}
