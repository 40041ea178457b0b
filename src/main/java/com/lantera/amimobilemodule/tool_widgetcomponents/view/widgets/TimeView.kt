/*
 * Sets the label once while being built, then keeps it current with a one-second Rx interval that
 * runs only while attached. Detaching clears the subscription, and reattaching starts a new one.
 * Each label is formatted with Joda-Time and has each space-separated word capitalized.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lantera.amimobilemodule.basics_common.commons.extensions.rx.filterOnlySuccess
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

/**
 * It should show the system time, refreshed every second while attached,
 * in the format given by the `timeFormat` attribute (default "HH:mm").
 */
class TimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomTextView(context, attrs, defStyleAttr) {

    private val disposables = CompositeDisposable()
    private var timeFormat = "HH:mm"

    init {
        context.theme?.obtainStyledAttributes(attrs, R.styleable.TimeView, 0, 0)?.apply {
            timeFormat = getString(R.styleable.TimeView_timeFormat) ?: timeFormat
            recycle()
        }

        // The interval's first tick comes one second after attach, so the label is filled here to
        // avoid a blank view until then.
        applyCurrentTimeLabel()

        this.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                applyRoutine()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // clear() disposes the interval but leaves the container usable, so the next
                // attach can add a new one.
                disposables.clear()
            }
        })
    }

    //region Private functions

    private fun applyRoutine() {
        disposables.add(
            Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).filterOnlySuccess().subscribe {
                    applyCurrentTimeLabel()
                })
    }

    private fun applyCurrentTimeLabel() {
        // With the pattern "EEEE HH:mm" in a locale with lowercase day names, "lunes 14:05" is
        // shown as "Lunes 14:05".
        DateTime.now().toString(timeFormat).split(" ").joinToString(separator = " ") { word ->
            word.capitalize()
        }.trimEnd().also {
            this.text = it
        }
    }
    //endregion

}
