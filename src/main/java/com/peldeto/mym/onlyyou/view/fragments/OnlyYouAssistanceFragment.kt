/*
 * Displays the title, description and image of the OnlyYouModel given to the constructor on the
 * assistance layout. initViews reads every value from that field once. With no model, both texts
 * are set to null and the missing-picture drawable is shown. A non-blank image URL is loaded
 * asynchronously by Picasso, with the same drawable as placeholder.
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
 * Defaults to null; nothing in this fragment assigns it later, so the value held when initViews
 * runs is what gets displayed.
 */
class OnlyYouAssistanceFragment(var onlyYouModel: OnlyYouModel? = null) :
    BaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {

    companion object {
        const val TAG: String = "OnlyYouAssistanceFragment"
    }

    override fun getModulesList(): List<Module> = listOf(
        vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_assistance, container, false)
    }

    override fun initViews(view: View) {
        var title = requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.titleAssistance)
        // The title is made visible from code whatever its state in the layout.
        title.visibility = View.VISIBLE
        title = requireView().findViewById<CustomTextView>(R.OnlyYouResourceIds.titleAssistance)
        // A null model or title sets the text to null, which the view shows as empty.
        title.text = onlyYouModel?.title
        var subtitle = requireView().findViewById<AppCompatTextView>(R.OnlyYouResourceIds.tvSubtitle)
        subtitle.text = onlyYouModel?.description
        // The comparison with false is true only for a non-null, non-blank URL. A null model, a
        // null image, "" or "   " all take the else branch.
        if (onlyYouModel?.image?.isNullOrBlank() == false) {
            // Picasso loads the image off the main thread and shows the placeholder until the
            // image is ready.
            Picasso.get()
                .load(onlyYouModel?.image)
                .placeholder(com.peldeto.mym.R.drawable.ic_picture_missing)
              .into(requireView().findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you))
        } else {
            // Set directly, so no request is made when there is no usable URL.
            requireView().findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you).setImageResource(com.peldeto.mym.R.drawable.ic_picture_missing)
        }
    }

    override fun initObservers() {

    }
}
