/*
 * Shows a contact's phone numbers as rows and reports a tapped row to an IListener as its number
 * string. submitList replaces the whole list at once, and each bind passes both the PhoneNumber
 * and the listener to the holder.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.model.contact.PhoneNumber

/**
 * Display contact phone number
 */
internal class OnboardingChoosePhoneNumberAdapter(
        private val listener: IListener
) : RecyclerView.Adapter<OnboardingChoosePhoneNumberHolder>() {
    interface IListener {
        /**
         * Called when a contact number is clicked
         * @param number
         */
        fun onItemClick(number: String)
    }

    private var list: List<PhoneNumber> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OnboardingChoosePhoneNumberHolder(parent)

    override fun onBindViewHolder(holder: OnboardingChoosePhoneNumberHolder, position: Int) {
        holder.bind(list[position], listener)
    }

    override fun getItemCount() = list.size

    fun submitList(list: List<PhoneNumber>) {
        this.list = list
        // Rebinds every row, so each holder recomputes its top and bottom dividers from its
        // position in the new list.
        notifyDataSetChanged()
    }
}
