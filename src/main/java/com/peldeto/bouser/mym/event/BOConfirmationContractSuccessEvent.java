/*
 * Carries the merged user contract that results from a confirmation. It is set once in the
 * constructor and only read afterwards, as the class has no setter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when a contract is confirmed.
 */
public class BOConfirmationContractSuccessEvent extends AbstractEvent {

    private UserContractMergeBO userContractMergeBO;

    public BOConfirmationContractSuccessEvent(UserContractMergeBO userContractMergeBO) {
        this.userContractMergeBO = userContractMergeBO;
    }

    public UserContractMergeBO getUserContractMergeBO() {
        return userContractMergeBO;
    }
}
