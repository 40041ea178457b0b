package com.lorrovia.sdk.ubform.db.campaign

import com.lorrovia.sdk.ubform.eventengine.CampaignModel
import kotlinx.coroutines.flow.Flow

/**
 * Data access for campaigns.
 */
internal interface CampaignDao {

    /**
     * Update the given campaigns list.
     */
    fun update(campaigns: List<CampaignModel>): Flow<Int>

    /**
     * Delete all campaigns.
     */
    fun deleteAll(): Flow<Int>

    /**
     * Delete the campaigns for the given list of ids.
     */
    fun delete(ids: List<String>): Flow<Int>

    /**
     * Update targeting options.
     */
    fun updateTargetingOptions(campaigns: List<CampaignModel>): Flow<Int>

    /**
     * Update number of times shown for the given campaign id.
     */
    fun updateTimesShown(campaignId: String, timesShown: Int): Flow<Int>

    /**
     * Get a list of campaigns.
     */
    fun getAll(): Flow<MutableList<CampaignModel>>
}
