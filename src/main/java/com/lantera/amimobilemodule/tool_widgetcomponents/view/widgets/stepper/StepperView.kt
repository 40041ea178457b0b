/*
 * Horizontal stepper widget that holds a size, a current step number and a completed count.
 * Whenever one of these changes with compute set, it rebuilds the whole step list and submits it
 * to the adapter. XML attributes set the starting values. A tapped row goes through onItemClicked,
 * which may notify the caller and move the current step, and each requested current number is
 * replayed on the current flow.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.tool_widgetcomponents.R

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class StepperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StepperAdapter.IStepperAdapter {

    private var _current: Int = 0
    private var _completed: Int = 0

    private var _size: Int = 0

    private val _recyclerView = RecyclerView(context)
    private val _stepperAdapter = StepperAdapter(this)
    /**
     * One replay slot with the oldest value dropped, so tryEmit never fails and late collectors
     * get the last value.
     */
    private val currentFlow = MutableSharedFlow<Int>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val _stepSpacing: Int

    private var onUserItemClick: ((Step) -> Unit)? = null

    fun setCurrent(number: Int, compute: Boolean = true) {
        // With _size 0 the range 1..0 is empty and coerceIn throws, so a size of at least one is
        // required.
        _current = number.coerceIn(1.._size)
        if (compute) computeSteps()

        // Emits the raw argument, so with size 5, setCurrent(9) stores 5 but emits 9.
        currentFlow.tryEmit(number)
    }

    fun setCompleted(number: Int, compute: Boolean = true) {
        _completed = number.coerceIn(0.._size)
        if (compute) {
            computeSteps()
        }
    }

    fun setSize(size: Int, compute: Boolean = true) {
        _size = size.coerceAtLeast(0)
        if (compute) {
            computeSteps()
        }
    }

    fun setOnUserItemClick(callback: ((Step) -> Unit)?) {
        onUserItemClick = callback
    }

    fun getCurrentFlow(): Flow<Int> = currentFlow

    init {
        // Size is applied first because current and completed are clamped against it.
        val array = context.obtainStyledAttributes(attrs, R.styleable.StepperView, 0, R.style.StepperView)
        setSize(array.getInt(R.styleable.StepperView_size, 0))
        if (array.hasValue(R.styleable.StepperView_current)) {
            setCurrent(array.getInt(R.styleable.StepperView_current, 1))
        }
        setCompleted(array.getInt(R.styleable.StepperView_completed, 0))
        // Read before initRecycler because the decoration copies the spacing when it is created.
        _stepSpacing = array.getDimensionPixelOffset(R.styleable.StepperView_spacing, 32.dp)
        array.recycle()
        initRecycler()
        addView(
            _recyclerView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL)
        )
    }

    override fun onItemClicked(item: Step) {
        // Only completed steps and the one right after them can be selected
        if (item.number - 1 <= _completed) {
            onUserItemClick?.invoke(item)
            setCurrent(item.number)
        }
    }

    private fun computeSteps() {
        // Every step is rebuilt, and diffing by number rebinds only the steps whose flags changed.
        _stepperAdapter.submitList((1.._size).map { Step(it, it == _current, it <= _completed) })
    }

    private fun initRecycler() {
        _recyclerView.layoutManager =
            LinearLayoutManager(_recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        _recyclerView.adapter = _stepperAdapter
        _recyclerView.itemAnimator = null
        // The property reference lets the decoration read the latest _current at draw time.
        _recyclerView.addItemDecoration(StepperSpacing(_stepSpacing, ::_current))
    }
}
