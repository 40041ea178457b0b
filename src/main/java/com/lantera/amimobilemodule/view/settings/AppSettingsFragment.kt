/*
 * Shows two app lists for one settings mode picked by an AppSettingsAction: installed apps whose
 * favorite state can be toggled, and suggested apps that open their store page. The action travels
 * as an enum ordinal in the fragment arguments. It is read lazily and feeds both the view model
 * factory and the label keys. The view model's installedApps and suggestedApps live data drive the
 * adapters and the empty-state views, and every resume asks it to reload. A tap either sends the
 * item's package name back to the view model or hands it to ExternalIntentUtils.
 */
package com.lantera.amimobilemodule.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentAppSettingsBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.view.settings.adapter.DownloadableAppsAdapter
import com.lantera.amimobilemodule.view.settings.adapter.FavoriteAppsAdapter
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView
import com.lantera.amimobilemodule.viewmodel.settings.AppSettingsViewModel
import kotlinx.coroutines.launch

class AppSettingsFragment : ABaseFragment() {
    companion object {
        const val TAG = "AppSettingsFragment"

        private const val ACTION = "action"
        /**
         * Only the ordinal is stored, and action rebuilds the enum from that Int, so reordering
         * the AppSettingsAction constants changes what existing arguments map to.
         */
        fun newInstance(action: AppSettingsAction): AppSettingsFragment {
            return AppSettingsFragment().apply { arguments = bundleOf(ACTION to action.ordinal) }
        }
    }

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    lateinit var binding: FragmentAppSettingsBinding

    /**
     * The factory reads action, which calls requireArguments, so the view model must not be
     * touched before the fragment has its arguments.
     */
    private val viewModel by viewModels<AppSettingsViewModel> {
        AppSettingsViewModel.factory(requireActivity().application, action)
    }

    private val installedAppsAdapter by lazy { FavoriteAppsAdapter(
        FavoriteAppsAdapter.IFavoriteAppsAdapter { updateFavorite(it) }
    ) }
    private val suggestedAppsAdapter by lazy { DownloadableAppsAdapter(
        DownloadableAppsAdapter.IDownloadableAppsAdapter { redirectToPlayStore(it) }
    ) }

    /**
     * The cast throws if the argument is missing or is not an Int, for example when the fragment
     * is built without newInstance.
     */
    internal val action: AppSettingsAction by lazy { AppSettingsAction.from(requireArguments()[ACTION] as Int) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so the root is not attached here and the fragment system
        // adds it.
        binding = FragmentAppSettingsBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adapters and labels are set up before the observers are registered, so a live data value
        // delivered at once already finds the adapters in place.
        init()

        viewModel.installedApps.observe(viewLifecycleOwner) { loadInstalledApps(it) }
        viewModel.suggestedApps.observe(viewLifecycleOwner) { loadSuggestedApps(it) }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the lists pick up apps installed or removed while the fragment
        // was paused, such as after a store visit.
        viewModel.reloadApps()
    }

    private fun init() {
        initLabels()

        binding.installed.adapter = installedAppsAdapter
        // With no item animator, submitted list changes are shown at once instead of being
        // animated.
        binding.installed.itemAnimator = null
        binding.installed.addItemDecoration(GridSpacingItemDecoration(12.dp))

        binding.suggested.adapter = suggestedAppsAdapter
        binding.suggested.itemAnimator = null
        binding.suggested.addItemDecoration(GridSpacingItemDecoration(12.dp))
    }

    private fun initLabels() {
        // Each label collector runs in its own child coroutine under the view lifecycle scope, so
        // each updates on its own and all stop when the view is destroyed. The NAVIGATION action
        // selects the NA keys, and other actions select the alternative key for each label.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_00" else "MA_00")
                    .collect {
                        binding.toolbarView.setCenterModule(
                            TextToolbarModule(
                                it,
                                R.style.Toolbar_Title
                            )
                        )
                    }
            }
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_01" else "MA_01")
                    .collect {
                        binding.myApps.text = it
                    }
            }
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_01" else "MA_01")
                    .collect {
                        binding.myApps.text = it
                    }
            }
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_02" else "MA_02")
                    .collect {
                        binding.otherApps.text = it
                    }
            }
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_03" else "MA_03")
                    .collect {
                        binding.installedAppsText.text = it
                    }
            }
            launch {
                LabelManager.getLabelFlow(if (action == AppSettingsAction.NAVIGATION) "NA_05" else "NA_06")
                    .collect {
                        binding.installedAppsEmptyText.text = it
                    }
            }
        }
    }

    /**
     * Exactly one installed text shows: an empty list shows installedAppsEmptyText, while a list
     * of 3 shows installedAppsText.
     */
    private fun loadInstalledApps(item: List<AppSettingsModelView>) {
        installedAppsAdapter.submitList(item)

        binding.installedAppsEmptyText.isVisible = item.isEmpty()
        binding.installedAppsText.isVisible = item.isNotEmpty()
    }

    private fun loadSuggestedApps(item: List<AppSettingsModelView>) {
        suggestedAppsAdapter.submitList(item)

        // The whole suggested section is hidden when there is nothing to suggest.
        binding.suggestedLayout.isVisible = item.isNotEmpty()
    }

    internal fun updateFavorite(item: AppSettingsModelView) {
        // The current action is passed with the package name, and any updated list reaches the
        // screen through the installedApps observer.
        viewModel.updateFavorite(action, item.packageName)
    }

    internal fun redirectToPlayStore(item: AppSettingsModelView) {
        ExternalIntentUtils.redirectToPlayStore(requireContext(), item.packageName)
    }
}
