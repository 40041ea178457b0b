/*
 * Shows one page of the Bluetooth tutorial. The position given to newInstance travels in the
 * fragment arguments, is pushed into the view model in onCreate, and comes back through the
 * observed position LiveData once the view exists, which then calls setContent. Page 0 shows intro
 * text with the word "bluetooth" made a link to the system Bluetooth settings, and pages 1 and 2
 * show plain text. The page image is scaled to screen width with Picasso for the DS brand and set
 * directly otherwise.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.base.view.fragments.BaseFragment
import com.peldeto.mym.R as mymR
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.domainConnectionTutoModules
import com.peldeto.mym.smartapps.framework.di.vmConnectionTutoModules
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso

import java.util.Locale

import org.koin.core.module.Module

class BluetoothTutoPageFragment :
    BaseFragment<BluetoothTutoPageFragmentViewModel>(BluetoothTutoPageFragmentViewModel::class) {

    companion object {
        /**
         * Arguments are kept and restored by the fragment framework, so the position survives
         * recreation, unlike a constructor parameter.
         */
        fun newInstance(position: Int): BluetoothTutoPageFragment {
            val pageFragment = BluetoothTutoPageFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            pageFragment.arguments = bundle
            return pageFragment
        }
    }

    /**
     * Koin modules that provide the view model's use cases for this page.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmConnectionTutoModules, domainConnectionTutoModules)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments no position is set, so the observer never fires and the page keeps its
        // inflated layout.
        this.arguments?.let { bundle ->
            val indice = bundle.getInt("position")
            baseFragmentViewModel.setPosition(indice)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bluetooth_tuto_page, container, false)
    }

    /**
     * LinkMovementMethod makes ClickableSpan taps reach onClick; without it the "bluetooth" span
     * would be coloured but inert.
     */
    override fun initViews(view: View) {
        requireView().findViewById<CustomTextView>(R.id.txt_content_1).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<CustomTextView>(R.id.txt_content_2).movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so a recreated view receives the last position again and
        // its content is redrawn.
        baseFragmentViewModel.position.observe(viewLifecycleOwner) { position ->
            setContent(position)
        }
    }

    private fun setContent(position: Int) {
        val clickColor = ContextCompat.getColor(requireContext(), mymR.color.colorTutoClickabke)
        // Picks the image for the position and fills the text fields as a side effect; any other
        // position leaves the text untouched and yields 0.
        val imgId = when (position) {
            0 -> {
                initPage1(clickColor)
                mymR.drawable.ic_smartapps_tuto_1
            }
            1 -> {
                initPage2()
                mymR.drawable.ic_smartapps_tuto_2
            }
            2 -> {
                initPage3()
                mymR.drawable.ic_smartapps_tuto_3
            }
            else -> 0
        }

        if(baseFragmentViewModel.isDs()) {
            // A target height of 0 lets Picasso keep the image's aspect ratio while matching the
            // screen width.
            Picasso.get().load(imgId).resize(UIUtils.getScreenWidth(activity as Activity), 0).into(requireView().findViewById<ImageView>(R.id.image))
        } else {
            requireView().findViewById<ImageView>(R.id.image).setImageResource(imgId)
        }
    }

    private fun initPage3() {
        val content1 = getString(mymR.string.VehicleDataLink_Tutorial3)
        requireView().findViewById<CustomTextView>(R.id.txt_content_1)
            .setText(SpannableString(content1))
        // Only page 0 uses the second text field, so it is emptied here.
        requireView().findViewById<CustomTextView>(R.id.txt_content_2).text = ""
    }

    private fun initPage2() {
        val content1 =
            getString(mymR.string.VehicleDataLink_Tutorial2)
        requireView().findViewById<CustomTextView>(R.id.txt_content_1)
            .setText(SpannableString(content1))
        requireView().findViewById<CustomTextView>(R.id.txt_content_2).text = ""
    }

    private fun initPage1(clickColor: Int) {
        // The eligible variant formats the brand name into its text.
        if (baseFragmentViewModel.isCEAEligible()) {
            requireView().findViewById<CustomTextView>(R.id.txt_content_1).text =
                getString(
                    mymR.string.VehicleDataLink_Tutorial1_CEA,
                    getString(mymR.string.brand_name)
                )
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_content_1).text =
                getString(mymR.string.VehicleDataLink_Tutorial1)
        }
        val content1b = getString(mymR.string.VehicleDataLink_Tutorial1b)
        val ssb = SpannableString(content1b)
        // The search is case-insensitive; for "Enable Bluetooth" the index is 7 and the span
        // covers 7 to 16.
        val index = content1b.lowercase(Locale.getDefault()).indexOf("bluetooth")
        // If the word is absent, the second text is shown without a link.
        if (index >= 0) {
            // Makes the word "bluetooth" open the system Bluetooth settings
            ssb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
                        // Opens the system Bluetooth settings with request code 1100.
                        startActivityForResult(intent, 1100)
                    }

                    // Draws the link in the tutorial click colour without an underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = clickColor
                    }
                },
                index,
                index + "bluetooth".length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        requireView().findViewById<CustomTextView>(R.id.txt_content_2).text = ssb
    }
}
