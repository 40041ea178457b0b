package com.peldeto.mym.maintenance.view

/** A page of the maintenance home's tabs, told when it becomes the page on screen. */
interface FragmentListenerInterface {
    fun onFragmentSelected()
}
