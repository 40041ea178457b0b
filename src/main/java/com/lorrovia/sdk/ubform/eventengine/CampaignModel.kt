package com.lorrovia.sdk.ubform.eventengine

/**
 * A campaign, as the campaign store keeps it.
 */
internal class CampaignModel
