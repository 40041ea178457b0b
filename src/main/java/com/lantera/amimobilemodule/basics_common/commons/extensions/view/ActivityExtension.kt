/*
 * Extension helpers on activities and intents for fragment transactions in the support fragment
 * manager, back stack clearing, returning a result, orientation checks and rotation, toolbar and
 * status bar height, and intent flag presets. replaceFragment and addFragment build one
 * transaction, can push it on the back stack under the same tag and mark the fragment as primary
 * navigation, then commit normally or allowing state loss. getCurrentFragment looks in the same
 * default container those two use, so it finds what they placed there with defaults.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Parcelable
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lantera.amimobilemodule.basics_common.R
import kotlin.Pair

/**
 * The tag serves both for lookup and as the back stack entry name, so getFragmentByTag and
 * removeFragment find the fragment by the same string.
 */
fun FragmentActivity.replaceFragment(
    frag: Fragment,
    tag: String,
    addToBackStack: Boolean = false,
    targetResId: Int = R.ViewIds.fragmentContainerView,
    allowStateLoss: Boolean = false,
    hasNestedFragment: Boolean = false,
) {
    supportFragmentManager.beginTransaction()
        .replace(
            targetResId,
            frag,
            tag,
        )
        .also {
            if (addToBackStack)
                it.addToBackStack(tag)

            // when the replace fragment has nested fragment in it
            // that nested fragment should have primary navigation to work
            if (hasNestedFragment)
                // Without this, back presses pop the activity's back stack rather than the nested
                // one.
                it.setPrimaryNavigationFragment(frag)
        }
        .also {
            // commit throws if called after the activity saved its state, while
            // commitAllowingStateLoss runs anyway and the change can be lost on restore; both run
            // asynchronously.
            if (allowStateLoss) it.commitAllowingStateLoss()
            else it.commit()
        }
}

fun FragmentActivity.removeFragment(
    tag: String,
) {
    // Does nothing when no fragment carries the tag, and the removal is not put on the back stack.
    supportFragmentManager.findFragmentByTag(tag)?.run {
        supportFragmentManager.beginTransaction().remove(this)
            .commit()
    }
}

/**
 * Unlike replaceFragment, existing fragments in the container stay, so several can sit there at
 * once.
 */
fun FragmentActivity.addFragment(
    frag: Fragment,
    tag: String,
    addToBackStack: Boolean = false,
    targetResId: Int = R.ViewIds.fragmentContainerView,
    allowStateLoss: Boolean = false,
    hasNestedFragment: Boolean = false,
) {
    supportFragmentManager.beginTransaction()
        .add(
            targetResId,
            frag,
            tag,
        )
        .also {
            if (addToBackStack)
                it.addToBackStack(tag)

            // when the added fragment has nested fragment in it
            // that nested fragment should have primary navigation to work
            if (hasNestedFragment)
                it.setPrimaryNavigationFragment(frag)
        }
        .also {
            if (allowStateLoss) it.commitAllowingStateLoss()
            else it.commit()
        }
}

/**
 * Returns null when nothing sits in the default container.
 */
fun FragmentActivity.getCurrentFragment(): Fragment? =
    this.supportFragmentManager.findFragmentById(R.ViewIds.fragmentContainerView)

fun FragmentActivity.getFragmentByTag(tag: String): Fragment? =
    supportFragmentManager.findFragmentByTag(tag)

fun FragmentActivity.containsFragmentByTag(tag: String): Boolean =
    getFragmentByTag(tag) != null

fun FragmentActivity.flushBackStack() {
    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, asynchronously.
    supportFragmentManager.popBackStack(
        null,
        FragmentManager.POP_BACK_STACK_INCLUSIVE,
    )
}

/**
 * Each pair becomes an extra on a fresh intent sent with RESULT_OK; with no pairs the result still
 * carries an empty intent.
 */
fun Activity.finishWithCompletion(vararg pairs: Pair<String, Parcelable>) {
    val intent = Intent()
    pairs.forEach { intent.putExtra(it.first, it.second) }
    this.setResult(Activity.RESULT_OK, intent)
    this.finish()
}

fun FragmentActivity.isPortrait(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun FragmentActivity.isLandscape(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Locks to the opposite orientation, so the sensor no longer rotates the screen; an undefined
 * orientation leaves it unchanged.
 */
fun FragmentActivity.rotateActivity() {
    when {
        isPortrait() -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        isLandscape() -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun Activity.calculateToolbarDefaultHeight(): Int = this.theme.run {
    val tv = TypedValue()
    // The attribute value is in dp and is converted with the display density, e.g. 56dp at density
    // 3.0 gives 168 px; a theme without the attribute yields 0.
    if (resolveAttribute(android.R.attr.actionBarSize, tv, true))
        TypedValue.complexToDimensionPixelSize(tv.data, this@calculateToolbarDefaultHeight.resources.displayMetrics)
    else 0
}

// Trying to clean the all tasks that has the activity before creating new intent on the top of it
fun Intent.decorateClearAllTask() =
    this.apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }

// Bringing the old instance of the activity to the foreground and clear all the top
fun Intent.decorateSingleTopClear() =
    this.apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP }

/**
 * Like the two helpers above, this assigns flags outright, so flags already set on the intent are
 * dropped.
 */
fun Intent.decorateSingleTop() =
    this.apply { flags = Intent.FLAG_ACTIVITY_SINGLE_TOP }

fun Activity.getStatusBarHeight(): Int {
    val rectangle = android.graphics.Rect()
    window.decorView.getWindowVisibleDisplayFrame(rectangle)
    // The top of the visible frame sits below the status bar; if the window hides or draws behind
    // it, this can be 0.
    return rectangle.top
}
