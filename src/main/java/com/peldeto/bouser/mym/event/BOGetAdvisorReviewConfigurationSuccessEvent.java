/*
 * Carries the loaded dealer-review configuration and, optionally, the kind of dealer it applies
 * to. Both values are fixed at construction, and with no setters the constructor chosen decides
 * whether the dealer kind is present.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when the configuration of dealer reviews is loaded, for a kind of dealer when one is given.
 */
public class BOGetAdvisorReviewConfigurationSuccessEvent extends AbstractEvent {

    private AdvisorReviewConfigurationBO configurationBO;

    private EnumTypeDealer typeDealer;

    /**
     * Leaves typeDealer null, so getTypeDealer returns null for events built this way.
     */
    public BOGetAdvisorReviewConfigurationSuccessEvent(AdvisorReviewConfigurationBO configurationBO) {
        this.configurationBO = configurationBO;
    }

    public BOGetAdvisorReviewConfigurationSuccessEvent(AdvisorReviewConfigurationBO configurationBO, EnumTypeDealer typeDealer) {
        this.configurationBO = configurationBO;
        this.typeDealer = typeDealer;
    }

    public AdvisorReviewConfigurationBO getConfigurationBO() {
        return configurationBO;
    }

    public EnumTypeDealer getTypeDealer() {
        return typeDealer;
    }
}
