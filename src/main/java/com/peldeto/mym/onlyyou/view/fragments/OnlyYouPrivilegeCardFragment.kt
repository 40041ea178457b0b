/*
 * Shows the home card for the privilege offer and decides where a tap on it leads. Each time the
 * fragment resumes it asks the view model whether the contract is available and for the Hivebrite
 * URL. The contract observer sets the card's texts and badge and stores the result in isActive.
 * The URL observer then replaces the card's click listener: a tap logs a click event and opens the
 * URL in the in-app browser when the URL is non-empty and the contract is active, and otherwise
 * shows the privilege bottom sheet.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.base.framework.di.domainConnectedServicesModules
import com.base.view.fragments.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouPrivilegeViewModel
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InappBrowser
import org.koin.core.module.Module

class OnlyYouPrivilegeCardFragment: BaseFragment<OnlyYouPrivilegeViewModel>(OnlyYouPrivilegeViewModel::class) {
    /**
     * Last value from dscpContractActive. The click listener reads it at tap time rather than when
     * the listener is set, so a later contract update still takes effect. It starts false, so taps
     * before any contract state arrives lead to the bottom sheet.
     */
    var isActive: Boolean = false
    /**
     * Koin modules handed to BaseFragment for this screen. They include the connected-services
     * domain module as well as the Only You view model, domain and data modules.
     */
    override fun getModulesList(): List<Module> {
        return listOf(domainConnectedServicesModules,vmOnlyYouModules,domainOnlyYouModule,dataOnlyYouModule)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_only_you_service_card, container, false)
    }

    override fun onResume() {
        super.onResume()
        MyMLogger.i("ParentActivity: ${mainTabActivityParent}, Fragment: ${childFragmentManager}")
        // Both requests run on every resume, not only on the first creation, so returning to the
        // screen refreshes the contract state and the URL and triggers the observers again.
        baseFragmentViewModel.isDSCPContractAvailable()
        baseFragmentViewModel.getHivebriteURL()
    }
    override fun initViews(view: View) {
        // If activity is null, the let block yields null and the card image is cleared instead of
        // set.
        this.view!!.findViewById<ImageView>(R.OnlyYouResourceIds.card_img).setImageDrawable(
            activity?.let {
                ContextCompat.getDrawable(
                    it,
                    com.peldeto.mym.R.drawable.ic_privilege_card_icon
                )
            }
        )

        // Initial tap behaviour, which always opens the bottom sheet. It stays in place until
        // hivebriteUrl emits and the observer swaps the listener. The result of getModuleFragment
        // must be a BottomSheetDialogFragment, or the cast throws.
        this.view!!.findViewById<ConstraintLayout>(R.OnlyYouResourceIds.home_only_you_card).setOnClickListener {
            (getModuleFragment(
                Fragments.PrivilegeFragment,
                null
            ) as BottomSheetDialogFragment).show(
                parentFragmentManager,
                "Privilege Bottom Sheet Fragment"
            )
        }
    }

    override fun initObservers() {
        // Both branches set the same title. Only the subtitle text and the badge visibility depend
        // on whether the contract is active.
        baseFragmentViewModel.dscpContractActive.observe(viewLifecycleOwner,{
            if (it) {
                view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.card_title).text = getString(com.peldeto.mym.R.string.OLYPrivilegeSubscribeCard_label)
                view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.card_sub_title).text = getString(com.peldeto.mym.R.string.OLYPrivilegeSubscribeCard_Sublabel)
                view!!.findViewById<ImageView>(R.OnlyYouResourceIds.only_you_badge_img).visibility = View.VISIBLE
            } else {
                view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.card_title).text = getString(com.peldeto.mym.R.string.OLYPrivilegeSubscribeCard_label)
                view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.card_sub_title).text = getString(com.peldeto.mym.R.string.OLYPrivilegeNoSubscribeCard_Sublabel)
                view!!.findViewById<ImageView>(R.OnlyYouResourceIds.only_you_badge_img).visibility = View.GONE
            }
            isActive = it
        })

        // Each URL emission installs a new listener that captures that URL string, replacing both
        // the initial listener and any earlier one.
        baseFragmentViewModel.hivebriteUrl.observe(viewLifecycleOwner,{ hivebriteUrl ->
            view!!.findViewById<ConstraintLayout>(R.OnlyYouResourceIds.home_only_you_card).setOnClickListener {
                // The click event is sent on every tap, before the branch, whichever destination
                // follows.
                baseFragmentViewModel.pushClickEvent(
                    "ONLY_YOU_CLUB", "CLICK_PRIVILEGE_BUTTON",
                    "LABEL_OPEN_ONLY_YOU_PRIVILEGE", "APP_HOME"
                )
                // For example, an active contract with an empty URL still opens the bottom sheet.
                // The browser opens only when both conditions hold at the moment of the tap.
                if (hivebriteUrl.isNotEmpty() && isActive){
                    InappBrowser(
                        requireContext(),
                        com.peldeto.mym.R.color.toolbar_background,
                        com.peldeto.mym.R.drawable.ic_back
                    ).launchUrl(
                        requireContext(),
                        Uri.parse(hivebriteUrl)
                    )
                }else{
                    (getModuleFragment(
                        Fragments.PrivilegeFragment,
                        null
                    ) as BottomSheetDialogFragment).show(
                        parentFragmentManager,
                        "Privilege Bottom Sheet Fragment"
                    )
                }
            }
        })
    }

}
