/*
 * Shows a bottom sheet describing the OnlyYou valet service, backed by OnlyYouValetViewModel.
 * initViews hides a header, wires the close and terms controls, shows a loader and requests the
 * valet data. initObservers hides the loader on every emission; only for a SUCCESS state does it
 * fill the title, description and image and store the terms link in cguUrl. The terms label reads
 * cguUrl when tapped, so it opens whatever link the latest SUCCESS update stored.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.base.view.fragments.BottomSheetBaseFragment
import com.peldeto.mym.R
import com.peldeto.mym.onlyyou.R as OnlyYouR
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouValetState
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouValetViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.InappBrowser
import com.squareup.picasso.Picasso
import org.koin.core.module.Module

class ValetFragment :
        BottomSheetBaseFragment<OnlyYouValetViewModel>(OnlyYouValetViewModel::class) {
    /**
     * Read by the terms label's click listener and written only by SUCCESS emissions in
     * initObservers.
     */
    var cguUrl: String? = ""

    override fun getModulesList(): List<Module> = listOf(
            vmOnlyYouModules,
            domainOnlyYouModule,
            dataOnlyYouModule
    )

    override fun initObservers() {
        // Emissions that are not SUCCESS only hide the loader and leave the views and cguUrl
        // unchanged.
        baseFragmentViewModel.onlyYouValetObject.observe(viewLifecycleOwner, { valet ->
            hideLoader()
            if (baseFragmentViewModel.onlyYouValetObject.value?.state == OnlyYouValetState.SUCCESS) {
                requireView().findViewById<CustomTextView>(OnlyYouR.OnlyYouResourceIds.title_valet).setText(
                        baseFragmentViewModel.onlyYouValetObject.value?.valetObj?.title
                )
                requireView().findViewById<AppCompatTextView>(OnlyYouR.OnlyYouResourceIds.tvSubtitle).setText(
                        baseFragmentViewModel.onlyYouValetObject.value?.valetObj?.description
                )

                (Picasso.get()).load(
                        baseFragmentViewModel.onlyYouValetObject.value?.valetObj?.image
                ).placeholder(R.drawable.ic_picture_missing).into(
                        requireView().findViewById<ImageView>(OnlyYouR.OnlyYouResourceIds.img_only_you)
                )

                cguUrl = baseFragmentViewModel.onlyYouValetObject.value?.valetObj?.cguUrl
            }
        })
    }

    override fun initViews(view: View) {
        // The titleValet header is hidden, and title_valet shows the loaded title instead.
        requireView().findViewById<CustomTextView>(OnlyYouR.OnlyYouResourceIds.titleValet).visibility = View.GONE
        requireView().findViewById<CustomButton>(OnlyYouR.OnlyYouResourceIds.valet_close_btn)
                .setOnClickListener {
                    dismiss()
                }
        requireView().findViewById<TextView>(OnlyYouR.OnlyYouResourceIds.valet_tnc_label)
                .setOnClickListener {
                    // A tap does nothing while cguUrl is null or empty; otherwise the link opens
                    // in InappBrowser with the toolbar colour and back icon.
                    if (cguUrl.isNullOrEmpty().not()) {
                        InappBrowser(
                                requireContext(),
                                R.color.toolbar_background,
                                R.drawable.ic_back
                        ).launchUrl(
                                requireContext(),
                                Uri.parse(cguUrl)
                        )
                    }
                }
        // The loader remains until the first emission of onlyYouValetObject reaches initObservers.
        showLoader()
        baseFragmentViewModel.getOnlyYouValetData()

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(OnlyYouR.layout.fragment_valet, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it applies the shared bottom-sheet
        // style here in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }
}
