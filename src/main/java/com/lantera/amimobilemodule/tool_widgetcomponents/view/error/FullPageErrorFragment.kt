/*
 * Shows a full-page error screen built entirely from the arguments Bundle that newInstance fills.
 * On view creation the screen sets up a toolbar and a description whose links are handed to an
 * optional LinkInterceptor. It also sets up a single button that can send a fragment result and
 * then goes back, finishes the activity or does nothing, depending on the dismiss mode. The system
 * back press is intercepted too, and it only distinguishes between finishing and normal back
 * navigation.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.error

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.FragmentOnboardingErrorBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setLinkClickListener
import com.lantera.amimobilemodule.tool_widgetcomponents.view.extensions.setTextWithHtmlCheck
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.EmptyToolbarModule
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom.LogoToolbarModule

class FullPageErrorFragment : ABaseFragment() {
    /**
     * These are read lazily from the arguments, so they need the arguments set by newInstance; a
     * missing key yields an empty string.
     */
    private val errorButtonLabel: String by lazy {
        requireArguments().getString(BUNDLE_ERROR_BUTTON_LABEL, "")
    }
    private val errorDescriptionLabel: String by lazy {
        requireArguments().getString(BUNDLE_ERROR_DESCRIPTION_LABEL, "")
    }
    /**
     * It is null when newInstance was given no interceptor, and link clicks then do nothing
     * through it.
     */
    private val linkInterceptor: LinkInterceptor? by lazy {
        requireArguments().getParcelable<LinkInterceptor?>(BUNDLE_BTN_LINK_INTERCEPTOR)
    }

    /**
     * Assigned in onCreateView; touching it before that throws.
     */
    private lateinit var binding: FragmentOnboardingErrorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOnboardingErrorBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback disables itself first, so the onBackPressed call below passes
                    // the back press on instead of landing in this callback again.
                    isEnabled = false
                    // Only FINISH mode ends the activity here; BACK and NONE both fall through to
                    // a normal back press, so NONE still does not block the back press.
                    if (requireArguments().getString(BUNDLE_BTN_DISMISS_MODE) == BTN_DISMISS_MODE_FINISH) {
                        requireActivity().finish()
                    } else {
                        requireActivity().onBackPressed()
                    }
                }
            })

        binding.apply {
            toolbarView.apply {
                setLeftModule(EmptyToolbarModule())
                setCenterModule(LogoToolbarModule())
            }

            errorDescription.apply {
                setTextWithHtmlCheck(text = errorDescriptionLabel)
                // The fragment itself is passed along, so an interceptor can act on it, for
                // example by navigating from it.
                setLinkClickListener { url ->
                    linkInterceptor?.onLinkClick(this@FullPageErrorFragment, url).safe()
                }
            }
            errorButton.apply {
                text = errorButtonLabel
                setOnClickListener {
                    // The result is an empty Bundle that serves only as a signal. It is sent
                    // before the dismiss handling, so a listener receives it even when the
                    // activity then finishes. A null request key sends nothing.
                    requireArguments().getString(BUNDLE_REQUEST_KEY)?.let { requestKey ->
                        setFragmentResult(requestKey, bundleOf())
                    }

                    // A null mode or any string other than the three constants matches no branch
                    // and leaves the screen as is.
                    requireArguments().getString(BUNDLE_BTN_DISMISS_MODE)?.let { dismissMode ->
                        when (dismissMode) {
                            BTN_DISMISS_MODE_BACK -> requireActivity().onBackPressed()
                            BTN_DISMISS_MODE_NONE -> {}
                            BTN_DISMISS_MODE_FINISH -> requireActivity().finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the open base for link handling; the default onLinkClick ignores the link and
     * returns false. It is Parcelable so that it can be stored in the arguments Bundle.
     */
    open class LinkInterceptor: Parcelable {
        open fun onLinkClick(
            fragment: FullPageErrorFragment,
            url: String?,
        ): Boolean {
            return false
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The single int written here is read back in createFromParcel, so both sides consume the
         * same amount of the parcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // No fields to write; only a marker value.
            out.writeInt(1)
        }

        /**
         * createFromParcel always returns a plain LinkInterceptor, whichever subclass wrote the
         * parcel.
         */
        companion object CREATOR : Parcelable.Creator<LinkInterceptor> {
            override fun createFromParcel(parcel: Parcel): LinkInterceptor {
                parcel.readInt()

                // No fields to read beyond the marker value.
                return LinkInterceptor()
            }

            override fun newArray(size: Int): Array<LinkInterceptor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * TAG serves as the fragment tag, for example in showPermissionErrorDialog. The dismiss-mode
     * values are public so that callers can pass them to newInstance.
     */
    companion object {
        const val TAG = "FullPageErrorFragment"

        const val BTN_DISMISS_MODE_BACK = "dismiss_mode_back"
        const val BTN_DISMISS_MODE_NONE = "dismiss_mode_none"
        const val BTN_DISMISS_MODE_FINISH = "dismiss_mode_finish"

        private const val BUNDLE_REQUEST_KEY = "bundle_request_key"
        private const val BUNDLE_ERROR_DESCRIPTION_LABEL = "bundle_error_description_label"
        private const val BUNDLE_ERROR_BUTTON_LABEL = "bundle_error_button_label"
        private const val BUNDLE_BTN_DISMISS_MODE = "bundle_btn_dismiss_mode"
        private const val BUNDLE_BTN_LINK_INTERCEPTOR = "bundle_btn_link_interceptor"

        /**
         * The defaults give BACK mode and no interceptor. A null requestKey means the button sends
         * no fragment result.
         */
        fun newInstance(
            requestKey: String?,
            errorDescriptionLabel: String,
            errorButtonLabel: String,
            dismissMode: String = BTN_DISMISS_MODE_BACK,
            interceptor: LinkInterceptor? = null
        ): FullPageErrorFragment {
            return FullPageErrorFragment().apply {
                arguments = bundleOf(
                    BUNDLE_REQUEST_KEY to requestKey,
                    BUNDLE_ERROR_DESCRIPTION_LABEL to errorDescriptionLabel,
                    BUNDLE_ERROR_BUTTON_LABEL to errorButtonLabel,
                    BUNDLE_BTN_DISMISS_MODE to dismissMode,
                    BUNDLE_BTN_LINK_INTERCEPTOR to interceptor
                )
            }
        }
    }
}
