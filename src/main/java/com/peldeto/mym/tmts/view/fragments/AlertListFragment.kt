/*
 * Runs the alert list screen. It observes the view model's alert data and the activity-shared
 * filter selection. When either changes, it builds a new RecyclerView adapter and switches between
 * the list and a message text. onResume starts a local data load when alerts are enabled and
 * resets the filter to 1, which fires the filter observer; onPause marks the list as viewed. The
 * options menu opens a filter dialog, and a back press first returns the filter to 1.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R
import com.peldeto.mym.R as mymR
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity
import com.peldeto.mym.tmts.view.activities.AlertListActivity
import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertListViewModel
import com.peldeto.mym.view.CustomTextView

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AlertListFragment : BaseFragment<AlertListViewModel>(AlertListViewModel::class),
    AlertListActivity.IOnBackPressed {

    /**
     * Nothing is cached here; each method looks up its views through requireView() when it needs
     * them.
     */
    override fun initViews(view: View) {}
    /**
     * Koin's sharedViewModel() scopes this instance to the host activity, so the filter value is
     * shared with other fragments of that activity.
     */
    private val alertListSharedViewModel : AlertListSharedViewModel by sharedViewModel()
    val FILTER_LIST_TAG = "FILTER_LIST_TAG"
    /**
     * The alerts last passed to getDisplayListData; it is replaced on each successful load and on
     * each filter change.
     */
    private var alertObj: MutableList<AlertModel>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_alert_list_screen, container, false)
        return rootView
    }

    private fun setListData() {
        // A new adapter is built on every call. The localized new and old labels are passed to the
        // view model together with the current alerts.
        requireView().findViewById<RecyclerView>(R.id.alert_list).adapter = AlertListAdapter(requireContext(), baseFragmentViewModel.getDisplayListData(alertObj, getString(mymR.string.TmtsNewAlerts_Label), getString(mymR.string.TmtsOldAlerts_Label)), object : AlertListAdapter.OnAlertItemClickInterface{
            override fun onAlertItemClick(position: Int, alertModel: AlertModel?) {
                // A null model gives a null id, which is not equal to "" and so still passes this
                // check; only an id of exactly "" is ignored.
                if (alertModel?.id != "") {
                    baseFragmentViewModel.pushOpenScreenEvent("MY_NOTIFICATIONS_ALERT_DETAIL","USER_PROFILE")
                    baseFragmentViewModel.pushClickEvent("MY_NOTIFICATIONS","CLICK_ALERT","LABEL_OPEN_ALERT","")
                    // The read state is updated before the detail activity starts, using the same
                    // id that goes into ALERT_ID.
                    baseFragmentViewModel.updateAlertReadState(alertModel?.id)
                    val intent = Intent(
                        requireContext(),
                        AlertDetailActivity::class.java
                    )
                    intent.putExtra("ALERT_ID", alertModel?.id ?: null)
                    intent.putExtra("REFRESH_DATA", false)
                    requireContext().startActivity(intent)
                }
            }

        })
        // The layout manager is also replaced on every call, together with the adapter.
        requireView().findViewById<RecyclerView>(R.id.alert_list).layoutManager = LinearLayoutManager(requireContext())
        (requireView().findViewById<RecyclerView>(R.id.alert_list).adapter as AlertListAdapter).notifyDataSetChanged()
        // The new/old flags are read after getDisplayListData has run. Only new alerts gives
        // background_new; only old, or both, gives background_old; neither gives background_error.
        if (baseFragmentViewModel.isNewAlertPresent() && !baseFragmentViewModel.isOldAlertPresent()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_list).setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.background_new))
        }
        else if(!baseFragmentViewModel.isNewAlertPresent() && baseFragmentViewModel.isOldAlertPresent()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_list).setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.background_old))
        }
        else if(baseFragmentViewModel.isNewAlertPresent() && baseFragmentViewModel.isOldAlertPresent()){
            requireView().findViewById<ConstraintLayout>(R.id.layout_list).setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.background_old))
        }
        else{
            requireView().findViewById<ConstraintLayout>(R.id.layout_list).setBackgroundColor(ContextCompat.getColor(requireContext(), mymR.color.background_error))
        }
    }

    override fun initObservers() {
        // The observer is bound to the host activity's lifecycle rather than the fragment's.
        baseFragmentViewModel.alertsListData.observe(requireActivity(), Observer { alertListDataObj ->
            if (alertListDataObj != null) {
                // A non-empty list goes to manageAlertData, which can still show an error
                // depending on state. A null or empty list shows the no-notifications text with
                // the brand name inserted.
                if(!alertListDataObj.alertListObj.isNullOrEmpty()){
                    manageAlertData(alertListDataObj)
                    showAlertList(true, "")
                }
                else {
                    val noAlertText = getString(mymR.string.TmtsNoNotifications_text, getString(mymR.string.MyBrand))
                    showAlertList(false, noAlertText)
                }
            }
        })
        // An empty filter result shows the activation text when TMTS alerts are disabled, and the
        // no-notifications text otherwise.
        alertListSharedViewModel.currentFilterSelected.observe(requireActivity(), Observer { selectedFilter ->
            var filterdList = baseFragmentViewModel.getFilteredListData(selectedFilter)
            if (!filterdList.isNullOrEmpty()){
                manageFilteredData(baseFragmentViewModel.getFilteredListData(selectedFilter))
                showAlertList(true, "")
            }
            else {
                val noAlertText = if (baseFragmentViewModel.isTMTSAlertEnabled()) getString(mymR.string.TmtsNoNotifications_text, getString(mymR.string.MyBrand)) else getString(mymR.string.TmtsAletsActivation_Text)
                showAlertList(false, noAlertText)
            }
        })
    }

    /**
     * SUCCESS copies the list into alertObj and rebuilds the adapter. ERROR shows an error message
     * taken from the failure's code, with -999 as the fallback. Any other state does nothing.
     */
    private fun manageAlertData(alertResponseObj: Alert?) {
        if (alertResponseObj?.state == AlertState.SUCCESS) {
            alertObj = alertResponseObj.alertListObj?.toMutableList()
            if (alertObj != null) {

               setListData()
            } else {
                showError(
                    getString(mymR.string.Common_Error),
                    getErrorMessageByCode(-999)
                )
            }
        } else if (alertResponseObj?.state == AlertState.ERROR) {
            if (alertResponseObj.alertFailure == null) {
                showError(
                    getString(mymR.string.Common_Error),
                    getErrorMessageByCode(-999)
                )
            } else {
                // When errorCode is null, the let block is skipped and null is passed as the
                // message.
                showError(
                    getString(mymR.string.Common_Error),
                    alertResponseObj.alertFailure.errorCode?.let {
                        getErrorMessageByCode(it)
                    }
                )
            }
        }
    }

    private fun manageFilteredData(filteredListData: List<AlertModel>?) {
        // A fresh list replaces alertObj so filtered results never mix with earlier ones. A null
        // input leaves it empty and still rebuilds an empty adapter.
        alertObj = mutableListOf()
        if (filteredListData != null && alertObj != null) {
            alertObj!!.addAll(filteredListData)
        }
        setListData()
    }

    override fun onResume() {
        super.onResume()
        // When alerts are enabled, the list is shown right away and new data comes later through
        // alertsListData; when disabled, the activation text is shown instead.
        if (baseFragmentViewModel.isTMTSAlertEnabled()) {
            baseFragmentViewModel.getLocalData()
            showAlertList(true, "")
        } else {
            val noAlertText = getString(mymR.string.TmtsAletsActivation_Text)
            showAlertList(false, noAlertText)
        }
        // Each resume returns to filter 1, the value onBackPressed treats as the default, and this
        // triggers the filter observer.
        alertListSharedViewModel.setFilter(1)
    }


    override fun onPause() {
        super.onPause()
        // The list is marked as viewed every time the fragment leaves the foreground.
        baseFragmentViewModel.setAlertListViewed()
    }

    /**
     * The message is written only when the list is hidden; showing the list leaves the earlier
     * text in place, but hidden.
     */
    private fun showAlertList(isListVisible : Boolean, message:String) {
        if (isListVisible) {
            requireView().findViewById<RecyclerView>(R.id.alert_list).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.alert_list).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).text = message
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is not invoked and the filter action never
        // appears.
        setHasOptionsMenu(true)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The activity's inflater is used instead of the one passed in. If the fragment is
        // detached, activity is null and nothing is inflated.
        activity?.menuInflater?.inflate(R.menu.alertlistmenu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.action_filter) {
            alertListSharedViewModel.pushClickEvent("USER_PROFILE", "CLICK_FILTERS", "OPEN_FILTERS", "MY_NOTIFICATIONS")
            // The dialog is added to the child fragment manager under FILTER_LIST_TAG.
            FilterAlertListDialogFragment().show(childFragmentManager, FILTER_LIST_TAG)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // Returns true when the default filter is already selected, otherwise resets it to the default
    override fun onBackPressed(): Boolean {
        // 1 is the same value onResume sets, so only a non-default filter is reset here.
        return if(alertListSharedViewModel.currentFilterSelected.value == 1){
            true
        }else {
            alertListSharedViewModel.setFilter(1)
            false
        }
    }
}
