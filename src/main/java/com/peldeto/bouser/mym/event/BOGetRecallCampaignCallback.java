package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.RecallCampaign;

/**
 * Answer of the recall campaign check of a VIN.
 */
public interface BOGetRecallCampaignCallback {

    void getRecallCampaignSuccess(RecallCampaign recallCampaign);

    void getRecallCampaignError(BOGetRecallCampaignErrorEvent error);
}
