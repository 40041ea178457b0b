/*
 * Shows one page of a guide pager. onCreate copies position, drawable, string resource and page
 * count from the arguments into the view model, and initViews binds them to the image and
 * description. The action button is made visible only on the last page. Its clicks are forwarded
 * to a listener that the host sets through the setter and that is cleared on detach.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.framework.callback.GuidePlaceHolderFragmentListener
import com.base.view.viewmodel.GuidePlaceHolderRefactoFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView

/**
 * A placeholder fragment containing a simple view.
 */
class GuidePlaceHolderRefactoFragment : BaseFragment<GuidePlaceHolderRefactoFragmentViewModel>(GuidePlaceHolderRefactoFragmentViewModel::class) {

    /**
     * Called with a null-safe call, so clicks before the host sets it or after onDetach do
     * nothing.
     */
    private var guidePlaceHolderFragmentListener: GuidePlaceHolderFragmentListener? = null

    fun setGuidePlaceHolderFragmentListener(guidePlaceHolderFragmentListener: GuidePlaceHolderFragmentListener?) {
        this.guidePlaceHolderFragmentListener = guidePlaceHolderFragmentListener
    }

    override fun initObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before the view exists, so these values are in place when initViews binds
        // them.
        arguments?.let {
            baseFragmentViewModel.setPosition(it.getInt("ARG_POS"))
            baseFragmentViewModel.resId = it.getInt("ARG_DRAWABLE")
            baseFragmentViewModel.descId = it.getInt("ARG_ID_STRING")
            // The three-argument newInstance omits this key, so getInt yields 0 and the last-page
            // check compares pos with -1.
            baseFragmentViewModel.pagerCount = it.getInt("ARG_PAGER_COUNT")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_guide_placeholder_refacto, container, false)

    override fun initViews(view: View) {
        // descId is passed as a string resource id, not as literal text.
        requireView().findViewById<CustomTextView>(R.id.txt_description).setText(baseFragmentViewModel.descId)
        requireView().findViewById<ImageView>(R.id.img_guide).setBackgroundResource(baseFragmentViewModel.resId)
        // With pagerCount 4, pages 0 to 3, only pos 3 shows the button; otherwise this code leaves
        // its visibility as the layout sets it.
        if (baseFragmentViewModel.pos == baseFragmentViewModel.pagerCount - 1)
            requireView().findViewById<CustomButton>(R.id.btn_action).visibility = View.VISIBLE
        requireView().findViewById<CustomButton>(R.id.btn_action).setOnClickListener {
            guidePlaceHolderFragmentListener?.onClickAction()
        }
    }

    override fun onDetach() {
        super.onDetach()
        guidePlaceHolderFragmentListener = null
    }
    companion object {

        /**
         * Without a pager count the action button is never made visible here, since no position
         * equals -1.
         */
        fun newInstance(pos: Int,resId:Int,descId:Int) = GuidePlaceHolderRefactoFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_POS", pos)
                putInt("ARG_DRAWABLE", resId)
                putInt("ARG_ID_STRING", descId)
            }
        }
        fun newInstance(pos: Int,resId:Int,descId:Int,pagerCount:Int) = GuidePlaceHolderRefactoFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_POS", pos)
                putInt("ARG_DRAWABLE", resId)
                putInt("ARG_ID_STRING", descId)
                putInt("ARG_PAGER_COUNT", pagerCount)

            }
        }
    }
}
