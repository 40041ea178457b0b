/*
 * Start screen of the scan route. The first action asks the host to launch the camera and the
 * second asks it to open the VIN help screen, both through the OnRouteScanListener the host sets.
 */
package com.peldeto.mym.activity.car.scan

import android.os.Bundle
import com.peldeto.mym.activity.BaseRouteFragment

class StartScanRouteFragment : BaseRouteFragment() {


    // region INNER CLASS
    interface OnRouteScanListener {
        fun onLaunchCamera()
        fun onStartHelpVinActivity()
    }

    override fun onClickAction1() {
        onRouteScanListener?.onLaunchCamera()

    }

    override fun onClickAction2() {
        onRouteScanListener?.onStartHelpVinActivity()
    }
    // endregion

    // region GETTER - SETTER
    private var onRouteScanListener: OnRouteScanListener? = null

    fun setOnRouteScanListener(onRouteScanListener: OnRouteScanListener) {
        this.onRouteScanListener = onRouteScanListener
    }
    // endregion

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so both actions do nothing until setOnRouteScanListener is called
        // again.
        onRouteScanListener = null
    }

    companion object {

        /**
         * idTitle, idMessage and both action parameters are Strings and go into the bundle as
         * given under the ARG_ keys. idIcon is the only Int.
         */
        fun newInstance(
            idIcon: Int, idTitle: String, idMessage: String, idAction1: String, idAction2: String
        ): StartScanRouteFragment {
            val args = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", idTitle)
            args.putString("ARG_MESSAGE", idMessage)
            args.putString("ARG_ACTION_1", idAction1)
            args.putString("ARG_ACTION_2", idAction2)

            val fragment = StartScanRouteFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
