/*
 * Fragment transactions started from inside a fragment: replaceFragment swaps a container in this
 * fragment's own view through its child manager, while replaceSiblingFragment goes through the
 * parent manager so the swap happens next to this fragment. Both default to the nested container
 * id, use the tag as back stack name when asked, and commit normally or allowing state loss.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.view

import androidx.fragment.app.Fragment
import com.lantera.amimobilemodule.basics_common.R

fun Fragment.replaceFragment(
    frag: Fragment,
    tag: String,
    addToBackStack: Boolean = false,
    targetResId: Int = R.ViewIds.nestedFragmentContainerView,
    allowStateLoss: Boolean = false,
) {
    childFragmentManager.beginTransaction()
        .replace(
            targetResId,
            frag,
            tag,
        )
        .also {
            if (addToBackStack)
                it.addToBackStack(tag)
        }
        .also {
            if (allowStateLoss) it.commitAllowingStateLoss()
            else it.commit()
        }
}

// This fires the replace transaction frag replace on the parent not the sender
fun Fragment.replaceSiblingFragment(
    frag: Fragment,
    tag: String,
    addToBackStack: Boolean = false,
    targetResId: Int = R.ViewIds.nestedFragmentContainerView,
    allowStateLoss: Boolean = false,
) {
    // If this fragment sits in targetResId, it replaces itself.
    parentFragmentManager.beginTransaction()
        .replace(
            targetResId,
            frag,
            tag,
        )
        .also {
            if (addToBackStack)
                it.addToBackStack(tag)
        }
        .also {
            if (allowStateLoss) it.commitAllowingStateLoss()
            else it.commit()
        }
}
