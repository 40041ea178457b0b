/*
 * Shows a grid of cells for A to Z plus a leading "123" cell, enabling only the entries found in
 * the list passed to newInstance. Picking an enabled cell posts its label as a fragment result
 * under REQUEST_KEY, which callers read back with extractResponse, and then navigates back. While
 * the view exists, the toolbar title follows the label flow for the given key.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.chooser

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope

import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.FragmentLetterChooserBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseFragment
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.TextToolbarModule

import kotlinx.coroutines.launch

internal class LetterChooserFragment : ABaseFragment() {

    companion object {
        private const val BUNDLE_LETTER_LIST = "bundle_letter_list"
        private const val BUNDLE_TOOLBAR_LABEL_KEY = "bundle_toolbar_label_key"
        private const val BUNDLE_RESPONSE_KEY = "bundle_response_key"
        /**
         * It has the same text as BUNDLE_LETTER_LIST, but one names the result request and the
         * other an argument entry, so the two never meet in one bundle.
         */
        const val REQUEST_KEY = "bundle_letter_list"

        /**
         * Create the fragment
         */
        fun newInstance(
            toolbarLabelKey: String,
            letterList: List<String>
        ) = LetterChooserFragment().apply {
            // The list is wrapped in an ArrayList because letterList reads it back with
            // getStringArrayList, which expects an ArrayList.
            arguments = bundleOf(
                BUNDLE_LETTER_LIST to ArrayList(letterList),
                BUNDLE_TOOLBAR_LABEL_KEY to toolbarLabelKey
            )
        }

        /**
         * Extract the response from a bundle
         */
        fun extractResponse(bundle: Bundle): String? {
            // Returns null when the bundle holds no response.
            return bundle.getString(BUNDLE_RESPONSE_KEY)
        }
    }

    /** View binding */
    internal lateinit var binding: FragmentLetterChooserBinding

    /** Filters to apply */
    private val letterList: List<String> by lazy { requireArguments().getStringArrayList(BUNDLE_LETTER_LIST) ?: emptyList() }

    /** Toolbar Label Key to display */
    private val toolbarLabelKey: String by lazy { requireArguments().getString(BUNDLE_TOOLBAR_LABEL_KEY).orEmpty() }

    /*************
     * LIFECYCLE *
     ************/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLetterChooserBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set toolbar label
        viewLifecycleOwner.lifecycleScope.launch {
            // The flow is collected in the view lifecycle scope, so the title is replaced on each
            // emitted label and collection stops when the view is destroyed.
            LabelManager.getLabelFlow(toolbarLabelKey).collect { label ->
                binding.toolbarView.setCenterModule(TextToolbarModule(label, R.style.Toolbar_Title))
            }
        }

        // Set the list
        val list = binding.list
        list.adapter = LetterChooserAdapter {
            // The result carries only the picked label, which is "123" for the number cell.
            setFragmentResult(REQUEST_KEY, bundleOf(BUNDLE_RESPONSE_KEY to it.charLabel))
            requireActivity().onBackPressed()
        }.apply {
            submitList(generateLetterFilterList())
        }
        list.itemAnimator = null
        list.addItemDecoration(GridSpacingItemDecoration(20.dp, 16.dp, 0, 0, 16.dp, 16.dp))
    }

    /*
     * Build the letter menu filter
     */
    private fun generateLetterFilterList(): List<LetterModelView> {

        // Add the Letter filter
        val list = ('A'..'Z').map { LetterModelView(it.toString(), letterList.contains(it.toString())) }.toMutableList()

        // Add the number in first position
        val hasNumber = letterList.any { TextUtils.isDigitsOnly(it) }
        // Example: with letterList ["B", "7"], B and 123 are enabled and the other 25 letters are
        // dimmed. Matching is exact, so "b" enables nothing. Inserting at index 0 puts the number
        // cell first.
        list.add(0, LetterModelView("123", hasNumber))

        return list
    }
}
