/*
 * Shows a contact card whose title names the brand and whose action opens the no-care support
 * screen. onCreateView inflates the card, then initViews fills the title and wires the click.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.view.activities.ContactSupportNoCareActivity
import com.peldeto.mym.R

class SlidingCardCallBrandFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching to the fragment host; the cast throws if the layout root
        // isn't a ViewGroup.
        return inflater.inflate(R.layout.item_contact_card_mark, container, false) as ViewGroup
    }

    override fun initViews(view: View) {
        val title = view.findViewById<TextView>(com.peldeto.mym.mycitroen.R.id.txt_title)
        val actionConatctNoCare = view.findViewById<TextView>(R.id.action_contact_no_care)
        val marque = getString(R.string.VehicleSpecs_BrandLabel)

        // The brand label fills the title string's format argument.
        title?.text = getString(R.string.Contact_Brand_Title, marque)

        actionConatctNoCare?.setOnClickListener {
            val intent = Intent(context, ContactSupportNoCareActivity::class.java)
            // A detached fragment has a null context, so nothing starts.
            context?.startActivity(intent)
        }
    }

    override fun initObservers() {
    }
}
