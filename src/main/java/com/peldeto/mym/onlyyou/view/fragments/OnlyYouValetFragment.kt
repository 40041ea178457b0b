/*
 * Shows one valet entry: the title, description and image of the OnlyYouModel given to its
 * constructor, using the valet layout and its titleValet view. It supplies the Only You Koin
 * modules itself. With no observers, nothing from the view model updates the screen after
 * initViews.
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
 * The model is nullable. With null, the subtitle and title are set to null and the missing-picture
 * drawable is shown.
 */
class OnlyYouValetFragment(
    var onlyYouModel: OnlyYouModel? = null
) :
    BaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {

    companion object {
        const val TAG = "OnlyYouValetFragment"
    }

    /**
     * Koin modules handed to BaseFragment for this screen, the same three that the rent fragment
     * uses.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmOnlyYouModules, domainOnlyYouModule, dataOnlyYouModule)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_presentation_valet, container, false)
    }

    override fun initViews(view: View) {

        this.view!!.findViewById<AppCompatTextView>(R.OnlyYouResourceIds.tvSubtitle).text =
            onlyYouModel?.description
        // The title view is set visible explicitly, whatever its visibility is in the layout.
        this.view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.titleValet).apply {
            visibility = View.VISIBLE
            text = onlyYouModel?.title
        }
        // A null model, a null image or a blank image string all skip Picasso and set the
        // missing-picture drawable directly.
        if (onlyYouModel?.image.isNullOrBlank()) {
            this.view!!.findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you).apply {
                setImageResource(com.peldeto.mym.R.drawable.ic_picture_missing)
            }
        } else {
            // While the remote image loads, the placeholder is the same missing-picture drawable
            // used when no image is given.
            Picasso.get()
                .load(onlyYouModel?.image)
                .placeholder(com.peldeto.mym.R.drawable.ic_picture_missing)
                .into(this.view!!.findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you))
        }
    }

    override fun initObservers() {
    }

}
