/*
 * Shows a list of tutorials and runs the action tied to a tapped item. In onCreate it takes a
 * permission request launcher from the Koin container. In onViewCreated it sets the toolbar title
 * from a label flow, builds the adapter with a click callback, and fills the adapter from the view
 * model's LiveData. A tap looks up an action by the item's actionTag and runs it with the
 * launcher's permission check. An unknown tag is only logged.
 */
package com.lantera.amimobilemodule.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.databinding.FragmentTutorialBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.extensions.performActionPermissionCheck
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.BackButtonToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.tutorial.adapter.TutorialsAdapter
import com.lantera.amimobilemodule.viewmodel.tutorial.TutorialViewModel
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import timber.log.Timber

/**
 * Tutorial management screen
 */
class TutorialFragment : ABaseFragment() {
    companion object {
        const val TAG = "TutorialFragment"
        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }
    }

    private val tutorialViewModel: TutorialViewModel by viewModels()

    lateinit var permReqLauncher : PermissionHandler.PermissionRequestLauncher

    private lateinit var binding: FragmentTutorialBinding
    private lateinit var tutorialsAdapter: TutorialsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is set up here, in onCreate, before any view exists. Every tutorial action
        // executed later receives it.
        permReqLauncher = GlobalContext.get().get<PermissionHandler>().createPermissionRequestLauncher(this)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflates with the fragment's own layoutInflater rather than the inflater passed in, and
        // does not attach the view to container.
        return FragmentTutorialBinding.inflate(layoutInflater).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs in the view lifecycle scope, so it ends when the view is destroyed and
        // binding is no longer touched. Each new label replaces both toolbar modules.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                LabelManager.getLabelFlow("ME_08").collect { label ->
                    binding.toolbarView.apply {
                        setCenterModule(TextToolbarModule(label, R.style.Toolbar_Title))
                        setLeftModule(BackButtonToolbarModule())
                    }
                }
            }
        }


        binding.tutorialRv.apply {
            layoutManager = LinearLayoutManager(context)
            tutorialsAdapter = TutorialsAdapter {
                // The lookup runs inside a coroutine tied to the view lifecycle, so it may
                // suspend.
                viewLifecycleOwner.lifecycleScope.launch {
                    val tutorialAction: ACommonAction? =
                        tutorialViewModel.getTutorialAction(it.actionTag)
                    if(tutorialAction != null){
                        tutorialAction.execute(requireActivity(),
                            permReqLauncher::performActionPermissionCheck)
                    }
                    else{
                        Timber.d("No tutorial action found for tag ${it.actionTag}, it shouldn't be possible")
                    }
                }
                }
            adapter = tutorialsAdapter
        }

        // This observer must come after tutorialsAdapter is assigned above, or update would hit an
        // uninitialized lateinit property. Each emitted list goes to the adapter's update.
        tutorialViewModel.tutorialsListLiveData.observe(viewLifecycleOwner) {
            tutorialsAdapter.update(it)
        }

    }
}
