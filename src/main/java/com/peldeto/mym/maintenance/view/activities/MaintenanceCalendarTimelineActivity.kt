/*
 * Hosts the maintenance calendar timeline in a fragment-wrapper activity backed by
 * MaintenanceDetailViewModel. getModulesList supplies only the view-model Koin module. initViews
 * runs the base setup first, then sets the toolbar with the calendar title, then places a new
 * timeline fragment.
 */
package com.peldeto.mym.maintenance.view.activities

import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R
import com.peldeto.mym.maintenance.framework.di.vmMaintenanceViewModules
import com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import org.koin.core.module.Module

class MaintenanceCalendarTimelineActivity: FragmentWrapperActivity<MaintenanceDetailViewModel>(
    MaintenanceDetailViewModel::class) {
        
    override fun getModulesList(): List<Module> {
        val modules: MutableList<Module> = ArrayList()
        modules.add(vmMaintenanceViewModules)
        return modules
    }
    
    override fun initViews() {
        super.initViews()

        initToolbar(R.string.DimboCalendar, true)

        replaceFragment(MaintenanceCalendarTimeLineFragment())
    }
}
