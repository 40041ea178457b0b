/*
 * Displays the title, description and image of the OnlyYouModel given to the constructor on the
 * only-you page layout. initViews fills the views once from that field, so a null model leaves
 * both texts empty and shows the missing-picture drawable. Picasso loads a non-blank image URL
 * asynchronously, with that drawable as placeholder.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouViewModel
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso
import org.koin.core.module.Module

/**
 * Only Fragment class which displays information of an only you promotion.
 */
class OnlyYouFragment(var onlyYouModel: OnlyYouModel? = null) :
    BaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {

    companion object {
        const val TAG: String = "OnlyYouFragment"
    }

    /**
     * View-model, domain and data modules of the only-you feature, returned to BaseFragment.
     */
    override fun getModulesList(): List<Module> = listOf(
        vmOnlyYouModules,
        domainOnlyYouModule,
        dataOnlyYouModule
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_only_you, container, false)
    }

    override fun initObservers() {

    }

    override fun initViews(view: View) {
        // A null model or description leaves the subtitle empty.
        var subtitle = requireView().findViewById<AppCompatTextView>(R.OnlyYouResourceIds.tvSubtitle)
        subtitle.text = onlyYouModel?.description
        val title = requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.titleOnlyYouPage)
        title.text = onlyYouModel?.title

        // True only for a non-null, non-blank URL. For example, null or "  " shows the fallback
        // drawable, while a non-blank URL is loaded.
        if (onlyYouModel?.image?.isNullOrBlank() == false) {
            // The load runs asynchronously; the placeholder stays in the view until the image is
            // decoded.
            Picasso.get()
            .load(onlyYouModel?.image)
            .placeholder(com.peldeto.mym.R.drawable.ic_picture_missing)
            .into(requireView().findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you))
        } else {
            // Set directly, so no network request is made without a usable URL.
            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you).setImageResource(com.peldeto.mym.R.drawable.ic_picture_missing)
        }
    }
}
