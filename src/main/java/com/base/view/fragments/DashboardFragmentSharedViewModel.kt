/*
 * Works as a zero-argument function that supplies the MainTabSharedViewModel scoped to the
 * fragment's host activity, passing the optional qualifier and parameters on to Koin.
 */
package com.base.view.fragments

import androidx.fragment.app.Fragment
import com.base.view.viewmodel.MainTabSharedViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DashboardFragmentSharedViewModel(
    private val fragment: Fragment, 
    private val qualifier: Qualifier?, 
    private val parameters: ParametersDefinition?
) : Lambda<MainTabSharedViewModel>(0), Function0<MainTabSharedViewModel> {
    /**
     * Because this goes through getSharedViewModel, fragments under the same activity receive the
     * same view model instance.
     */
    override fun invoke(): MainTabSharedViewModel = fragment.getSharedViewModel(qualifier, MainTabSharedViewModel::class, parameters)
}
