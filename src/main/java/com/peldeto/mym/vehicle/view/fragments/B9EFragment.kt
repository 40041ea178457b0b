/*
 * Shows a card that, when tapped, opens WebViewActivity on a URL held by B9EFragmentViewModel. The
 * fragment supplies its own Koin modules through getModulesList, asks the view model to fetch the
 * URL when the views are set up, and tints the pictogram unless isDS is set. Only the view-model
 * module is unloaded again in onStop.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.base.view.activities.WebViewActivity
import com.base.view.fragments.BaseFragment
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.R as baseR
import com.peldeto.mym.vehicle.framework.di.dataB9EModules
import com.peldeto.mym.vehicle.framework.di.domainB9EModules
import com.peldeto.mym.vehicle.framework.di.vmB9EModules
import com.peldeto.mym.vehicle.view.viewmodel.B9EFragmentViewModel
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module

class B9EFragment : BaseFragment<B9EFragmentViewModel>(B9EFragmentViewModel::class) {

    companion object {
        /**
         * Creates a new instance of B9EFragment.
         */
        @JvmStatic
        fun newInstance() = B9EFragment()
    }

    /**
     * Of these three modules, onStop unloads only vmB9EModules; domainB9EModules and
     * dataB9EModules are not unloaded here.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmB9EModules, domainB9EModules, dataB9EModules)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_b9e_refactoring, container, false)
    }

    override fun initViews(view: View) {
        // The url is read when the card is tapped, not here, so a tap uses whatever value the view
        // model holds at that moment.
        baseFragmentViewModel.fetchWebUrlForB9E()
        val picto = requireView().findViewById<ImageView>(R.id.b9e_picto_iv)
        if (!baseFragmentViewModel.isDS) {
            val drawable = picto.background
            // SRC_IN replaces the drawable's colours with iconSelectedTabNav while keeping its
            // transparency.
            drawable.colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(requireContext(), baseR.color.iconSelectedTabNav),
                    PorterDuff.Mode.SRC_IN
                )
        }

        view.setOnClickListener {
            // TextUtils.isEmpty is true for both null and "", so a tap does nothing until a url is
            // available.
            if (!TextUtils.isEmpty(baseFragmentViewModel.url)) {
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("key_web_url_to_load", baseFragmentViewModel.url)
                intent.putExtra("key_fragment_type", "key_fragment_kuantic")
                baseFragmentViewModel.pushClickEvent(
                    "HOME_KUANTIC",
                    "CLICK_CONFIRM",
                    "OPEN_KUANTIC",
                    ""
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Unloaded before super.onStop.
     */
    override fun onStop() {
        unloadKoinModules(listOf(vmB9EModules))
        super.onStop()
    }

    override fun initObservers() {
    }
}
