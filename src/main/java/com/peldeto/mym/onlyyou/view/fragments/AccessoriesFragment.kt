/*
 * Shows the user's only-you accessories in a bottom sheet. initViews forces the sheet to the
 * expanded state after the first layout, sets up the list, shows a loader and asks the view model
 * to fetch the data. The observer set up in initObservers hides the loader when
 * onlyYouAccessoriesObject emits, then shows either the list with a new AccessoriesAdapter or an
 * empty-state group. Because the observed value is LiveData, a result that arrives before the
 * observer is attached is still delivered once it becomes active. The binding lives from
 * onCreateView to onDestroyView.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.view.fragments.BottomSheetBaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldeto.mym.onlyyou.databinding.FragmentAccessoriesListBinding
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouAccessoriesState
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.adapter.AccessoriesAdapter
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouAccessoriesViewModel
import org.koin.core.module.Module

class AccessoriesFragment : BottomSheetBaseFragment<OnlyYouAccessoriesViewModel>(OnlyYouAccessoriesViewModel::class) {


    private var _binding: FragmentAccessoriesListBinding? = null

    /**
     * Throws NullPointerException outside the window from onCreateView to onDestroyView, while
     * _binding is null.
     */
    private val binding: FragmentAccessoriesListBinding get() = _binding!!

    override fun getModulesList(): List<Module> = listOf(
        vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule
    )

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        // It applies BottomSheetDialogStyle to the dialog with the normal frame.
        setStyle(STYLE_NORMAL, com.peldeto.mym.R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAccessoriesListBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * Force the accessories bottomsheet to be in expanded state when shown
     */
    override fun initViews(view: View) {
        // The design_bottom_sheet container is only laid out after the dialog attaches this view,
        // so the state change waits for the first global layout pass.
        view.viewTreeObserver.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself at once, so expansion is forced a single time, and
                // later layouts such as the list filling in do not re-expand a sheet the user has
                // dragged down.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Casting to a nullable type means a missing dialog or sheet view turns every
                // following step into a no-op.
                val d = dialog as BottomSheetDialog?
                val bottomSheet = d?.findViewById<View>(com.peldeto.mym.R.id.design_bottom_sheet) as FrameLayout?

                val behavior: BottomSheetBehavior<*>? = bottomSheet?.let { BottomSheetBehavior.from(it) }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED

            }
        })

        // With no orientation given, the layout manager lays items out vertically.
        val layoutManager = LinearLayoutManager(context)
        binding.accessoriesList.layoutManager = layoutManager

        // The loader stays visible until the observer receives a value.
        showLoader()

        // The result is not returned here; it arrives through onlyYouAccessoriesObject.
        baseFragmentViewModel.getOnlyYouAccessoriesData()


    }

    /**
     * Observe the accessories data
     */
    override fun initObservers() {
        // Observing with viewLifecycleOwner stops delivery after onDestroyView, when _binding is
        // cleared, so the binding accessor is not reached once the view is gone.
        baseFragmentViewModel.onlyYouAccessoriesObject.observe(viewLifecycleOwner) { data ->
            hideLoader()

            // A null value or any state other than SUCCESS falls to the empty-state branch.
            if (data?.state == OnlyYouAccessoriesState.SUCCESS) {
                binding.noAccessoryGroup.visibility = View.GONE
                binding.titleDivider.visibility = View.VISIBLE
                binding.accessoriesList.visibility = View.VISIBLE
                // If the list is null on success, the adapter is set to null, leaving the list
                // visible but with no rows.
                binding.accessoriesList.adapter =
                    data.onlyYouAccessoryArrayListObj?.let { AccessoriesAdapter(requireContext(), it) }

            } else {
                binding.noAccessoryGroup.visibility = View.VISIBLE
                binding.titleDivider.visibility = View.GONE
                binding.accessoriesList.visibility = View.GONE

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so the view hierarchy is not held past its lifetime.
        _binding = null
    }
}
