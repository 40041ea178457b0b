/*
 * Renders the OnlyYou rent card on the home screen. initViews sets the card's fixed image, title
 * and subtitle, and makes the card open a rent detail bottom sheet. onResume refreshes the
 * membership badge each time the fragment comes back to the foreground, so a change in membership
 * shows without recreating the view. No LiveData is observed.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.view.fragments.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouRentViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.R
import com.peldeto.mym.onlyyou.R.OnlyYouResourceIds
import org.koin.core.module.Module

/**
 * OnlyYouCard Fragment
 */
class RentCardFragment : BaseFragment<OnlyYouRentViewModel>(OnlyYouRentViewModel::class) {
    override fun getModulesList(): List<Module> =
        listOf(vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.peldeto.mym.onlyyou.R.layout.fragment_only_you_service_card, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Logs the parent tab activity and this fragment's child fragment manager on each resume.
        MyMLogger.i("ParentActivity: " + mainTabActivityParent + ", Fragment: " + childFragmentManager)
        // Only the value 1 shows the badge; every other value, such as 0 or 2, hides it.
        when (baseFragmentViewModel.isOnlyYouMember()) {
            1 -> {
                requireView().findViewById<ImageView>(OnlyYouResourceIds.only_you_badge_img).visibility =
                    View.VISIBLE
            }
            else -> {
                requireView().findViewById<ImageView>(OnlyYouResourceIds.only_you_badge_img).visibility =
                    View.GONE
            }
        }
    }

    override fun initViews(view: View) {
        requireView().findViewById<ImageView>(OnlyYouResourceIds.card_img).setImageResource(R.drawable.ic_only_you_card)
        requireView().findViewById<CustomTextView>(OnlyYouResourceIds.card_title).text =
            getString(R.string.OLYRentDS_HPCard_label)
        requireView().findViewById<CustomTextView>(OnlyYouResourceIds.card_sub_title).text =
            getString(R.string.OLYRentDS_HPCard_Sublabel)

        // open the rent detail bottom sheet
        requireView().findViewById<ConstraintLayout>(OnlyYouResourceIds.home_only_you_card).setOnClickListener() {
            baseFragmentViewModel.pushClickEvent(
                "ONLY_YOU_CLUB",
                "CLICK_RENT_BUTTON",
                "LABEL_OPEN_ONLY_YOU_RENT",
                "APP_HOME"
            );
            // The detail sheet is resolved by its navigation key with no arguments; the cast
            // throws ClassCastException if the returned fragment is not a
            // BottomSheetDialogFragment.
            val dynamicBottomSheet = getModuleFragment(
                Fragments.RentDetailFragment, null
            ) as BottomSheetDialogFragment
            // Shown through childFragmentManager, so the sheet belongs to this card fragment
            // rather than to the activity.
            dynamicBottomSheet.show(
                childFragmentManager, "TAG"
            )
        }

    }

    /**
     * Nothing to observe: the card's content is static and the badge is read directly in onResume.
     */
    override fun initObservers() {}

}
