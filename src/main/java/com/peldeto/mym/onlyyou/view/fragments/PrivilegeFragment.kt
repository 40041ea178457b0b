/*
 * Shows a bottom sheet that describes the OnlyYou privilege and offers a subscribe button.
 * initViews shows a loader and asks the view model for the data. initObservers hides the loader
 * when onlyYouPrivilegeObject emits, and fills the title, subtitle and image only when the state
 * is SUCCESS. The subscribe button closes the sheet, records a click event and opens
 * ConnectedServicesTabActivity.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.base.view.activities.ConnectedServicesTabActivity
import com.base.view.fragments.BottomSheetBaseFragment
import com.peldeto.mym.R
import com.peldeto.mym.onlyyou.R.OnlyYouResourceIds
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPrivilegeState
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouPrivilegeViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso
import org.koin.core.module.Module

class PrivilegeFragment : BottomSheetBaseFragment<OnlyYouPrivilegeViewModel>(OnlyYouPrivilegeViewModel::class) {

    /**
     * Supplies the Koin modules for the view model, domain and data layers to the base fragment.
     */
    override fun getModulesList(): List<Module> = listOf(vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.peldeto.mym.onlyyou.R.layout.fragment_privilege, container, false)
    }

    override fun initViews(view: View) {
        // The sheet is dismissed first, then the click is recorded, and the activity is launched
        // only if a host activity is still present; otherwise the launch is skipped silently.
        requireView().findViewById<CustomButton>(OnlyYouResourceIds.subscribe_privilege_btn).setOnClickListener {
            dismiss();
            baseFragmentViewModel.pushClickEvent(
                "CLUB_OLY_MEMBER",
                "CLICK_OLY_SUBSCRIBE_BUTTON",
                "LABEL_OPEN_SERVICES", ""
            )
            activity?.let { ConnectedServicesTabActivity.launchActivity(it) }
        }
        // Hides the titlePrivilege view, which is a separate view from title_privilege, the one
        // the observer fills.
        requireView().findViewById<CustomTextView>(OnlyYouResourceIds.titlePrivilege).setVisibility(View.GONE)
        showLoader()
        baseFragmentViewModel.getOnlyYouPrivilegeData()
    }

    override fun initObservers() {
        baseFragmentViewModel.onlyYouPrivilegeObject.observe(viewLifecycleOwner) {
            // The loader is hidden on every emission, so a non-SUCCESS state leaves the sheet
            // without a loader and with the layout's default content.
            hideLoader()
            if (baseFragmentViewModel.onlyYouPrivilegeObject.value?.state == OnlyYouPrivilegeState.SUCCESS) {
                requireView().findViewById<CustomTextView>(OnlyYouResourceIds.title_privilege).text =
                    baseFragmentViewModel.onlyYouPrivilegeObject.value?.privilegeObj?.title
                requireView().findViewById<AppCompatTextView>(OnlyYouResourceIds.tvSubtitle).text =
                    baseFragmentViewModel.onlyYouPrivilegeObject.value?.privilegeObj?.description
                // A null state object, a null privilegeObj, or a null, empty or whitespace image
                // all take the else branch and show ic_picture_missing; otherwise Picasso shows
                // the same drawable while the image loads.
                if (!baseFragmentViewModel.onlyYouPrivilegeObject.value?.privilegeObj?.image.isNullOrBlank()) {
                    Picasso.get().load(baseFragmentViewModel.onlyYouPrivilegeObject.value?.privilegeObj?.image)
                        .placeholder(R.drawable.ic_picture_missing)
                        .into(requireView().findViewById<ImageView>(OnlyYouResourceIds.img_only_you));
                } else {
                    requireView().findViewById<ImageView>(OnlyYouResourceIds.img_only_you).setImageResource(R.drawable.ic_picture_missing);
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for BottomSheetDialogStyle to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }
}
