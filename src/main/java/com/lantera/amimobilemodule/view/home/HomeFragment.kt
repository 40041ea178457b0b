/*
 * Runs the home screen: it fills a three-part toolbar, a side drawer menu and a two-column grid of
 * action buttons, and shows connection, weather and time state pushed from HomeViewModel and
 * WeatherViewModel. onViewCreated wires everything in a fixed order: analytics, back handling,
 * toolbar, observers, the landing permission request, then menu, button and weather setup. Taps on
 * list items go through performHomeButtonAction or performMenuAction, which ask HomeViewModel for
 * a redirection and run it with the shared permission launcher. Opening the drawer, exiting and
 * going back are each handed to the drive-mode warning check as a lambda.
 */
package com.lantera.amimobilemodule.view.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.invisible
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.visible
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.databinding.FragmentHomeBinding
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_drive.view.dialog.extensions.checkDriveModeWarning
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.getPairWidthHeight
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.extensions.performActionPermissionCheck
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.VerticalSpaceItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.ExitButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule
import com.lantera.amimobilemodule.view.home.adapter.HomeButtonRecyclerAdapter
import com.lantera.amimobilemodule.view.menu.adapter.MenuRVAdapter
import com.lantera.amimobilemodule.view.settings.SettingsFragment
import com.lantera.amimobilemodule.view.tutorial.TutorialFragment
import com.lantera.amimobilemodule.viewmodel.home.HomeViewModel
import com.lantera.amimobilemodule.viewmodel.home.WeatherViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import timber.log.Timber

class HomeFragment : ABaseFragment() {

    companion object {
        const val TAG = "HomeFragment"
        private const val TOOLBAR_ACTION_OPEN = "toolbar_action_open"
        /**
         * Resolved from Koin on first access and then kept for the whole process, so every
         * instance requests the same list; Koin must be started before the first view is created.
         */
        private val PERMISSIONS by lazy { GlobalContext.get().get<UseCaseOrchestrator>().getHomeLandingPermissions() }

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private lateinit var binding: FragmentHomeBinding

    private lateinit var homeButtonAdapter: HomeButtonRecyclerAdapter
    private lateinit var menuButtonAdapter: MenuRVAdapter

    /**
     * Built on first use, which happens when onViewCreated launches the permission request; the
     * same launcher is then passed to every home and menu redirection.
     */
    private val permReqLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this) }

    private val homeViewModel: HomeViewModel by viewModels()
    private val weatherViewModel: WeatherViewModel by viewModels()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is replaced each time a view is created; closeMenu and the click handlers
        // read this field.
        binding = FragmentHomeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Deferred until the view is started, so the page event is tracked once per view creation.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AnalyticsTracker.track(AnalyticsEvent.page("homepage"))
        }

        // Registered against the view lifecycle, so the callback is removed when the view is
        // destroyed and a new one is added with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Dialog for back button management
                    viewLifecycleOwner.lifecycleScope.launch {
                        DialogUiManager.checkDriveModeWarning(requireActivity()) {
                            // Disabling this callback before calling onBackPressed lets the
                            // dispatcher fall through to the next handler or the activity default;
                            // left enabled, the call would come straight back into this handler.
                            isEnabled = false
                            requireActivity().onBackPressed()
                        }
                    }
                }
            }
        )


        binding.apply {
            toolbarView.apply {
                setLeftModule(
                    ImageButtonToolbarModule(
                        imageResId = R.drawable.ic__635_burger_menu_solid,
                        actionId = TOOLBAR_ACTION_OPEN,

                        )
                )
                setCenterModule(LogoToolbarModule())
                setRightModule(ExitButtonToolbarModule())
            }

            // Only two action ids are handled: the open id given to the left module and the
            // literal "ExitButtonToolbarModule", which must match the id the exit module reports;
            // any other id is ignored.
            toolbarView.setActionListener(object: CustomToolbar.ToolbarAction {
                override fun onActionPressed(actionId: String) {
                    when (actionId) {
                        TOOLBAR_ACTION_OPEN -> {
                            // This coroutine is scoped to the fragment's lifecycle, not the
                            // view's.
                            this@HomeFragment.lifecycleScope.launch {
                                DialogUiManager.checkDriveModeWarning(requireActivity()) {
                                    drawerLayout.openDrawer(GravityCompat.START)
                                }
                            }
                        }

                        "ExitButtonToolbarModule" -> {
                            this@HomeFragment.lifecycleScope.launch {
                                DialogUiManager.checkDriveModeWarning(requireActivity()) {
                                    requireActivity().finish()
                                }
                            }
                        }
                    }
                }
            })

            // Each emission swaps the status icon: true shows the green image, false the other
            // one; collection stops when the view is destroyed.
            homeViewModel.isConnectedFlow()
                .onEach {
                    connectionStatusBarView.connectionStatusImageView.setImageResource(
                        if (it) R.drawable.ic_magic_button_green
                        else R.drawable.ic_composant_109_1
                    )
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)

            // Requested on every view creation, before the lists are set up.
            permReqLauncher.launch(PERMISSIONS)

            // The menu list must be set up before its click handlers can reach menuButtonAdapter,
            // and the button list before the first button update triggers manageSmallScreens.
            initMenuList(this@apply)
            initButtonList(this@apply)
            initWeather(this@apply)


            // Weather visibility
            viewLifecycleOwner.lifecycleScope.launch {
                // INVISIBLE rather than GONE keeps the weather block's space, so the surrounding
                // layout does not shift when it toggles.
                homeViewModel.weatherStateFlow.collect { isVisible ->
                    if (isVisible) {
                        weatherLinearLayout.visibility = View.VISIBLE
                    } else {
                        weatherLinearLayout.visibility = View.INVISIBLE
                    }
                }
            }

            // Time/Date visibility
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.timeStateFlow.collect { isVisible ->
                    if (isVisible) {
                        timeLinearLayout.visibility = View.VISIBLE
                    } else {
                        timeLinearLayout.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows the scaling container only when its measured height is at least 222.dp; a container
     * that measures less is hidden but keeps its space. Called again after each button-list
     * update, since new buttons can change the available height.
     */
    private fun manageSmallScreens(binding: FragmentHomeBinding) {
        lifecycleScope.launch {
            //Pair<Int, Int>(width, height)
            val sizeView: Pair<Int, Int> =
                binding.scalingContainerView.getPairWidthHeight()
            // The pair is ordered width first, then height.
            val height = sizeView.second
            if (height >= 222.dp) {
                binding.scalingContainerView.visible()
            } else {
                binding.scalingContainerView.invisible()
            }
        }
    }


    private fun initWeather(binding: FragmentHomeBinding) {
        // Each emission overwrites temperature, icon and label; the icon is made visible with the
        // first data.
        weatherViewModel.weatherLiveData.observe(viewLifecycleOwner) {
            //update in home page
            binding.temperatureView.text = it.celsiusLabel
            binding.weatherIcon.setImageResource(it.iconRedId)
            binding.weatherIcon.visibility = View.VISIBLE
            binding.currentWeatherView.text = it.label
        }
    }

    private fun initMenuList(binding: FragmentHomeBinding) {
        binding.menu.apply {
            // Every drawer entry closes the drawer after acting.
            closeIcon.setOnClickListener { closeMenu() }

            faq.setOnClickListener {
                // The browser target is a label resolved at click time through LabelManager.
                ExternalIntentUtils.redirectToBrowser(requireContext(), LabelManager.getLabel("ME_40"))
                closeMenu()
            }

            tutorial.setOnClickListener {
                requireActivity().apply {
                    // The tag passed alongside the fragment equals the target class name.
                    replaceFragment(TutorialFragment.newInstance(), "TutorialFragment", true)
                }
                closeMenu()
            }

            settings.setOnClickListener {
                requireActivity().apply {
                    replaceFragment(SettingsFragment.newInstance(), "SettingsFragment", true)
                }
                closeMenu()
            }

            navigationRv.apply {
                layoutManager = LinearLayoutManager(this.context);
                // The adapter field is assigned here, before the LiveData observer below uses it
                // to submit lists.
                menuButtonAdapter = MenuRVAdapter {
                    performMenuAction(it.actionTag)
                }
                adapter = menuButtonAdapter
                // Adds 32.dp of vertical spacing between menu rows.
                addItemDecoration(VerticalSpaceItemDecoration(32.dp))
            }

            homeViewModel.getMenuListLiveData()
                .observe(viewLifecycleOwner){ menuButtonAdapter.submitList(it) }
        }
    }

    private fun initButtonList(binding: FragmentHomeBinding) {
        binding.buttonRecyclerView.apply {
            // Two columns, so buttons fill the grid row by row.
            layoutManager = GridLayoutManager(requireActivity(), 2)
            homeButtonAdapter = HomeButtonRecyclerAdapter{
                performHomeButtonAction(it.actionTag)
            }
            adapter = homeButtonAdapter
            addItemDecoration(GridSpacingItemDecoration(6.dp))
        }

        homeViewModel.getButtonListLiveData()
            .observe(viewLifecycleOwner){
                // After the adapter is updated, the container's visibility is checked again
                // against the new layout.
                homeButtonAdapter.update(it)
                manageSmallScreens(binding)
            }

    }

    /** Will close the menu **/
    private fun closeMenu() {
        // Relies on the binding set in onCreateView, so it must only run while the view exists.
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun performHomeButtonAction(actionTag: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A non-null redirection is executed with the activity and a function reference bound
            // to permReqLauncher, which lets it check permissions before acting; a null result
            // only logs a debug line.
            homeViewModel.getHomeActionRedirection(actionTag)
                ?.run { execute(requireActivity(), permReqLauncher::performActionPermissionCheck) }
                ?: run { Timber.d("No HOME action found, it should never happen") }
        }
    }

    private fun performMenuAction(actionTag: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Same flow as the home buttons, but the redirection is looked up among the menu
            // actions.
            homeViewModel.getMenuActionRedirection(actionTag)
                ?.run { execute(requireActivity(), permReqLauncher::performActionPermissionCheck) }
                ?: run { Timber.d("No MENU action found, it should never happen") }
        }
        // Closes the drawer right away without waiting for the launched redirection to finish.
        closeMenu()
    }
}
