/*
 * Shows the consultation layout and hides its loading overlay on request. One instance is kept for
 * the whole process, so every caller shares the same fragment and its view.
 */
package com.peldeto.mym.activity.scanmycar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.peldeto.mym.R

class ConsultationFragment : Fragment() {

    companion object {

        private var singleton: ConsultationFragment? = null

        fun instance(): ConsultationFragment {
            // Creates the instance on the first call, without locking; later calls return that
            // same object.
            singleton?: ConsultationFragment().also { singleton = it }
            return singleton!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consultation, container, false)
    }

    fun showConsultation(){

        view?.findViewById<RelativeLayout>(R.id.loading_view)?.visibility = View.INVISIBLE
    }
}
