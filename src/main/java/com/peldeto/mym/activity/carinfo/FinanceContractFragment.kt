/*
 * Shows the vehicle's finance and insurance contract entries, using contract URLs stored in
 * SharedPreferencesHelper. After the view is created, initView hides each entry whose stored URL
 * is empty. onStart then attaches one shared click listener to both entries. The listener opens
 * the matching URL with ACTION_VIEW and pushes a click analytics event. The URLs are read again at
 * click time, so a stored value that changes after the view was built affects the link but not
 * which entries are visible.
 */
package com.peldeto.mym.activity.carinfo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.ItemConnectedServicesView

class FinanceContractFragment : BaseFragment(){

    private var onClickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_finance_contract, container, false)
    }


    /**
     * Needs the fragment's view to exist, which is why it runs from onViewCreated and not from
     * onCreateView.
     */
    private fun initView(){
        val insurance = SharedPreferencesHelper.getInstance(context).getContractInsurance()
        if(insurance.isEmpty()){
            view!!.findViewById<ItemConnectedServicesView>(R.id.item_insurance).visibility = View.GONE
        }
        val finance = SharedPreferencesHelper.getInstance(context).getContractFinance()
        if(finance.isEmpty()){
            view!!.findViewById<ItemConnectedServicesView>(R.id.item_finance).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    override fun onStart() {
        super.onStart()

        // The listener is rebuilt on every onStart and replaces the one set by the previous start
        // on both entries.
        onClickListener = View.OnClickListener {
            if (it.id == R.id.item_finance) {
                openContract(SharedPreferencesHelper.getInstance(context).getContractFinance())
                pushClickEvent("VEHICLEPAGE_FINANCE_SERVICES", "CLICK_FINANCE_BUTTON", "OPEN_FINANCE_WEBVIEW","")
            } else if (it.id == R.id.item_insurance) {
                openContract(SharedPreferencesHelper.getInstance(context).getContractInsurance())
                pushClickEvent("VEHICLEPAGE_FINANCE_SERVICES", "CLICK_ASSURANCE_BUTTON", "OPEN_ASSURANCE_WEBVIEW","")
            }
        }

        view!!.findViewById<ItemConnectedServicesView>(R.id.item_insurance)
            .setOnClickListener(onClickListener)
        view!!.findViewById<ItemConnectedServicesView>(R.id.item_finance)
            .setOnClickListener(onClickListener)
    }

    /**
     * Hands the parsed URI to whichever app handles ACTION_VIEW for it, so the contract opens
     * outside this app.
     */
    private fun openContract(url : String?){
        val browserIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(url)
        )
        startActivity(browserIntent)
    }
}
