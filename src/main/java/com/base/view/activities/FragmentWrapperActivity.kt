/*
 * Hosts fragments in one container from its layout and offers three ways to put one there.
 * setFragment removes the current fragment and replaces it without a back stack entry, while
 * replaceFragment and addFragment can push one. Each call first merges the launching intent's
 * extras into the fragment's arguments and can register a one-shot attach callback. Every fragment
 * is tagged with its simple class name, so callers can find it later with findFragmentByTag. Back
 * press pops the fragment back stack before handing off to the activity.
 */
package com.base.view.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.FragmentTransaction
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.mycitroen.R
import kotlin.reflect.KClass

abstract class FragmentWrapperActivity<VM : BaseActivityViewModel>(vmClazz: KClass<VM>) : BaseActivity<VM>(vmClazz){


    private var progressLayout: View? = null

    override fun initViews() {

    }

    override fun initObservers() {

    }

    override fun getLayoutId(): Int = com.peldeto.mym.R.layout.activity_fragment_wrapper

    /**
     * Replaces the current fragment in the container with the given one
     */
    fun <V : BaseFragmentViewModel, F : BaseFragment<V>> setFragment(
        fragment: F,
        fragmentId: Int = R.id.fragment_container,
        onAttach: ((F) -> Unit)? = null
    ) {
        copyExtrasToArgs(fragment)
        val currentFragment = getCurrentFragment()
        val transaction = supportFragmentManager.beginTransaction()
        if(currentFragment != null) {
            transaction.remove(currentFragment)
        }
        fragment.let {
            transaction.replace(fragmentId, fragment, fragment.javaClass.simpleName)
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
            transaction.commit()
            // This listener is removed once this fragment attaches, so onAttach runs only for
            // this fragment's attach.
            onAttachOnce(fragment, onAttach)
        }
    }


    fun replaceFragment(
        fragment: Fragment,
        fragmentId: Int = R.id.fragment_container,
        addToBackStack: Boolean = true,
        onAttach: ((Fragment) -> Unit)? = null
    ) {
        copyExtrasToArgs(fragment)

        val transaction = supportFragmentManager.beginTransaction()
        // The listener is registered before the commit so that the asynchronous attach cannot
        // happen before anyone is listening.
        onAttachOnce(fragment, onAttach)
        transaction.replace(fragmentId, fragment, fragment.javaClass.simpleName)
        val fragments = supportFragmentManager.fragments
        // A back stack entry is pushed only when the manager already holds a fragment, so the
        // first fragment shown never gets an entry.
        if (!fragments.isEmpty() && addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    fun addFragment(
        fragment: Fragment,
        fragmentId: Int = R.id.fragment_container,
        addToBackStack: Boolean = true,
        onAttach: ((Fragment) -> Unit)? = null
    ) {
        copyExtrasToArgs(fragment)
        val transaction = supportFragmentManager.beginTransaction()
        onAttachOnce(fragment, onAttach)

        transaction.add(fragmentId, fragment, fragment.javaClass.simpleName)
        val fragments = supportFragmentManager.fragments
        if (!fragments.isEmpty() && addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    private fun <F : Fragment> onAttachOnce(fragment: F, onAttach: ((F) -> Unit)?) {
        if (onAttach == null) return
        supportFragmentManager.addFragmentOnAttachListener(object : FragmentOnAttachListener {
            override fun onAttachFragment(fragmentManager: FragmentManager, attachedFragment: Fragment) {
                // The identity check ignores other fragments attaching meanwhile; the listener is
                // removed before invoking, so the callback runs once.
                if (attachedFragment === fragment) {
                    fragmentManager.removeFragmentOnAttachListener(this)
                    onAttach.invoke(fragment)
                }
            }
        })
    }

    private fun copyExtrasToArgs(fragment: Fragment) {
        // A fresh bundle is built, and the fragment's own arguments are copied last, so they
        // override intent extras with the same key.
        val arguments = Bundle()

        if (intent.extras != null) {
            arguments.putAll(intent.extras)
        }

        if (fragment.arguments != null) {
            arguments.putAll(fragment.arguments)
        }

        fragment.arguments = arguments
    }

    /**
     * Returns null when the container is empty; throws ClassCastException if it holds a fragment
     * that is not a BaseFragment.
     */
    fun getCurrentFragment(fragmentId: Int = R.id.fragment_container): BaseFragment<*>? =
        supportFragmentManager.findFragmentById(fragmentId) as BaseFragment<*>?



    fun clearAllFragments() {
            val fragments = supportFragmentManager.fragments
            // Each removal is committed as its own transaction.
            if (!fragments.isEmpty()) for (f in fragments) supportFragmentManager.beginTransaction().remove(f).commit()
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Manages backstack popping. If backstackEntries greater than 0 then method pops
     * otherwise lets super to handle event
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else super.onBackPressed()
    }
}
