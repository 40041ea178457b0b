/*
 * Shows a list of permission explanations, handed in when the fragment is created, under a toolbar
 * whose title follows a localized label. The list goes from newInstance into the argument bundle,
 * then into the view model's init, and comes back out through the view model's flow into the
 * recycler adapter. The toolbar and list collectors run in the view lifecycle scope, so they stop
 * when the view is destroyed. The adapter is assigned before the list flow is collected, and the
 * collector depends on that order.
 */
package com.lantera.amimobilemodule.view.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.extensions.toArrayList
import com.lantera.amimobilemodule.databinding.FragmentPermissionTutorialBinding
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.VerticalSpaceItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule
import com.lantera.amimobilemodule.view.tutorial.adapter.PermissionTutorialRecyclerAdapter
import com.lantera.amimobilemodule.view.tutorial.modelview.PermissionTutorialInfoModelView
import com.lantera.amimobilemodule.viewmodel.tutorial.PermissionTutorialViewModel
import kotlinx.coroutines.launch

class PermissionTutorialFragment : ABaseFragment() {

    private lateinit var binding: FragmentPermissionTutorialBinding


    /**
     * Scoped to this fragment by viewModels(), so it outlives view recreation within the same
     * fragment.
     */
    private val permissionTutorialViewModel: PermissionTutorialViewModel by viewModels()

    /**
     * Assigned in onViewCreated before the list collector starts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionTutorialRecyclerAdapter: PermissionTutorialRecyclerAdapter

    companion object {
        const val TAG = "PermissionTutorialFragment"
        private const val BUNDLE_PERMISSION_LIST = "bundle_permission_list"
        /**
         * The list goes into the arguments bundle rather than a constructor, so the framework can
         * restore it when it recreates the fragment.
         */
        fun newInstance(permissionInfoList: List<PermissionTutorialInfoModelView>): PermissionTutorialFragment {
            val permissionTutorialFragment = PermissionTutorialFragment()
            // Converted to an ArrayList because it is read back with getParcelableArrayList, so
            // the items must be Parcelable.
            permissionTutorialFragment.arguments = bundleOf(
                BUNDLE_PERMISSION_LIST to (permissionInfoList.toArrayList())
            )
            return permissionTutorialFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPermissionTutorialBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes the argument mandatory: a fragment not created through newInstance throws
        // NullPointerException here.
        permissionTutorialViewModel.init(requireArguments().getParcelableArrayList(
            BUNDLE_PERMISSION_LIST)!!)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted label replaces the toolbar's center module with a new text module, so
            // the title follows label changes.
            LabelManager.getLabelFlow("ME_51").collect {
                binding.toolbarView.setCenterModule(TextToolbarModule(
                    it,
                    R.style.Toolbar_Title
                ))
            }
        }

        binding.permissionTutorialRecyclerView.apply {
            this.layoutManager = LinearLayoutManager(requireActivity())
            permissionTutorialRecyclerAdapter = PermissionTutorialRecyclerAdapter()
            adapter = permissionTutorialRecyclerAdapter
            // The RecyclerView is inflated fresh with each view, so this decoration is added once
            // per view rather than stacking.
            addItemDecoration(VerticalSpaceItemDecoration(32.dp, 32.dp))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted list is passed whole to the adapter's update.
            permissionTutorialViewModel.getPermissionInfoListFlow().collect { list ->
                permissionTutorialRecyclerAdapter.update(list)
            }
        }
    }
}
