package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of the onboarding contact list, inflated from [layoutRes] into [parent].
 */
internal abstract class BaseOnboardingFavoriteContactHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
