/*
 * Base class for bottom sheet dialog fragments that each own a view model of the class passed to
 * the constructor. In onCreate it loads the subclass's extra Koin modules, then resolves that view
 * model. In onViewCreated it calls initViews every time. Only on the first view creation since the
 * last onDestroy does it call viewReady and register the loader observer and the subclass
 * observers. Loader visibility is forwarded to the activity's shared view model, and a show
 * listener opens the sheet fully expanded.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import com.base.view.activities.BaseActivityViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.mym.R
import kotlin.reflect.KClass
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

abstract class BottomSheetBaseFragment<VM : BaseFragmentViewModel>(private val vmClazz: KClass<VM>) :
    BottomSheetDialogFragment() {
    lateinit var baseFragmentViewModel: VM
    /**
     * Guards the one-time setup in onViewCreated so a recreated view does not register observers
     * again; onDestroy resets it.
     */
    private var isInitObservers = false

    protected open fun getModulesList(): List<Module> = emptyList()
    protected val activitySharedViewModel: BaseActivityViewModel by sharedViewModel()
    /**
     * The value is Unit and is never used; only the first read, done by injectFeatures, triggers
     * the load for this instance.
     */
    private val loadModules by lazy { loadKoinModules(getModulesList()) }
    private val ERROR_WS_MSG_PREFIX = "Common_Error_"
    protected val carRepository: CarRepository by inject()
    protected val userRepository: UserRepository by inject()

    protected open fun refresh() {
    }

    // Reading the lazy property loads the feature's Koin modules once
    private fun injectFeatures() {
        loadModules
    }

    abstract fun initViews(view: View)
    abstract fun initObservers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
        // Runs after injectFeatures so that definitions from getModulesList are registered before
        // the view model is resolved.
        baseFragmentViewModel = getViewModel(clazz = vmClazz)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, unlike the guarded block below.
        initViews(view)

        if (!isInitObservers) {
            isInitObservers = true
            baseFragmentViewModel.viewReady()
            initBaseObservers()
            initObservers()
        }
        // Open the sheet fully expanded as soon as it is shown
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet: FrameLayout =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)!!
            val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With peek height equal to the full sheet height, the collapsed state shows the whole
            // sheet as well.
            behavior.peekHeight = bottomSheet.height
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        isInitObservers = false
    }

    private fun initBaseObservers() {
        // Observes with the fragment itself as lifecycle owner, so the observer lasts until
        // onDestroy, the same point where the guard flag is cleared.
        baseFragmentViewModel.showLoader.observe(this) { isLoaderShown ->
            if (isLoaderShown) showLoader()
            else hideLoader()
        }

    }

    protected fun showLoader() {
        activitySharedViewModel.showLoader()
    }

    protected fun hideLoader() {
        activitySharedViewModel.hideLoader()
    }

}
