package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;

/**
 * Event when an attachment could not be uploaded.
 */
public class BOUploadAttachmentErrorEvent extends AbstractErrorEvent {

    public BOUploadAttachmentErrorEvent() {
    }
}
