/*
 * Shows a Bluetooth tutorial as a bottom-sheet dialog that opens fully expanded, bolds one
 * description line, closes from its button and fills two included description blocks with text.
 * The dialog style is set in onCreate, the layout is inflated in onCreateView, and initViews then
 * works on the inflated view through requireView, so it must not run before the view exists.
 * setBrandNameDesc writes the statistics block text in a fixed order: span text, then text
 * appearance, then a bold substring, then a font chosen from brand checks on the shared dashboard
 * view model.
 */
package com.base.view.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.base.utils.FontManager
import com.base.utils.SpannableUtils
import com.base.utils.UIUtils
import com.base.utils.setSubstringTypeface
import com.base.view.viewmodel.DashboardTabFragmentViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.getDefaultScope
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class BluetoothTutorialFragment :
    BottomSheetBaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {
    /**
     * Each helper is fetched from the Koin default scope on first use, not when the fragment is
     * built.
     */
    private val spannableUtils: SpannableUtils by lazy { getDefaultScope().get() }
    private val uiUtils: UIUtils by lazy { getDefaultScope().get() }
    private val fontManager: FontManager by lazy { getDefaultScope().get() }

    /**
     * The view model is shared with the host activity, so brand checks match the dashboard. NONE
     * skips locking, so this must only be read on the main thread.
     */
    private val dashboardTabFragmentViewModel: DashboardTabFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel(
            clazz = DashboardTabFragmentViewModel::class
        )
    }

    override fun initViews(view: View) {
        // Open the bottom sheet fully expanded once it has been laid out
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this run once; left attached, every layout
                // pass would snap the sheet back to expanded after the user drags it.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The cast throws if the dialog is some other type, and the !! below throws if
                // there is no dialog or the sheet frame is missing.
                val d: BottomSheetDialog? = dialog as BottomSheetDialog?
                val bottomSheet: FrameLayout =
                    d?.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })
        this.requireView().findViewById<CustomTextView>(R.id.sixth_desc)
            .setTypeface(null, Typeface.BOLD)
        this.requireView().findViewById<CustomButton>(R.id.btn_understood)
            .setOnClickListener { dismiss() }

        // Fills the brand name string into the ninth description's format argument.
        val brandName = getString(R.string.ConnectSmartphone_Description9, getString(R.string.brand_name))
        setBrandNameDesc(brandName)
        // Both included blocks reuse the same inner text view id, so each lookup first finds its
        // container to reach the right copy.
        this.requireView().findViewById<View>(
            R.id.bluetooth_tutorial_mobile_data_layout
        )
            .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
            .text =
            getString(R.string.ConnectSmartphone_Description10)

    }

    override fun initObservers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bluetooth_tutorial, container, false)
    }

    private fun setBrandNameDesc(desc2: String) {

        var desc: SpannableString? = spannableUtils.setBluetoothPrivacyRelativeSizeSpanString(
            "",
            desc2
        )
        this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
            .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
            .text =
            desc

        // The one-argument setTextAppearance exists only from API level 23, so older devices use
        // the overload that takes a context.
        if (uiUtils.hasMarshmallow()) {
            this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
                .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
                .setTextAppearance(R.style.TextDescription_tuto)
        } else {
            this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
                .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
                .setTextAppearance(context, R.style.TextDescription_tuto)
        }

        // Runs after the text appearance so the appearance does not override the bold part.
        this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
            .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
            .setSubstringTypeface(
                getString(R.string.Common_before_Bold) to Typeface.BOLD
            )
        // When the first brand check is true, the brand's regular font is used. When neither check
        // is true, a fallback regular font is used. When only the second check is true, the font
        // stays as the text appearance left it.
        if (dashboardTabFragmentViewModel.isPeugeot()) {

            this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
                .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
                .setTypeface(fontManager.getTypeface(getString(R.string.brand_font_regular)))
        } else if (!dashboardTabFragmentViewModel.isDs()) {
            this.requireView().findViewById<View>(R.id.bluetooth_tutorial_statistics_icon_layout)
                .findViewById<CustomTextView>(R.id.bluetooth_tutorial_extrainfo_desc_tv)
                .setTypeface(fontManager.getTypeface(getString(R.string.font_ubuntu_regular)))

        }
    }

}
