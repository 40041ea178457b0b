/*
 * Error screen of the scan route. Its first action asks the host, through OnErrorPhotoListener, to
 * retry the scan, and its second action does nothing.
 */
package com.peldeto.mym.activity.car.scan

import android.os.Bundle
import android.view.View
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseRouteFragment

class EndingErrorScanRouteFragment : BaseRouteFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After the base view setup, the title is recoloured with title1.
        setTitleColor(R.color.title1)
    }

    // region INNER CLASS
    interface OnErrorPhotoListener {
        fun onRetryScan()
    }

    override fun onClickAction1() {
        onErrorPhotoListener?.onRetryScan()
    }

    override fun onClickAction2() {

    }
    // endregion

    // region GETTER - SETTER
    private var onErrorPhotoListener: OnErrorPhotoListener? = null

    fun setOnErrorPhotoListener(onErrorPhotoListener: OnErrorPhotoListener) {
        this.onErrorPhotoListener = onErrorPhotoListener
    }
    // endregion

    override fun onDetach() {
        super.onDetach()
        // Once the listener is dropped on detach, a tap on the first action is ignored until
        // setOnErrorPhotoListener is called again.
        onErrorPhotoListener = null
    }

    companion object {

        /**
         * Uses the same argument keys as StartScanRouteFragment.newInstance. Every value is stored
         * as given, with no check.
         */
        fun newInstance(
            idIcon: Int, title: String, message: String, action1: String, action2: String
        ): EndingErrorScanRouteFragment {
            val args = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1)
            args.putString("ARG_ACTION_2", action2)

            val fragment = EndingErrorScanRouteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
