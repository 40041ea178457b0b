package com.peldeto.bouser.mym.event;

public interface BOGetRecallCampaignCallback {
}
