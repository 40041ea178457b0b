/*
 * Shows one vertical list built from three adapters chained in a ConcatAdapter: a state header,
 * the schedule rows and a footer, each fed by LiveData from the activity-scoped
 * PreconditionActivityViewModel. Every observer writes into a lateinit adapter, so initViews must
 * have built the adapters before initObservers registers them. Each row click comes back as an
 * integer action code plus a position, and each adapter's listener maps its codes either to a
 * view-model call or to pushing SchedulePreconditionFragment into the wrapper activity. The
 * fragment's own view model only decides whether the first-time info dialog appears.
 */
package com.peldeto.mym.remote.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.framework.di.vmRemoteModules
import com.peldeto.mym.remote.view.activities.adapters.AddPrecondFooterAdapter
import com.peldeto.mym.remote.view.activities.adapters.PrecondStateAdapter
import com.peldeto.mym.remote.view.activities.adapters.ScheduleListAdapter
import com.peldeto.mym.remote.view.viewmodel.PreconditionActivityViewModel
import com.peldeto.mym.remote.view.viewmodel.PreconditionFragmentViewModel
import org.koin.core.module.Module

class PreconditionFragment :
    BaseFragment<PreconditionFragmentViewModel>(PreconditionFragmentViewModel::class) {

    /**
     * These four adapters are assigned only in initRecyclerView; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var precondStateAdapter: PrecondStateAdapter
    private lateinit var scheduleListAdapter: ScheduleListAdapter
    private lateinit var addPrecondFooterAdapter: AddPrecondFooterAdapter
    private lateinit var concatAdapter: ConcatAdapter
    /**
     * Scoped to the host activity, so its data outlives this fragment's view and is shared with
     * any other fragment of the same activity that requests it.
     */
    private val precondActivityViewModel: PreconditionActivityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_precondition, container, false)
    }

    /**
     * Handed to BaseFragment as the Koin modules this screen needs.
     */
    override fun getModulesList(): List<Module> = listOf(vmRemoteModules)

    override fun initViews(view: View) {
        initRecyclerView()
    }

    override fun initObservers() {

        // Only a true value opens the dialog; a false value does nothing, so it never closes a
        // dialog already shown.
        baseFragmentViewModel.isFirstTimePrecond.observe(viewLifecycleOwner) {
            if (it) {
                showFirstTimePrecondInfo()
            }
        }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again against the new adapters when the view is recreated.
        precondActivityViewModel.scheduleViewList.observe(viewLifecycleOwner) { newDataList ->
            scheduleListAdapter.setData(newDataList)
        }

        precondActivityViewModel.precondStateModel.observe(viewLifecycleOwner) {
            // The header and footer adapters each receive a one-item list wrapping the latest
            // model, replacing what they held before.
            precondStateAdapter.setData(listOf(it))
        }

        precondActivityViewModel.addPrecondFooter.observe(viewLifecycleOwner) {
            addPrecondFooterAdapter.setData(listOf(it))
        }

        precondActivityViewModel.errorAddSchedule.observe(viewLifecycleOwner) {
            // The error dialog is shown only when the flag is true: the program starts too soon for
            // the car to bring the cabin to temperature.
            if (it){
                showError(
                    getString(com.peldeto.mym.R.string.LEV_Home_Clim),
                    getString(com.peldeto.mym.R.string.LEV_Precond_Temperature_Cannot_Be_Hold))
            }
        }

    }

    private fun initRecyclerView() {

        // Each listener is a bound method reference taking (action, position), so clicks are
        // routed back to this fragment's dispatch methods.
        precondStateAdapter = PrecondStateAdapter().apply {
            onClick = ::precondStateListener
        }

        scheduleListAdapter = ScheduleListAdapter().apply {
            onClick = ::scheduleListListener
        }

        addPrecondFooterAdapter = AddPrecondFooterAdapter().apply {
            onClick = ::addPreconditionListener
        }

        // The argument order sets the on-screen order: state header first, then the schedules,
        // then the footer last.
        concatAdapter = ConcatAdapter(precondStateAdapter, scheduleListAdapter, addPrecondFooterAdapter)

        requireView().findViewById<RecyclerView>(R.RemoteIds.recycler_precondition).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                // If the drawable lookup returns null, the decoration keeps its default divider.
                ContextCompat.getDrawable(context, R.drawable.divider_item)?.let { setDrawable(it) }
            })
            setHasFixedSize(true)
            adapter = concatAdapter
        }

    }

    /**
     * Handles the info and refresh items but still returns the superclass result, so this method
     * does not itself mark the event as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.RemoteIds.action_info -> showInfo()
            R.RemoteIds.action_refresh -> refresh()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showInfo() {
        val description = getString(com.peldeto.mym.R.string.LEV_CLIM_Info)
        val closeButton = getString(com.peldeto.mym.R.string.Common_Close)
        // Unlike the first-time dialog, this one passes false as the first argument and an empty
        // title.
        showInfoDialog(false, "", description, false, closeButton, "")
    }

    private fun showFirstTimePrecondInfo() {
        val title = getString(com.peldeto.mym.R.string.LEV_Home_Clim)
        val description = getString(com.peldeto.mym.R.string.LEV_Precond_Description_Info)
        val closeButton = getString(com.peldeto.mym.R.string.Common_Close)
        showInfoDialog(true, title, description, false, closeButton, "")
    }


    /**
     * Codes 3 and 4 redraw the header row and switch immediate preconditioning on or off; 2 enters
     * edit mode; 5 confirms; any other code is only logged.
     */
    private fun precondStateListener(action: Int, position: Int) {
        when (action) {
            3 -> {
                precondStateAdapter.notifyItemChanged(position)
                precondActivityViewModel.toggleImmediatePrecond(true)
            }
            4 -> {
                precondStateAdapter.notifyItemChanged(position)
                precondActivityViewModel.toggleImmediatePrecond(false)
            }
            2 -> {
                precondActivityViewModel.goOnEditMode()
            }
            5 -> {
                precondActivityViewModel.onConfirmClicked()
            }
            else -> {
                MyMLogger.e(
                    LogComponentName.REMOTE,
                    LogCategory.UX,
                    "Case not yet implement for action : $action in position : $position"
                )
            }
        }
    }

    /**
     * Codes 0 and 1 enable or disable the schedule at the given position, 2 edits it, and 6
     * deletes it; the position is passed to the view model unchanged, and any other code is only
     * logged.
     */
    private fun scheduleListListener(action: Int, position: Int) {
        when (action) {
            0 -> {
                precondActivityViewModel.enablePrecondSchedule(true, position)
            }
            1 -> {
                precondActivityViewModel.enablePrecondSchedule(false, position)
            }
            2 -> {
                modifySchedule(position)
            }
            6 -> {
                precondActivityViewModel.deletePrecondSchedule(position)
            }
            else -> {
                MyMLogger.e(
                    LogComponentName.REMOTE,
                    LogCategory.UX,
                    "Case not yet implement for action : $action in position : $position"
                )
            }
        }
    }


    /**
     * Marks the schedule at position in the shared view model before opening the schedule screen;
     * the footer opens the same screen without making this call.
     */
    private fun modifySchedule(position: Int) {
        precondActivityViewModel.modifyPrecondSchedule(position)
        openScheduleFragment()
    }

    private fun openScheduleFragment() {
        // A host activity other than FragmentWrapperActivity raises IllegalStateException instead
        // of navigating.
        when (val activity = parentActivity) {
            is FragmentWrapperActivity ->
                activity.addFragment(
                    SchedulePreconditionFragment(),
                    R.RemoteIds.remote_fragment_container
                )
            else -> {
                throw IllegalStateException("We should be in FragmentWrapperActivity ")
            }
        }
    }

    /**
     * Only code 7 from the footer does anything: it opens the schedule screen, and every other
     * code is logged.
     */
    private fun addPreconditionListener(action: Int, position: Int) {
        when (action) {
            7 -> {
                openScheduleFragment()
            }
            else -> {
                MyMLogger.e(
                    LogComponentName.REMOTE,
                    LogCategory.UX,
                    "Case not yet implement for action : $action in position : $position"
                )
            }
        }
    }
}
