/*
 * Builds the Dimbo service card inside the container of the base service fragment. findViewById
 * creates an ItemExpandableView that stays open, then caches the text, button, contract and price
 * views from its body. initView adds the card, colors the intro text, and uses the user's DIMBO
 * contract and the dimbo service record to choose what to show. The click listener is built in
 * onStart and dropped in onStop. The cached views must exist before initView and setListener run,
 * because both dereference them with !!.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.user.iuser.bo.UserContractBO
import com.peldeto.mym.R
import com.peldeto.mym.view.InfoContractView
import com.peldeto.mym.view.ItemExpandableView

class DimboFragment : BaseServiceCoFragment() {

    private var tvText: TextView? = null
    private var tvMore: TextView? = null
    private var icvContract: InfoContractView? = null
    private var itemExpandableView: ItemExpandableView? = null
    private var tvPrice: TextView? = null
    private var bodyDimbo: View? = null
    private var onClickListener: View.OnClickListener? = null

    companion object {

        fun newInstance() =
                DimboFragment().apply {
                    arguments = Bundle()
                }
    }

    override fun findViewById(root: View) {
        super.findViewById(root)
        // The card is opened and then made non-collapsible, so its body, and the views cached
        // below, are always visible.
        itemExpandableView = ItemExpandableView(context).apply {
            setView(getString(R.string.AfterSales_Dimbo_Title),
                    R.drawable.ic_dimbo,
                    R.style.expandableService,
                    R.layout.view_expandable_dimbo)
            openView()
            disableExpandable()
        }
        bodyDimbo = itemExpandableView?.body
        tvText = bodyDimbo?.findViewById(R.id.tv_dimbo_text)
        tvMore = bodyDimbo?.findViewById(R.id.tv_more)
        icvContract = bodyDimbo?.findViewById(R.id.icv_info_contract)
        tvPrice = bodyDimbo?.findViewById(R.id.tv_dimbo_free)
    }

    override fun onStart() {
        super.onStart()
        // The listener is rebuilt on every start because onStop sets the field to null.
        onClickListener = View.OnClickListener {
            if (it.id == R.id.tv_more) {
                // The tagging event fires only when the button shows the renewal label. Every
                // click on tv_more opens the subscription, using the webview flag from shared
                // preferences.
                if (tvMore!!.text.toString() == getString(R.string.ConnectedServices_Contract_Renewal_Button)) {
                    taggingRepository.pushClickEvent("CONNECTED_SERVICES_TMTS", "CLICK_TMTS_DETAIL_BUTTON", "OPEN_RENEW_SAMS_TMTS")
                }
                subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isDimboWebviewEnable())
            }
        }

        // The listener was created just above, so attaching it must come after, or tvMore would
        // get null.
        setListener()
    }

    override fun initView() {
        super.initView()
        llContainer.addView(itemExpandableView)

        val introText = getString(R.string.Aftersales_Services_Dimbo_Contract_Intro)
        val spannableBuilder = SpannableString(introText)
        // splitText[0] is the text before the first newline-bullet. For example, "Intro\n• A"
        // gives "Intro", so only characters 0 to 5 are colored. With no bullet, the whole intro is
        // colored.
        val splitText = introText.split("\\n•".toRegex())
        spannableBuilder.setSpan(ForegroundColorSpan(mRes.getColor(R.color.dimbo_text_color)), 0, splitText[0].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvText!!.text = spannableBuilder

        // A null result means the user has no DIMBO contract for the selected car's VIN.
        val userContract = userProfileService.getUserContract(userProfileService.connectedUser,
                selectedCar!!.getVin(),
                "DIMBO")
        // Check if webview service is available
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("dimbo", selectedCar!!.vin, false)
        // The price is hidden when a contract exists, or when there is no contract but the service
        // has a subscription URL. Otherwise it stays visible.
        if (servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO!!.subscriptionURL) && userContract == null) {
            tvPrice!!.visibility = View.GONE
        } else if (userContract != null) {
            initDateContract(userContract as UserContractBO, "DIMBO", icvContract, tvMore)
            tvPrice!!.visibility = View.GONE
        }

    }

    override fun setListener() {
        tvMore!!.setOnClickListener(onClickListener)
    }

    override fun onStop() {
        super.onStop()
        // Only the field is cleared. tvMore keeps the listener it was given until the next onStart
        // attaches a new one.
        onClickListener = null
    }
}
