/*
 * Shows a bottom sheet with the OnlyYou club's rental offer, backed by OnlyYouRentViewModel.
 * initViews expands the sheet once layout finishes, shows a loader and requests the data.
 * initObservers then hides the loader and fills the views on every emission of onlyYouObject.
 * setRentOption binds the title, description, image and loyalty id, picks the member or non-member
 * layout from isOnlyYouMember, and wires the copy, rent and join controls. The analytics events
 * sent on screen open and on clicks use the same membership split.
 */
package com.peldeto.mym.onlyyou.view.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.base.utils.UIUtils
import com.base.view.fragments.BottomSheetBaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.navigation.Fragments
import com.peldeto.mym.navigation.getModuleFragment
import com.peldeto.mym.onlyyou.R as OnlyYouR
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouRent
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouRentState
import com.peldeto.mym.onlyyou.framework.di.dataOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.domainOnlyYouModule
import com.peldeto.mym.onlyyou.framework.di.vmOnlyYouModules
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouRentViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.inject
import org.koin.core.module.Module

class RentDetailFragment : BottomSheetBaseFragment<OnlyYouRentViewModel>(OnlyYouRentViewModel::class) {

    companion object {
        const val TAG = "RentCardDetailFragment"
    }

    /**
     * Obtained from the hosting activity in initViews; if it is null, tapping the copy icon still
     * shows the snackbar but puts nothing on the clipboard.
     */
    private var myClipboard: ClipboardManager? = null
    /**
     * Rebuilt on every copy tap from the text currently shown in txt_user_id, so it always matches
     * what the user sees.
     */
    private var myClip: ClipData? = null

    private val uiUtils: UIUtils by inject()


    /**
     * Koin modules for the OnlyYou view model, domain and data layers that this screen's view
     * model depends on.
     */
    override fun getModulesList(): List<Module> = listOf(
            vmOnlyYouModules,
            domainOnlyYouModule,
            dataOnlyYouModule
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment.setStyle only takes effect before the dialog is created, which is why it
        // is called here and not later.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(OnlyYouR.layout.fragment_rent_detail, container, false)
    }

    override fun initViews(view: View) {
        // Looked up once per initViews call and reused by every copy tap.
        myClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call so the sheet is forced open only once, not on every
                // later layout pass after the user drags it.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                (dialog as BottomSheetDialog?)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { frameLayout ->
                    BottomSheetBehavior.from(frameLayout)?.let { bottomSheetBehavior ->
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        })
        // The loader stays up until onlyYouObject emits, and initObservers hides it for an
        // emission of any state.
        showLoader()
        baseFragmentViewModel.getOnlyYouData()
    }

    override fun initObservers() {
        // Every emission, whatever its state, rebinds the views from rent, including null fields;
        // a SUCCESS state binds the current value a second time.
        baseFragmentViewModel.onlyYouObject.observe(viewLifecycleOwner, { rent ->
            hideLoader()
            setRentOption(rent)
            if (baseFragmentViewModel.onlyYouObject.value?.state == OnlyYouRentState.SUCCESS) {
                setRentOption(baseFragmentViewModel.onlyYouObject.value)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Any value other than 1 is logged as a non-member view, while setRentOption hides both
        // layouts for values other than 0 and 1.
        if (baseFragmentViewModel.isOnlyYouMember() == 1) {
            baseFragmentViewModel.pushOpenScreenEvent("CLUB_OLY_RENT_MEMBER", "CLUB_OLY_RENT")
        } else {
            baseFragmentViewModel.pushOpenScreenEvent("CLUB_OLY_RENT_NO_MEMBER", "CLUB_OLY_RENT")
        }
    }

    private fun setRentOption(onlyYouModel: OnlyYouRent?) {
        // The titleRent header is hidden, and title_rent_ds carries the loaded title instead.
        requireView().findViewById<CustomTextView>(OnlyYouR.OnlyYouResourceIds.titleRent).visibility =
                View.GONE
        requireView().findViewById<CustomTextView>(OnlyYouR.OnlyYouResourceIds.title_rent_ds).setText(
                onlyYouModel?.rentObj?.title
        )
        requireView().findViewById<AppCompatTextView>(OnlyYouR.OnlyYouResourceIds.tvSubtitle).setText(
                onlyYouModel?.rentObj?.description
        )
        // The plain let runs even when rentObj or image is null. isNullOrBlank sends null, empty
        // or blank URLs to the missing-picture drawable, and any other URL loads through Picasso
        // with that drawable as the placeholder.
        onlyYouModel?.rentObj?.image.let { imageUrl ->
            if (imageUrl.isNullOrBlank().not()) {
                (Picasso.get()).load(imageUrl)
                        .placeholder(R.drawable.ic_picture_missing).into(
                                requireView().findViewById<ImageView>(OnlyYouR.OnlyYouResourceIds.img_only_you)
                        )
            } else {
                requireView().findViewById<ImageView>(OnlyYouR.OnlyYouResourceIds.img_only_you)
                        .setImageResource(
                                R.drawable.ic_picture_missing
                        )
            }

        }
        requireView().findViewById<TextView>(OnlyYouR.OnlyYouResourceIds.txt_user_id).text =
                onlyYouModel?.rentObj?.loyaltyId
        // Three cases: 1 shows the member layout, 0 shows the non-member layout, and any other
        // value, for example -1, hides both.
        if (baseFragmentViewModel.isOnlyYouMember() == 1) {
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_no_member).visibility =
                    View.GONE
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_member).visibility =
                    View.VISIBLE
        } else if (baseFragmentViewModel.isOnlyYouMember() == 0) {
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_no_member).visibility =
                    View.VISIBLE
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_member).visibility =
                    View.GONE
        } else {
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_no_member).visibility =
                    View.GONE
            requireView().findViewById<View>(OnlyYouR.OnlyYouResourceIds.layout_rent_member).visibility =
                    View.GONE
        }
        // Listeners are set again on every call, replacing the earlier ones. The copy tap shows
        // the snackbar on the dialog window's decor view when one exists, then copies the
        // displayed id text under the label user_id.
        requireView().findViewById<ImageView>(OnlyYouR.OnlyYouResourceIds.img_copy_icon).setOnClickListener {
            dialog?.window?.decorView?.let {
                Snackbar.make(it, getString(R.string.OLY_IdCopy), Snackbar.LENGTH_LONG).show()
            }
            myClip = ClipData.newPlainText(
                    "user_id", requireView().findViewById<TextView>(OnlyYouR.OnlyYouResourceIds.txt_user_id).text
            )
            myClip?.let { myClipboard?.setPrimaryClip(it) }
        }
        // Logs the click with the member or non-member screen name, then opens SamsWebViewActivity
        // with an empty title and the f2mUrl of the model passed to this call.
        requireView().findViewById<CustomButton>(OnlyYouR.OnlyYouResourceIds.free2move_cta)
                .setOnClickListener {
                    if (baseFragmentViewModel.isOnlyYouMember() == 1) {
                        baseFragmentViewModel.pushClickEvent(
                                "CLUB_OLY_RENT",
                                "CLICK_RENT_BUTTON",
                                "LABEL_OPEN_FREE2MOV",
                                "CLUB_OLY_RENT_MEMBER"
                        )
                    } else {
                        baseFragmentViewModel.pushClickEvent(
                                "CLUB_OLY_RENT",
                                "CLICK_RENT_BUTTON",
                                "LABEL_OPEN_FREE2MOV",
                                "CLUB_OLY_RENT_NO_MEMBER"
                        )
                    }
                    val iIntern = Intent(context, SamsWebViewActivity::class.java)
                    iIntern.putExtra(SamsWebViewActivity.ARG_TITLE, "")
                    iIntern.putExtra(
                            SamsWebViewActivity.ARG_URL, onlyYouModel?.rentObj?.f2mUrl
                    )
                    // context is null once the fragment is detached, so in that case the intent is
                    // built but never started.
                    context?.let {
                        it.startActivity(iIntern)
                    }
                }
        requireView().findViewById<TextView>(OnlyYouR.OnlyYouResourceIds.rent_no_member_option)
                .setOnClickListener {
                    baseFragmentViewModel.pushClickEvent(
                            "CLUB_OLY_RENT",
                            "CLICK_JOIN_OLY_BUTTON",
                            "LABEL_OPEN_JOIN_OLY_MEMBER",
                            "CLUB_OLY_RENT_NO_MEMBER"
                    )
                    // Logs the join click, then shows the presentation sheet as a child of this
                    // sheet. The cast throws ClassCastException if the module fragment is not a
                    // BottomSheetDialogFragment.
                    val presentationOnlyYouFragment = getModuleFragment(
                            Fragments.PresentationOnlyYouFragment,
                            null
                    ) as BottomSheetDialogFragment
                    presentationOnlyYouFragment.show(childFragmentManager, "TAG")
                }
    }
}
