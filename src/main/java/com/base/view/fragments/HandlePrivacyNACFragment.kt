/*
 * Shows a privacy notice as a bottom sheet with two collapsible sections, "assistance" and "main
 * screen", and a button that closes the sheet. initViews forces the sheet to open fully once
 * layout is done, bolds the titles and chosen substrings, and puts the brand name into two texts
 * through the SpannableUtils helpers. onActivityCreated then sets the starting state: assistance
 * open and main screen closed. It also wires each header so a click toggles its section with an
 * ExpandAnimation and turns its arrow icon. The two expanded flags are shared between the click
 * listeners and the collapse helpers, and opening either section hides the other through the
 * other's collapse method.
 */
package com.base.view.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.utils.SpannableUtils
import com.base.utils.UIUtils
import com.base.utils.setSubstringTypeface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peldeto.mym.R
import com.peldeto.mym.animation.ExpandAnimation
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject

class HandlePrivacyNACFragment :
    BottomSheetBaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    private val spannableUtils: SpannableUtils by inject()

    private val uiUtils: UIUtils by inject()

    /**
     * Each flag holds the expanded state of its section. Every click listener flips its flag
     * before it builds the animation, so the animation and its listener both read the new target
     * state, not the old one.
     */
    var isExpanded_assistance = false
    var isExpanded_main_screen = false
    /**
     * Rotation time in milliseconds, used only by the two collapse helpers. The click-driven arrow
     * rotations use the ExpandAnimation's duration instead.
     */
    private val duration: Long = 300


    /**
     * Sets up the bottom sheet behavior and all static text styling. It calls requireView, so it
     * needs the fragment's view to exist already.
     */
    override fun initViews(view: View) {
        // Fully expand the bottom sheet once the layout is done
        val vto = view.viewTreeObserver
        // The dialog's sheet container can only be looked up once layout has run. Waiting for the
        // first global layout pass makes that lookup possible.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the forced expansion runs once. Without
                // this, every later layout pass would snap the sheet back to expanded.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val d = dialog as BottomSheetDialog?
                val bottomSheet =
                    d?.findViewById<View>(com.peldeto.mym.R.id.design_bottom_sheet) as FrameLayout
                val behavior = BottomSheetBehavior.from<FrameLayout?>(bottomSheet)
                // STATE_EXPANDED opens the sheet to its full height, so no collapsed peek state
                // shows.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        requireView().findViewById<CustomTextView>(R.id.txt_title_nac_assistance).setTypeface(null, Typeface.BOLD);
        requireView().findViewById<CustomTextView>(R.id.txt_title_main_screen).setTypeface(null, Typeface.BOLD);

        val privacyDescription = getString(
            R.string.BluetoothServices_Privacy_NAC_Description6, getString(R.string.brand_name)
        )
        // The formatted description is sent through setBrandNameDesc, which gives it a span and a
        // text appearance, not just plain text.
        setBrandNameDesc(privacyDescription)

        val privacyTitle = getString(
            R.string.BluetoothServices_Privacy_NAC_Description3, getString(R.string.brand_name)
        )
        // setBrandNameTitle replaces the assistance title's text and style, so the bold set above
        // on that same view is set again inside that method.
        setBrandNameTitle(privacyTitle)

        // Each Pair names a substring resource and the typeface to use for it in that TextView's
        // current text. One call can take several pairs, as the call for sec_desc_main_screen_nac2
        // shows.
        requireView().findViewById<TextView>(R.id.first_desc_main_screen_nac).setSubstringTypeface(
            Pair(
                this.getString(R.string.BluetoothServices_Privacy_NAC_Bold1),
                Typeface.BOLD
            )
        )

        requireView().findViewById<TextView>(R.id.sec_desc_main_screen_nac).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold2), Typeface.BOLD)
        )

        requireView().findViewById<TextView>(R.id.sec_desc_main_screen_nac2).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold3), Typeface.BOLD),
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold4), Typeface.BOLD)
        )

        requireView().findViewById<TextView>(R.id.third_desc_main_screen_nac).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold5), Typeface.BOLD)
        )

        requireView().findViewById<TextView>(R.id.third_desc_main_screen_nac2).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold6), Typeface.BOLD)
        )

        requireView().findViewById<TextView>(R.id.third_desc_main_screen_nac).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold5), Typeface.BOLD)
        )

        requireView().findViewById<TextView>(R.id.fourth_desc_main_screen_nac).setSubstringTypeface(
            Pair(this.getString(R.string.BluetoothServices_Privacy_NAC_Bold7), Typeface.BOLD)
        )

        // Dismissing is the only action of the acknowledgement button. No choice is stored here.
        requireView().findViewById<CustomButton>(R.id.btn_understood).setOnClickListener {
            dismiss()
        }

    }


    /**
     * Builds a spannable from the formatted message with SpannableUtils and shows it in sec_desc.
     * It then applies the Trips_Tuto_textsize style.
     */
    private fun setBrandNameDesc(message: String) {
        val spannable = spannableUtils.setBluetoothPrivacyRelativeSizeSpan(
            "", message
        )
        requireView().findViewById<CustomTextView>(R.id.sec_desc).text = spannable

        // The single-argument setTextAppearance exists only from API 23. The else branch uses the
        // older overload that takes a Context, so the same style applies on every API level.
        if (uiUtils.hasMarshmallow()) {
            requireView().findViewById<CustomTextView>(R.id.sec_desc)
                .setTextAppearance(R.style.Trips_Tuto_textsize)
        } else {
            requireView().findViewById<CustomTextView>(R.id.sec_desc).setTextAppearance(
                requireContext(), R.style.Trips_Tuto_textsize
            )
        }
    }
    /**
     * Does the same as setBrandNameDesc for the assistance title. It then sets bold last, so the
     * title ends up bold whatever the applied style sets.
     */
    private fun setBrandNameTitle(message: String) {
        val spannable = spannableUtils.setBluetoothPrivacyRelativeSizeSpan(
            "", message
        )
        requireView().findViewById<CustomTextView>(R.id.txt_title_nac_assistance).text = spannable

        if (uiUtils.hasMarshmallow()) {
            requireView().findViewById<CustomTextView>(R.id.txt_title_nac_assistance)
                .setTextAppearance(R.style.Trips_Tuto_textsize)
        } else {
            requireView().findViewById<CustomTextView>(R.id.txt_title_nac_assistance)
                .setTextAppearance(
                    requireContext(), R.style.Trips_Tuto_textsize
                )
        }
        requireView().findViewById<CustomTextView>(R.id.txt_title_nac_assistance)
            .setTypeface(null, Typeface.BOLD)

    }


    override fun initObservers() {

    }


    /**
     * Runs after the view exists, so requireView can be used safely here. It sets the starting
     * state: the assistance section is expanded and the main screen section is collapsed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initExpandAnimationAssistance(true)
        initExpandAnimationMainScreen(false)
    }

    /**
     * setStyle must run before the dialog is created. That is why it is called in onCreate, where
     * it applies BottomSheetDialogStyle to the sheet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL, R.style.BottomSheetDialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        val view = inflater.inflate(R.layout.fragment_handle_privacy_nac, container, false)
        return view

    }
    /**
     * Collapses the assistance section at once, without an ExpandAnimation, and clears its flag.
     * It is called when the main screen section opens.
     */
    fun setAssistanceVisibilty() {
        requireView().findViewById<View>(R.id.layout_assistance).visibility = View.GONE
        isExpanded_assistance = false
        val anim = RotateAnimation(
            0.0F,
            180.0F,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        anim.duration = duration

        // fillAfter keeps the arrow at its end angle after the animation finishes. Without it, the
        // icon would jump back to its start angle.
        anim.fillAfter = true
        requireView().findViewById<ImageView>(R.id.icon_expand_assistance).startAnimation(anim)

    }
    /**
     * The mirror of setAssistanceVisibilty: it hides the main screen section and clears its flag.
     * It is called when the assistance section opens.
     */
    fun setMainScreenVisibilty() {
        requireView().findViewById<View>(R.id.layout_main_screen).visibility = View.GONE
        isExpanded_main_screen = false
        val anim = RotateAnimation(
            180.0F,
            0.0F,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        anim.duration = duration

        anim.fillAfter = true
        requireView().findViewById<ImageView>(R.id.icon_expand_main_screen).startAnimation(anim)
    }

    /**
     * Puts the assistance section in its shown state with the arrow at 0 degrees, then sets up the
     * header click toggle. Example: the flag starts true, so the first click sets it to false. The
     * ExpandAnimation is then built with false, the section is set to GONE when the animation
     * starts, and the arrow turns from 0 to 180 degrees.
     */
    private fun initExpandAnimationAssistance(visible: Boolean) {
        isExpanded_assistance = visible
        requireView().findViewById<View>(R.id.layout_assistance).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.icon_expand_assistance).rotation = 0.0f
        requireView().findViewById<RelativeLayout>(R.id.linearlayout_assistance)
            .setOnClickListener {
                // The flag is flipped before anything reads it. Everything below treats
                // isExpanded_assistance as the state the section is moving to.
                isExpanded_assistance = !isExpanded_assistance
                val a = ExpandAnimation(
                    requireView().
                    findViewById<View>(R.id.layout_assistance), isExpanded_assistance
                )
                a.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {}
                    // The visibility change and the arrow turn both start when the expand or
                    // collapse animation starts, not when it ends.
                    override fun onAnimationStart(animation: Animation) {
                        if (!isExpanded_assistance) {
                            requireView().findViewById<View>(R.id.layout_assistance).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<View>(R.id.layout_assistance).visibility =
                                View.VISIBLE
                            // Opening assistance collapses the main screen section, so the two
                            // sections are not both left open by this click.
                            setMainScreenVisibilty()
                        }
                        val anim: RotateAnimation
                        anim = if (isExpanded_assistance) {
                            RotateAnimation(
                                180.0F,
                                0.0F,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                        } else {
                            RotateAnimation(
                                0.0F,
                                180.0F,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                        }
                        // The arrow's duration is copied from the section animation, so the turn
                        // and the expand or collapse run for the same time.
                        anim.duration = a.duration
                        anim.fillAfter = true
                        requireView().findViewById<ImageView>(R.id.icon_expand_assistance)
                            .startAnimation(anim)
                    }
                })
                // The animation is started on the section view itself. Its listener fires from
                // that start.
                requireView().findViewById<View>(R.id.layout_assistance).startAnimation(a)
            }
    }
    /**
     * Starts the main screen section hidden with its arrow at 180 degrees, then sets up the same
     * kind of click toggle as the assistance section.
     */
    private fun initExpandAnimationMainScreen(visible: Boolean) {
        isExpanded_main_screen = visible
        requireView().findViewById<View>(R.id.layout_main_screen).visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.icon_expand_main_screen).rotation = 180.0f
        requireView().findViewById<RelativeLayout>(R.id.linearlayout_main_screen)
            .setOnClickListener {
                // As with assistance, the flag is flipped first, so ExpandAnimation and the
                // listener read the target state.
                isExpanded_main_screen = !isExpanded_main_screen
                val a = ExpandAnimation(
                    requireView().
                    findViewById<View>(R.id.layout_main_screen), isExpanded_main_screen
                )
                a.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {
                        if (!isExpanded_main_screen) {
                            requireView().findViewById<View>(R.id.layout_main_screen).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<View>(R.id.layout_main_screen).visibility =
                                View.VISIBLE
                            // Opening the main screen section collapses the assistance section and
                            // turns its arrow through setAssistanceVisibilty.
                            setAssistanceVisibilty()
                        }
                        val anim: RotateAnimation
                        // The arrow's direction is chosen from the flipped flag. Its duration is
                        // again taken from the section animation.
                        anim = if (!isExpanded_main_screen) {
                            RotateAnimation(
                                180.0F,
                                0.0F,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                        } else {
                            RotateAnimation(
                                0.0F,
                                180.0F,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                        }
                        anim.duration = a.duration
                        anim.fillAfter = true
                        requireView().findViewById<ImageView>(R.id.icon_expand_main_screen)
                            .startAnimation(anim)
                    }
                })
                requireView().findViewById<View>(R.id.layout_main_screen).startAnimation(a)
            }
    }

}
