/*
 * Shows the selected car's VIN with a copy icon, plus a rent button that opens a stored URL.
 * initView runs from onViewCreated: it gets the clipboard service, caches the rent URL from
 * SharedPreferencesHelper and fills in the VIN from getSelectedCar. onStart wires one shared
 * listener to both controls. The copy icon shows a snackbar and puts the displayed VIN on the
 * clipboard as plain text labelled "vin". The rent button logs an analytics click and opens the
 * URL with ACTION_VIEW. onStop clears the fragment's own reference to the listener.
 */
package com.peldeto.mym.activity.carinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomTextView

class MobilityPassV2Fragment : BaseFragment() {


    private var onClickListener: View.OnClickListener? = null
    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null
    /**
     * Read once in initView, so the rent button uses the URL as it was stored when the view was
     * created.
     */
    private var urlRentCar: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mobility_pass_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        myClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        urlRentCar = SharedPreferencesHelper.getInstance(activity).getMobilityPassV2Url()
        val vin = view!!.findViewById<CustomTextView>(R.id.txt_mobility_pass_v2_vin_value)
        vin?.let {
            // When no car is selected, the safe call hands null to the text view.
            val car = getSelectedCar()
            vin.text = car?.vin
        }
    }

    override fun onStart() {
        super.onStart()
        onClickListener = View.OnClickListener {
            if(it?.id == R.id.img_vin_copy){
                Snackbar.make(it, getString(R.string.MobilityPass_Free_VINcopy), Snackbar.LENGTH_LONG).show()
                // Copies the text currently shown on screen rather than reading the car again, so
                // the clipboard matches what the user sees.
                myClip = ClipData.newPlainText(
                    "vin",
                    view!!.findViewById<CustomTextView>(R.id.txt_mobility_pass_v2_vin_value).text
                )
                myClip?.let { clip -> myClipboard?.setPrimaryClip(clip) }
            }else if(it?.id == R.id.btn_rent){
                pushClickEvent("MOBILITY_PASS_V2", "CLICK_FLEXILEASE_RENT", "OPEN_FLEXILEASE_RENT","")
                val browserIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(urlRentCar)
                )
                startActivity(browserIntent)
            }
        }

        view!!.findViewById<ImageView>(R.id.img_vin_copy).setOnClickListener(onClickListener)
        view!!.findViewById<CustomTextView>(R.id.btn_rent).setOnClickListener(onClickListener)

    }

    override fun onStop() {
        super.onStop()
        onClickListener = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment
         *
         * @return A new instance of fragment MobilityPassV2Fragment.
         */
        @JvmStatic
        fun newInstance() = MobilityPassV2Fragment()
    }
}
