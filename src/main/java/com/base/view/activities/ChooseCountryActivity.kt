/*
 * Lets the user pick a country locale from a list and confirm it. On each resume, the view model
 * reloads the country list and logs a screen-open event. The list observer rebuilds the adapter
 * and may pre-select the saved entry, while row clicks store the choice and enable the validate
 * button. Validating hands the locale to setCulture, and the view model's maintenance response
 * then decides whether to open the maintenance screen or onboarding.
 */
package com.base.view.activities

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.domain.entities.MaintenanceResponse
import com.base.utils.enableButtonValidate
import com.base.view.adapter.CountriesAdapter
import com.base.view.viewmodel.ChooseCountryActivityViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.home.MaintenanceMessageActivity
import com.peldeto.mym.activity.onboarding.OnBoardingActivity
import kotlinx.android.synthetic.main.activity_choose_country.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class ChooseCountryActivity : FragmentWrapperActivity<ChooseCountryActivityViewModel>(ChooseCountryActivityViewModel::class),
    CountriesAdapter.OnLocaleItemClickListener {

    private lateinit var mAdapter: CountriesAdapter

    private val viewModel : ChooseCountryActivityViewModel by viewModel()

    companion object {
        const val EXTRA_MANDATORY = "MANDATORY"
        // Held in the companion, so every instance shares it, and it keeps the last value read by
        // initViews until a later launch overwrites it.
        private var isMandatory = false
    }

    override fun getLayoutId(): Int = R.layout.activity_choose_country

    override fun initViews() {

        initToolbar(R.string.Common_Country_Language_Page_Title)

        // A missing extra or missing extras bundle gives false, which makes the screen optional,
        // so pressing back leads to onboarding.
        isMandatory = intent.extras?.getBoolean(EXTRA_MANDATORY) ?: false

        countries_recyclerview.layoutManager = LinearLayoutManager(this)

        // Covers a selection the view model already holds, for example after the activity is
        // recreated.
        if (viewModel.selectedlocale != null) {
            languageSelection.enableButtonValidate()
        }

        languageSelection.setOnClickListener {
            val selectedLocale = viewModel.selectedlocale
            // Nothing happens while no locale has been chosen.
            selectedLocale?.let { viewModel.setCulture(selectedLocale) }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen reloads the list and fires the list
        // observer again.
        viewModel.getCountriesList()
        viewModel.pushOpenScreenEvent("SELECT_LANGUAGE", "LOGIN")
    }

    override fun initObservers() {

        viewModel.countriesList.observe(this, Observer { countriesList ->

            val positionOfLocal = viewModel.positionOfLocal

            // A saved locale past the first entry is pre-selected
            if (positionOfLocal > 0) {
                viewModel.selectedlocale = countriesList[positionOfLocal]
                languageSelection.enableButtonValidate()
            }

            // A new adapter is built on each list emission; it gets the saved position so that row
            // can be shown as selected.
            mAdapter = CountriesAdapter(this, countriesList, positionOfLocal, this)
            countries_recyclerview.adapter = mAdapter
        })

        viewModel.maintenanceResponse.observe(this) {
            // Any other response is ignored and the screen stays open.
            when(it){
                MaintenanceResponse.MANDATORY_UPDATE -> callMaintenanceActivity("mandatory_update")
                MaintenanceResponse.MAINTENANCE_BLOCKING -> callMaintenanceActivity("blocking")
                MaintenanceResponse.START_ON_BOARDING -> startOnBoardingActivity()
                else -> {}
            }
        }

    }

    override fun onClick(itemSelected: Locale, position: Int) {
        viewModel.selectedlocale = itemSelected
        languageSelection.enableButtonValidate()


    }

    override fun onBackPressed() {
        // startOnBoardingActivity already finishes this activity, and super still handles the back
        // press afterwards.
        if (!isMandatory) startOnBoardingActivity()
        super.onBackPressed()
    }
    /**
     * Unlike the onboarding path, this does not finish the activity, so it stays on the back stack
     * behind the maintenance screen.
     */
    private fun callMaintenanceActivity(maintenanceType: String){
        val intent = Intent(this, MaintenanceMessageActivity::class.java)
        intent.putExtra("maintenanceType", maintenanceType)
        startActivity(intent)
    }

    private fun startOnBoardingActivity(){
        startActivity(Intent(this, OnBoardingActivity::class.java))
        finish()
    }



}
