/*
 * Gives fragments a CompositeDisposable tied to the fragment's view: it is created in
 * onViewCreated and disposed in onDestroyView. Taps on the view also dismiss the keyboard.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.lantera.amimobilemodule.basics_common.commons.utils.KeyboardUtils

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class ABaseFragment : Fragment() {

    protected lateinit var disposables: CompositeDisposable

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disposables = CompositeDisposable()

        // Hide keyboard when user tap
        KeyboardUtils.setupKeyboardDismissOnTap(view, requireActivity())
    }

    override fun onDestroyView() {
        // A disposed composite disposes anything added later, so the next onViewCreated has to
        // make a fresh one.
        disposables.dispose()
        super.onDestroyView()
    }
}
