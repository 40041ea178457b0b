/*
 * Sets up a dialog fragment whose subclasses supply a layout, Koin modules, view setup and
 * observers. onCreate loads the modules and then resolves the view model. The layout is inflated
 * into rootView in onCreateDialog, or else in onCreateView. onViewCreated runs initViews,
 * initObservers and viewReady in that order.
 */
package com.base.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

/**
 * Loads getModulesList() into Koin and resolves a view model of vmClazz. It calls viewReady once views
 * and observers are set up.
 */
abstract class BaseDialogFragment<VM : BaseFragmentViewModel>(vmClazz: KClass<VM>) : DialogFragment() {

    abstract fun initViews(view: View)
    abstract fun initObservers()
    abstract fun getLayoutId(): Int
    abstract fun getModulesList(): List<Module>
    private var isInitObservers = false
    lateinit var rootView: View
    lateinit var baseFragmentViewModel: VM
    private val vmClazz: KClass<VM> = vmClazz

    /**
     * Lazy, so each fragment instance loads its modules at most once; reading it in injectFeatures
     * triggers the load.
     */
    private val loadModules by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        loadKoinModules(getModulesList())
    }

    private fun injectFeatures() {
        loadModules
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectFeatures()
        // Must follow injectFeatures, since Koin can only resolve a view model whose module is
        // loaded.
        baseFragmentViewModel = getViewModel(clazz = vmClazz)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = requireActivity().layoutInflater.inflate(getLayoutId(), null)
        rootView = view
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when onCreateDialog has not already filled rootView, and uses the
        // container for layout params.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        return rootView
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initObservers()
        baseFragmentViewModel.viewReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitObservers = false
    }
}
