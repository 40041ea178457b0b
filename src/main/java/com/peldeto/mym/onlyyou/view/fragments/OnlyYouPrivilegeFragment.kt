/*
 * Shows one privilege entry: the title, description and image of the OnlyYouModel given to its
 * constructor. It has no observers, so the content is fixed at initViews and never refreshed from
 * the view model.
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
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouViewModel
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso

/**
 * The model is nullable. With null, both texts are set to null and the placeholder image is shown.
 */
class OnlyYouPrivilegeFragment(
    var onlyYouModel: OnlyYouModel? = null
) :
    BaseFragment<OnlyYouViewModel>(OnlyYouViewModel::class) {

    companion object {
        const val TAG = "OnlyYouPrivilegeFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_presentation_privilege, container, false)
    }

    override fun initViews(view: View) {
        this.view!!.findViewById<AppCompatTextView>(R.OnlyYouResourceIds.tvSubtitle).text =
            onlyYouModel?.description
        // The title view is forced visible here, so its visibility in the layout does not matter.
        this.view!!.findViewById<CustomTextView>(R.OnlyYouResourceIds.titlePrivilege).apply {
            visibility = View.VISIBLE
            text = onlyYouModel?.title
        }
        // isNullOrBlank covers a null model, a null image and a whitespace-only image, and all of
        // these show the missing-picture drawable without a network load.
        if (onlyYouModel?.image.isNullOrBlank()) {
            this.view!!.findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you).apply {
                setImageResource(com.peldeto.mym.R.drawable.ic_picture_missing)
            }
        } else {
            // Picasso shows the same missing-picture drawable as a placeholder until the remote
            // image has loaded.
            Picasso.get()
                .load(onlyYouModel?.image)
                .placeholder(com.peldeto.mym.R.drawable.ic_picture_missing)
                .into(this.view!!.findViewById<ImageView>(R.OnlyYouResourceIds.img_only_you))
        }
    }

    override fun initObservers() {
    }

}
