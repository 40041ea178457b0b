package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when an attachment is uploaded.
 */
public class BOUploadAttachmentSuccessEvent extends AbstractEvent {

    public BOUploadAttachmentSuccessEvent() {
    }
}
