/*
 * Shows a home card for the accessory store and routes a tap on it by membership. When the view
 * model's isOnlyYouMember() returns 1, the tap opens the AccessoriesFragment bottom sheet;
 * otherwise it opens the store URL from the view model in an in-app browser. The same check runs
 * on every resume to show or hide a member badge, so the badge is re-evaluated each time the
 * fragment returns to the foreground. The view binding is created in onCreateView and is then read
 * through a non-null accessor.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.onlyyou.databinding.FragmentOnlyYouServiceCardBinding
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouAccessoriesViewModel
import com.peldeto.mym.view.InappBrowser
import org.koin.core.module.Module

class AccessoriesCardFragment: BaseFragment<OnlyYouAccessoriesViewModel>(OnlyYouAccessoriesViewModel::class) {
    private var _binding: FragmentOnlyYouServiceCardBinding? = null //fragment_only_you_service_card
    /**
     * Throws NullPointerException while _binding is null, so it may only be read after
     * onCreateView has assigned it.
     */
    private val binding: FragmentOnlyYouServiceCardBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentOnlyYouServiceCardBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun initObservers() {
    }

    /**
     * Modules handed to BaseFragment, covering the view-model, domain and data layers of the
     * only-you feature.
     */
    override fun getModulesList(): List<Module> = listOf(vmOnlyYouModules, domainOnlyYouModule,
        dataOnlyYouModule
    )

    override fun initViews(view: View) {

        // The layout is a generic service card, so the accessory icon, title and subtitle are
        // filled in from code.
        binding.cardImg.setImageResource(com.peldeto.mym.R.drawable.ic_home_only_you_accessory_icon)
        binding.cardTitle.setText(getString(com.peldeto.mym.R.string.BrandLoyaltyProgram_AccesoryStore_title))
        binding.cardSubTitle.setText(getString(com.peldeto.mym.R.string.BrandLoyaltyProgram_Accessory_subtext))

        binding.homeOnlyYouCard.setOnClickListener {
            // Only a return value of 1 counts as membership; any other value goes to the browser
            // branch. The sheet is shown on childFragmentManager, which ties it to this fragment.
            if (baseFragmentViewModel.isOnlyYouMember() ==1) {
                (getModuleFragment(
                    Fragments.AccessoriesFragment,
                    null
                ) as BottomSheetDialogFragment).show(childFragmentManager, "TAG")
            } else {

                // The URL string from the view model is parsed as-is and opened in the in-app
                // browser, with the toolbar colour and back icon as the close button.
                InappBrowser(
                    context = requireContext(),
                    toolbarColor = R.color.toolbar_background,
                    closeIcon = R.drawable.ic_back
                ).launchUrl(context = requireContext(), Uri.parse(baseFragmentViewModel.getAccessoriesStoreUrl()))

            }
        }
    }

    override fun onResume() {
        super.onResume()

        MyMLogger.i("ParentActivity: $mainTabActivityParent, Fragment: $childFragmentManager")
        // The badge is recomputed here rather than in initViews, so it matches the membership
        // value at each resume.
        if (baseFragmentViewModel.isOnlyYouMember() ==1) {
            binding.onlyYouBadgeImg.visibility = View.VISIBLE
        } else {
            binding.onlyYouBadgeImg.visibility = View.GONE

        }
    }
}
