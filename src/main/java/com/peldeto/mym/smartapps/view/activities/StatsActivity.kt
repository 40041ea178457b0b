/*
 * Shows statistics for one StatTypeData passed in the launching intent, by placing a StatFragment
 * in the stats container. When the view model's openTripCategoryPage emits true, it opens
 * TripCategoriesEditActivity for a result. A RESULT_OK answer resets the statistics, rebuilds the
 * fragment from the same intent extra and passes RESULT_OK on to this activity's own caller. Koin
 * modules for the view model, domain and data layers are supplied through getModulesList.
 */
package com.peldeto.mym.smartapps.view.activities

import android.app.Activity
import android.content.Intent
import com.base.domain.entities.StatTypeData
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.R as mymR
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.dataStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.domainStatsActivityModules
import com.peldeto.mym.smartapps.framework.di.vmStatsActivityViewModel
import com.peldeto.mym.smartapps.view.fragments.StatFragment
import com.peldeto.mym.smartapps.view.viewmodel.StatActivityViewModel
import org.koin.core.module.Module

/**
 * Extra key under which the launching intent must carry a serializable StatTypeData; it is read
 * both at setup and after a category edit.
 */
const val STAT_TYPE_KEY: String = "STAT_TYPE_KEYs"

private const val SUB_ACTIVITY_REQUEST_CODE = 1300

class StatsActivity :
    FragmentWrapperActivity<StatActivityViewModel>(vmClazz = StatActivityViewModel::class) {

    override fun initViews() {
        initToolbar(title = mymR.string.Statistiques_pagedrive_title)

        val statTypeData = intent.extras?.getSerializable(STAT_TYPE_KEY) as StatTypeData
        val fragment = StatFragment.newInstance(statTypeData = statTypeData)
        // The fragment is not added to the back stack, so back leaves the activity instead of
        // popping the fragment.
        replaceFragment(fragment = fragment, fragmentId = R.id.stats_container, addToBackStack = false)
    }

    override fun initObservers() {
        baseViewModel.openTripCategoryPage.observe(this) {
            if (it)
                startActivityForResult(Intent(this, TripCategoriesEditActivity::class.java), SUB_ACTIVITY_REQUEST_CODE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stats_refacto
    }

    override fun getModulesList(): List<Module> {
        return listOf(
            vmStatsActivityViewModel,
            domainStatsActivityModules,
            dataStatsActivityModules
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SUB_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //If modifications were made on categories, we do a full refresh on stats
            baseViewModel.resetStatistics()
            // After a category change, the screen reopens on the stat type it was started with.
            val fragment = StatFragment.newInstance(statTypeData = intent.extras?.getSerializable(STAT_TYPE_KEY) as StatTypeData)
            replaceFragment(fragment, R.id.stats_container, false)
            // Passes the change on to this activity's caller; a cancelled edit leaves both the
            // statistics and the result untouched.
            setResult(Activity.RESULT_OK)
        }
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA_GRAPH", "")
    }
}
