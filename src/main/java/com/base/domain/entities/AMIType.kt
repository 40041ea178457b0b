/*
 * Enumerates the two constants AMI_TYPE and AMI_NOT_CONNECTED_TYPE, with no extra data.
 */
package com.base.domain.entities

enum class AMIType {
    AMI_TYPE,
    AMI_NOT_CONNECTED_TYPE
}
