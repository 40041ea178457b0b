/*
 * Shows attachments as RecyclerView rows, each with its name and a status area holding either an
 * icon or a progress bar. The adapter reads from a list that updateData swaps and then redraws in
 * full. On each bind, the holder decides whether the row offers removal or shows the item's
 * status. Removal is not done here: a tap only reports the row position to the listener, which
 * must change the data and pass the new list back through updateData.
 */
package com.base.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.AttachmentMYM
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

/**
 * Adapter for attachments list.
 *
 * @param context
 * @param listAttachments
 * @param listener
 * @param isEditable
 */
class AttachmentsAdapter(private val context: Context, private val listAttachments: List<AttachmentMYM>,
                         private val listener: OnRemoveAttachmentItemClickListener, private val isEditable: Boolean)
    : RecyclerView.Adapter<AttachmentsAdapter.AttachmentsListHolder>() {

    /**
     * Starts as the constructor list and only updateData replaces it; getItemCount and
     * onBindViewHolder both read this field, so they stay in step.
     */
    private var mListAttachments: List<AttachmentMYM> = listAttachments

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentsListHolder =
            AttachmentsListHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_item_attachment_refacto, parent, false))

    override fun onBindViewHolder(holder: AttachmentsListHolder, position: Int) =
            holder.initialize(mListAttachments[position], listener, isEditable)

    override fun getItemCount(): Int = mListAttachments.size

    class AttachmentsListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var view: View = itemView
        private val tvFileName: CustomTextView = itemView.findViewById<View>(R.id.tv_filename) as CustomTextView
        private val ivStatus: ImageView = view.findViewById<View>(R.id.iv_status) as ImageView
        private val progressBar: ProgressBar = view.findViewById<View>(R.id.progress_bar) as ProgressBar

        /**
         * Initialize rows and row actions.
         *
         * @param item
         * @param action
         * @param isEditable
         */
        fun initialize(item: AttachmentMYM, action: OnRemoveAttachmentItemClickListener, isEditable: Boolean) {
            tvFileName.text = item.name
            // Completion success icon, error icon, or hide all
            // Reset click listener
            ivStatus.setOnClickListener(null)
            // Both views start hidden and unclickable because holders are recycled; without this,
            // a row could keep the remove action or icon of another attachment.
            ivStatus.visibility = View.INVISIBLE
            progressBar.visibility = View.INVISIBLE
            when {
                // Editable mode takes priority over status: the row shows the close icon and never
                // the progress bar, whatever item.status holds.
                isEditable -> {
                    ivStatus.visibility = View.VISIBLE
                    ivStatus.setImageResource(R.drawable.header_fermer)
                    // adapterPosition is read at tap time, so it follows later inserts or
                    // removals; it can be RecyclerView.NO_POSITION (-1) if the row is no longer
                    // bound.
                    ivStatus.setOnClickListener { action.onRemoveAttachmentClick(adapterPosition) }
                    progressBar.visibility = View.INVISIBLE
                }
                else -> when (item.status) {
                    1 -> {
                        with(ivStatus) {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.header_valider)
                        }
                        progressBar.visibility = View.INVISIBLE
                    }
                    2 -> {
                        with(ivStatus) {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.icon_alert_small)
                        }
                        progressBar.visibility = View.INVISIBLE
                    }
                    3 -> {
                        ivStatus.visibility = View.INVISIBLE
                        progressBar.visibility = View.VISIBLE
                    }
                    else -> {
                        ivStatus.visibility = View.INVISIBLE
                        progressBar.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Used to refresh view when new document update it list.
     *
     * @param newList
     */
    fun updateData(newList: List<AttachmentMYM>) {
        // notifyDataSetChanged rebinds every row, so a list of any size, or an empty one, is shown
        // without item-level diffs.
        mListAttachments = newList
        this.notifyDataSetChanged()
    }

    interface OnRemoveAttachmentItemClickListener {
        fun onRemoveAttachmentClick(position: Int)
    }
}
